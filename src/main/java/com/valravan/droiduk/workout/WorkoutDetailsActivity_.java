/*
 * Builds the workout details screen on top of its parent class and routes the parent's work onto
 * the right threads. During onCreate it fills the parent's collaborators, reads the launch extras
 * and opens the database helper and equipment DAO. After the layout is set, it binds the views and
 * click handlers and then calls setup(). Methods that touch views are posted to the main thread
 * with UiThreadExecutor, slow work runs on BackgroundExecutor, and failures from that work go to
 * the default uncaught-exception handler. The nested IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads, so a caller can launch the screen with its fields already set.
 */
package com.valravan.droiduk.workout;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so its own internalFindViewById feeds onViewChanged, and
 * OnViewChangedListener so the notifier can call that method once a layout is in place.
 */
public final class WorkoutDetailsActivity_
    extends WorkoutDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_ and IntentBuilder_. Changing a value on one side
     * alone means the extra is written but never read back.
     */
    public final static String WORKOUT_POSITION_EXTRA = "workoutPosition";
    public final static String START_WORKOUT_ON_STARTUP_EXTRA = "startWorkoutOnStartup";
    public final static String STAGE_INDEX_EXTRA = "stageIndex";
    public final static String M_TITLE_EXTRA = "title";
    public final static String AUTO_START_EXTRA = "autoStart";
    public final static String WORKOUT_EXTRA = "workout";
    public final static String TAG_EXTRA = "tag";
    public final static String PLAN_ID_EXTRA = "planId";
    public final static String ID_EXTRA = "id";
    /**
     * Holds the listeners registered while init_ runs and calls them whenever a setContentView
     * overload below finishes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its connectivity action in init_ and is used only by the registerReceiver call in
     * onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Obtained from OpenHelperManager in init_ and released in onDestroy, so it is usable only
     * between those two callbacks.
     */
    private DatabaseHelper databaseHelper_;
    /**
     * Forwards every broadcast it receives to onConnectivityChange. It receives nothing outside
     * the onResume to onPause window, because that is the only time it is registered.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    //Override methods
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that registerOnViewChangedListener
        // inside init_ attaches to it. The notifier that was current before is put back once the
        // parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so the injected collaborators and extras are already
        // set when the parent's code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which runs onViewChanged and binds the
        // view fields. Until this line runs, every view field is still unbound, including during
        // the parent's onCreate.
        setContentView(R.layout.activity_workout_details);
    }

    /**
     * The cast is unchecked. If the type is wrong, the ClassCastException is thrown at the
     * caller's assignment, not here, and an id missing from the layout returns null.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The order matters: preferences first, then the listener registration, then the shared
     * singletons. The extras are read before the window feature, the connectivity filter, the API
     * client and the database helper, and the account and entitlement setup comes last so it can
     * use all of these.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        workoutDatabase = WorkoutDatabase_.getInstance_(this);
        premiumPlanDatabaseInterface = PremiumPlanDatabase_.getInstance_(this);
        exDB = ExerciseDatabase_.getInstance_(this);
        workoutUtility = WorkoutUtility_.getInstance_(this);
        workoutResultDatabase = WorkoutResultDatabase_.getInstance_(this);
        // Read before setupAccountManager and setupEntitlements, so both can already see fields
        // such as id and tag.
        injectExtras_();
        // A window feature has to be requested before any content is added to the window, which is
        // why this comes before the setContentView call in onCreate.
        supportRequestWindowFeature(1);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        client = new ValraVanApiRequests_(this);
        // Each getHelper call counts a reference that must be balanced by the releaseHelper in
        // onDestroy. Adding another getHelper elsewhere without a matching release would keep the
        // helper open.
        databaseHelper_ = ((DatabaseHelper) OpenHelperManager.getHelper(this, DatabaseHelper.class));
        // If the DAO cannot be created, the SQLException is only logged, equipmentDao is left
        // unassigned and start-up carries on.
        try {
            equipmentDao = databaseHelper_.getDao(EquipmentType.class);
        } catch (SQLException e) {
            Log.e("WorkoutDetailsActivity_", "Could not create DAO equipmentDao", e);
        }
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * All three setContentView overloads notify the listeners, so the views are rebound whichever
     * form is used to change the layout.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Looks up each view in the current layout. Any id the layout lacks gives null, and the
     * listeners below are attached only to views that were found.
     */
    public void onViewChanged(HasViews hasViews) {
        start_workout = ((Button) hasViews.internalFindViewById(R.id.start_workout));
        calorie_parameter = ((RelativeLayout) hasViews.internalFindViewById(R.id.calorie_parameter));
        main_calorie_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_calorie_layout));
        calorie_progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.calorie_progressBar));
        workout_image = ((ImageButton) hasViews.internalFindViewById(R.id.workout_image));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        retryMessage = ((TextView) hasViews.internalFindViewById(R.id.retryMessage));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        rlNone = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNone));
        time_value = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.time_value));
        toolbarContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.toolbarContainer));
        calorie_value = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.calorie_value));
        intensity_value = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.intensity_value));
        skill_value = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.skill_value));
        calorie_label = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.calorie_label));
        intensity_label = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.intensity_label));
        skill_label = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.skill_label));
        time_label = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.time_label));
        transparent_bg = ((ImageView) hasViews.internalFindViewById(R.id.transparent_bg));
        skill_icon = ((ImageView) hasViews.internalFindViewById(R.id.skill_icon));
        calculate_calorie_burn = ((Button) hasViews.internalFindViewById(R.id.calculate_calorie_burn));
        workout_deatil_title = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.workout_deatil_title));
        time_image = ((ImageView) hasViews.internalFindViewById(R.id.time_image));
        ll_PremiumWorkout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_PremiumWorkout));
        trainer_image = ((ImageView) hasViews.internalFindViewById(R.id.trainer_image));
        trainer_name = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.trainer_name));
        play_control = ((ImageButton) hasViews.internalFindViewById(R.id.play_control));
        save_workout = ((Button) hasViews.internalFindViewById(R.id.save_workout));
        my_workout = ((Button) hasViews.internalFindViewById(R.id.my_workout));
        plan_workout = ((Button) hasViews.internalFindViewById(R.id.plan_workout));
        saved_workout_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.saved_workout_layout));
        // These three menu views are only needed for their click listeners, so they stay local
        // instead of becoming fields.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_menu_more_button = hasViews.internalFindViewById(R.id.menu_more_button);
        // The null check lets a layout without this button inflate without a crash.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    back();
                }

            }
            );
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    goBack();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    home();
                }

            }
            );
        }
        // Uses the field bound a few lines above, so it runs only when the calorie button exists
        // in the layout.
        if (calculate_calorie_burn!= null) {
            calculate_calorie_burn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    calculateCalorieBurn();
                }

            }
            );
        }
        if (view_menu_more_button!= null) {
            view_menu_more_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    showOptions();
                }

            }
            );
        }
        // Pressing start runs the parent's startWorkout directly on the main thread, with no
        // posting, because click callbacks already arrive there.
        if (start_workout!= null) {
            start_workout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    startWorkout();
                }

            }
            );
        }
        if (retry!= null) {
            retry.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    retry();
                }

            }
            );
        }
        if (play_control!= null) {
            play_control.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    watchVideo();
                }

            }
            );
        }
        if (my_workout!= null) {
            my_workout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewMyWorkoutClicked();
                }

            }
            );
        }
        if (save_workout!= null) {
            save_workout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    saveWorkout();
                }

            }
            );
        }
        if (plan_workout!= null) {
            plan_workout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    planWorkout();
                }

            }
            );
        }
        // Called only after every view is bound and every listener attached, so setup can rely on
        // both.
        setup();
    }

    /**
     * Only keys that are present overwrite a field. For example, an intent carrying only "tag"
     * sets tag and leaves id, planId and the rest at whatever values they already held.
     */
    private void injectExtras_() {
        // getExtras returns null for an intent without extras, and in that case every field keeps
        // its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
            if (extras_.containsKey(TAG_EXTRA)) {
                tag = extras_.getString(TAG_EXTRA);
            }
            if (extras_.containsKey(AUTO_START_EXTRA)) {
                autoStart = extras_.getBoolean(AUTO_START_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_EXTRA)) {
                // The stored Serializable is cast to Workout. A value of any other type under this
                // key throws ClassCastException during start-up.
                workoutExtra = ((Workout) extras_.getSerializable(WORKOUT_EXTRA));
            }
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = extras_.getString(M_TITLE_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_POSITION_EXTRA)) {
                workoutPosition = extras_.getInt(WORKOUT_POSITION_EXTRA);
            }
            if (extras_.containsKey(PLAN_ID_EXTRA)) {
                planId = extras_.getInt(PLAN_ID_EXTRA);
            }
            if (extras_.containsKey(STAGE_INDEX_EXTRA)) {
                stageIndex = extras_.getInt(STAGE_INDEX_EXTRA);
            }
            if (extras_.containsKey(START_WORKOUT_ON_STARTUP_EXTRA)) {
                startWorkoutOnStartup = extras_.getBoolean(START_WORKOUT_ON_STARTUP_EXTRA);
            }
        }
    }

    /**
     * Re-reading the extras here lets a replacement intent update the fields. Keys absent from the
     * new intent leave the old values in place.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Registered only while the screen is resumed, so connectivity changes that happen while it is
     * paused are not delivered.
     */
    public void onResume() {
        super.onResume();
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    public void onPause() {
        // Unregistered before the parent's onPause. Calling unregister for a receiver that was
        // never registered would throw IllegalArgumentException, so these two calls must stay
        // paired.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    public void onDestroy() {
        // Balances the getHelper in init_, and the field is cleared so nothing keeps using a
        // helper that has been handed back.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    //Annotation methods
    public void setupAndAttachHints(final View myView) {
        // The parent's body is posted to the main thread rather than run inline. The caller
        // returns before the hints are attached, even when the caller is already on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.setupAndAttachHints(myView);
                    }

                }, 0);
    }

    /**
     * The arguments are final so the posted runnable can capture them. The parent method later
     * runs with the values given at call time.
     */
    public void showLoading(final boolean showLoading, final String message, final boolean showPerspectiveBG) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.showLoading(showLoading, message, showPerspectiveBG);
                    }

                }, 0);
    }

    /**
     * This two-argument form is posted on its own. Calls to the two overloads from the same thread
     * reach the parent in the order they were made.
     */
    public void showLoading(final boolean showLoading, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.showLoading(showLoading, message);
                    }

                }, 0);
    }

    /**
     * Safe to call from a background task, because the parent's offline handling is always
     * deferred to the main thread.
     */
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.reportOffline();
                    }

                }, 0);
    }

    /**
     * The message string is captured and shown later on the main thread, so the caller cannot
     * expect the error view to be visible as soon as this returns.
     */
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.reportError(message);
                    }

                }, 0);
    }

    /**
     * Even analytics notification is posted, so the event is handled on the main thread after the
     * current work finishes, not at the moment of the call.
     */
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.notify(event);
                    }

                }, 0);
    }

    /**
     * Posted like the other view updates, so locale-driven refreshes never run on the thread that
     * received the data.
     */
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.updateOnLocaleReceiveApi();
                    }

                }, 0);
    }

    /**
     * The network flag is captured at call time. If connectivity changes before the task runs, the
     * parent still sees the old value.
     */
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
                    }

                }, 0);
    }

    /**
     * When fetchWorkoutDetail's body runs on a background thread and calls this method, the detail
     * display is brought back to the main thread here.
     */
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.showWorkoutDetail(workout);
                    }

                }, 0);
    }

    /**
     * Works like showWorkoutDetail but for a class type, and is likewise posted so it can be
     * called from fetchClassDetail's background work.
     */
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.showClassDetail(classType);
                    }

                }, 0);
    }

    /**
     * The pager setup is posted, so a ViewPager passed in must still be attached when the task
     * runs later.
     */
    protected void setupViewPager(final ViewPager viewPager) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.setupViewPager(viewPager);
                    }

                }, 0);
    }

    /**
     * Rendering is deferred to the main thread, so any field the parent reads inside it is read
     * when the task runs, not when this is called.
     */
    public void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.renderContent();
                    }

                }, 0);
    }

    /**
     * Only the image URL is captured. The parent does the actual image handling once it is on the
     * main thread.
     */
    void loadImage(final String imageUrltoPick) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.loadImage(imageUrltoPick);
                    }

                }, 0);
    }

    /**
     * Both the type string and the targeted exercise are captured, and navigation happens later on
     * the main thread.
     */
    void navigate(final String type, final WorkoutExercise targetedWorkoutExercise) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.navigate(type, targetedWorkoutExercise);
                    }

                }, 0);
    }

    /**
     * Posted, so loading a new workout never starts inline from a background task.
     */
    void loadNewWorkout() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.loadNewWorkout();
                    }

                }, 0);
    }

    /**
     * The flag is captured at call time and decides, inside the parent, how the set-up treats the
     * workout once the task runs.
     */
    void setUp(final boolean newWorkout) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.setUp(newWorkout);
                    }

                }, 0);
    }

    /**
     * View refreshes requested from any thread are queued on the main thread and run in the order
     * they were requested.
     */
    void updateView() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.updateView();
                    }

                }, 0);
    }

    /**
     * showProgress and hideProgress are both posted to the same main thread. When called from one
     * thread, the hide requested after a show runs after it.
     */
    void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.showProgress();
                    }

                }, 0);
    }

    void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.hideProgress();
                    }

                }, 0);
    }

    /**
     * Lets background work ask for a full page refresh without touching views itself.
     */
    public void refreshDetailsPage() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.refreshDetailsPage();
                    }

                }, 0);
    }

    /**
     * The calorie section set-up is posted like the other view changes. calculateWorkoutCalorie
     * runs on the background pool, so any UI it triggers has to come through posted methods like
     * this one.
     */
    void setUpCalorie() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.setUpCalorie();
                    }

                }, 0);
    }

    /**
     * showCalorieProgress and hideCalorieProgress keep the calorie progress bar changes on the
     * main thread, in call order.
     */
    void showCalorieProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.showCalorieProgress();
                    }

                }, 0);
    }

    void hideCalorieProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.hideCalorieProgress();
                    }

                }, 0);
    }

    /**
     * Starting the log screen is posted to the main thread with the result and prompt flag
     * captured, so it can be requested from toShowSavePrompt's background task.
     */
    public void startLogWorkoutActivity(final WorkoutResult result, final boolean savePrompt) {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.startLogWorkoutActivity(result, savePrompt);
                    }

                }, 0);
    }

    /**
     * Posted, so a save confirmation requested from background saving code appears on the main
     * thread.
     */
    protected void showSaveMessage() {
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.showSaveMessage();
                    }

                }, 0);
    }

    /**
     * Unlike the wrappers above, this one runs the parent's body inline when already on the main
     * thread. The effect is therefore visible immediately to a main-thread caller.
     */
    protected void showBottomLayout(final boolean flagShow) {
        // On the main thread the body runs at once; from any other thread it is posted there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            WorkoutDetailsActivity_.super.showBottomLayout(flagShow);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        WorkoutDetailsActivity_.super.showBottomLayout(flagShow);
                    }

                }, 0);
    }

    public void clearHints() {
        // The parent's body runs on a BackgroundExecutor pool thread, so this call returns at
        // once. Any Throwable is handed to the default uncaught-exception handler instead of being
        // lost inside the pool.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.clearHints();
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * The token and both consent flags are captured at call time, and the update then runs off the
     * main thread, so network or disk work inside it does not block the UI.
     */
    public void updateTermsAndconditions(final String token, final boolean canMarket, final boolean canThirdParty) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.updateTermsAndconditions(token, canMarket, canThirdParty);
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * The tag passed here is the parameter, not the field. The fetch uses the value given at call
     * time, even if the tag field changes before the task runs.
     */
    public void fetchWorkoutDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.fetchWorkoutDetail(tag);
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * Runs the class-detail fetch in the background. Its result has to reach the screen through
     * posted methods such as showClassDetail.
     */
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.fetchClassDetail(classTypeTag);
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * Image lookup is kept off the main thread, and any errors it throws are routed to the default
     * handler like those of the other background tasks.
     */
    void getExerciseImage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.getExerciseImage();
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * The exercise reference is captured, not copied. Changes made to that object before the task
     * runs are visible to the search.
     */
    void findRecommendations(final WorkoutExercise targetedWorkoutExercise) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.findRecommendations(targetedWorkoutExercise);
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * Both flags are captured for the background load, and the parent decides from them whether to
     * refresh the view and whether the workout counts as new.
     */
    public void loadContent(final boolean updateView, final boolean newWorkoutFlag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.loadContent(updateView, newWorkoutFlag);
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * Calorie calculation runs off the main thread, and exceptions go to the default handler
     * rather than back to the caller, who has already returned.
     */
    public void calculateWorkoutCalorie() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.calculateWorkoutCalorie();
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * Media syncing runs on the pool, so the caller returns before any sync has happened.
     */
    void syncMedia() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.syncMedia();
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * The check runs in the background, so callers must not assume any update to a user-created
     * workout has happened when this returns.
     */
    protected void updateIfUserCreatedWorkout() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.updateIfUserCreatedWorkout();
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * Starts the combined intensity, skill and calorie calculation on the pool, separately from
     * calculateWorkoutCalorie.
     */
    protected void startIntensitySkillWorkoutCalorieCalculation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.startIntensitySkillWorkoutCalorieCalculation();
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * The history map is captured by reference. If the caller changes it before the task runs, the
     * stored result sees those changes.
     */
    public void createWorkoutResult(final boolean partialComplete, final HashMap<Integer, Integer> history) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.createWorkoutResult(partialComplete, history);
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * The save-prompt decision runs in the background. It can end by calling
     * startLogWorkoutActivity, which posts the screen launch back to the main thread.
     */
    protected void toShowSavePrompt(final WorkoutResult result) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                    public void execute() {
                        try {
                            WorkoutDetailsActivity_.super.toShowSavePrompt(result);
                        }  catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

    /**
     * Builds the launch intent for this activity. At most one of the two fragment fields is set,
     * chosen by the constructor that was used, and that choice decides who receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the framework-fragment constructor, so that the result goes to that
         * fragment.
         */
        private Fragment fragment_;
        /**
         * Set only by the support-fragment constructor, and checked first in startForResult.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WorkoutDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment has to be
            // attached when the builder is created.
            super(fragment.getActivity(), WorkoutDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses how to start the activity, in this order: the support fragment, then the
         * framework fragment, then an Activity context. A context that is not an Activity can only
         * start the screen without a request code, so no result comes back in that case.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context so the caller can chain further calls
            // after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads and returns the
         * builder, so calls can be chained before startForResult or start.
         */
        public IntentBuilder_ id(int id) {
            return ((WorkoutDetailsActivity_.IntentBuilder_) super.extra(ID_EXTRA, id));
        }

        public IntentBuilder_ tag(String tag) {
            return ((WorkoutDetailsActivity_.IntentBuilder_) super.extra(TAG_EXTRA, tag));
        }

        public IntentBuilder_ autoStart(boolean autoStart) {
            return ((WorkoutDetailsActivity_.IntentBuilder_) super.extra(AUTO_START_EXTRA, autoStart));
        }

        /**
         * The workout is stored as a Serializable and read back with getSerializable and a cast,
         * so Workout has to stay serializable for this extra to work.
         */
        public IntentBuilder_ workoutExtra(Workout workoutExtra) {
            return ((WorkoutDetailsActivity_.IntentBuilder_) super.extra(WORKOUT_EXTRA, workoutExtra));
        }

        public IntentBuilder_ mTitle(String mTitle) {
            return ((WorkoutDetailsActivity_.IntentBuilder_) super.extra(M_TITLE_EXTRA, mTitle));
        }

        public IntentBuilder_ workoutPosition(int workoutPosition) {
            return ((WorkoutDetailsActivity_.IntentBuilder_) super.extra(WORKOUT_POSITION_EXTRA, workoutPosition));
        }

        public IntentBuilder_ planId(int planId) {
            return ((WorkoutDetailsActivity_.IntentBuilder_) super.extra(PLAN_ID_EXTRA, planId));
        }

        public IntentBuilder_ stageIndex(int stageIndex) {
            return ((WorkoutDetailsActivity_.IntentBuilder_) super.extra(STAGE_INDEX_EXTRA, stageIndex));
        }

        /**
         * Stored as a boolean under its own key. The receiving side sets startWorkoutOnStartup
         * only when this key is present.
         */
        public IntentBuilder_ startWorkoutOnStartup(boolean startWorkoutOnStartup) {
            return ((WorkoutDetailsActivity_.IntentBuilder_) super.extra(START_WORKOUT_ON_STARTUP_EXTRA, startWorkoutOnStartup));
        }

    }

}
