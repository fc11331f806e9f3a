/*
 * Wraps the workout-completion activity to fill in its dependencies, launch extras, views and
 * threading. During onCreate, init_ loads preferences, string resources, singleton helpers, intent
 * extras and ORMLite DAOs before the parent's onCreate runs, with a private notifier swapped in so
 * that the later setContentView triggers onViewChanged. onViewChanged binds the views and click
 * handlers, then calls init(). Overridden parent methods either post their work to the main thread
 * through UiThreadExecutor or run it off the main thread through BackgroundExecutor. A
 * connectivity receiver is live only between onResume and onPause, the database helper taken in
 * init_ is released in onDestroy, and the nested IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads.
 */
package com.valravan.droiduk.perform;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.LeaderBoard;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.support.DayEventDatabase_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutCompleteActivity_
    extends WorkoutCompleteActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by injectExtras_ and IntentBuilder_. The builder setters pass literal
     * strings equal to these values, so renaming a key on only one side would stop that extra from
     * reaching the activity without any error.
     */
    public final static String PERSONAL_BEST_EXTRA = "personalBest";
    public final static String SAVE_PROMPT_EXTRA = "savePrompt";
    public final static String IS_PERFORMED_EXTRA = "isPerformed";
    public final static String CHALLENGE_EXTRA = "challenge";
    public final static String PREMIUM_PLAN_EXTRA = "premiumPlan";
    public final static String WORKOUT_POSITION_EXTRA = "workoutPosition";
    public final static String EVENT_ID_EXTRA = "eventId";
    public final static String IS_CHALLENGE_EXTRA = "isChallenge";
    public final static String HIDE_LOG_BUTTON_EXTRA = "hideLogButton";
    public final static String WORKOUT_RESULT_EXTRA = "workoutResult";
    /**
     * Collects the listeners registered while it is the current notifier, which includes this
     * activity from init_. It calls them each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private DatabaseHelper databaseHelper_;
    /**
     * Left empty until init_ adds the connectivity action. It is used only when registering the
     * receiver in onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast that matches intentFilter1_ to onConnectivityChange, without
     * reading the intent's contents.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ attaches to it. The previous notifier is restored after
        // super.onCreate, so other objects that register later do not end up on this activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that extras, DAOs and helpers are already assigned if the
        // parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last. The overridden setContentView notifies listeners, so onViewChanged binds
        // views and runs init() as the final step of onCreate.
        setContentView(R.layout.workout_complete_activity);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, and the caller's target type decides it. If a layout id maps to a
        // different view class, the ClassCastException is raised at the caller's assignment, not
        // here.
        return ((T) findViewById(id));
    }

    /**
     * Fills every injected field in a fixed order: preferences, strings, singletons, extras, the
     * filter action, the helper and DAOs, then account and entitlement setup. It runs once per
     * onCreate, before any view exists.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resource strings are read once here, so they follow the locale that is active when the
        // activity is created.
        workouttime_usermetric_name = resources_.getString(R.string.workouttime_usermetric_name);
        reps_text_in_metric_name = resources_.getString(R.string.reps_text_in_metric_name);
        calorie_burn_time_unit = resources_.getString(R.string.calorie_burn_time_unit);
        kg_label = resources_.getString(R.string.CF_KG_LABEL);
        userDataBean = UserDataBean_.getInstance_(this);
        WorkoutUtility = WorkoutUtility_.getInstance_(this);
        workoutDatabase = WorkoutDatabase_.getInstance_(this);
        workoutUtility = WorkoutUtility_.getInstance_(this);
        exerciseDB = ExerciseDatabase_.getInstance_(this);
        eventDB = DayEventDatabase_.getInstance_(this);
        planDatabase = PremiumPlanDatabase_.getInstance_(this);
        // Extras are copied before the DAOs and account setup. Code that runs later in onCreate
        // therefore already sees the launch values.
        injectExtras_();
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Takes the shared ORMLite helper. Each getHelper here is matched by the releaseHelper
        // call in onDestroy.
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        // Each DAO is created in its own try block. A SQLException only logs and leaves that one
        // field unassigned, while the remaining DAOs are still created.
        try {
            workoutResultDao = databaseHelper_.getDao(WorkoutResult.class);
        } catch (SQLException e) {
            Log.e("WorkoutCompleteActivity", "Could not create DAO workoutResultDao", e);
        }
        try {
            workoutDao = databaseHelper_.getDao(Workout.class);
        } catch (SQLException e) {
            Log.e("WorkoutCompleteActivity", "Could not create DAO workoutDao", e);
        }
        try {
            userMetricDao = databaseHelper_.getDao(UserMetrics.class);
        } catch (SQLException e) {
            Log.e("WorkoutCompleteActivity", "Could not create DAO userMetricDao", e);
        }
        // Runs after extras and DAOs are set and before the parent's onCreate.
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each setContentView variant calls super first, so the new view tree exists before
     * onViewChanged looks up ids in it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points that build a launch intent for this activity from a Context, a framework
     * Fragment or a support Fragment.
     */
    public static WorkoutCompleteActivity_.IntentBuilder_ intent(Context context) {
        return new WorkoutCompleteActivity_.IntentBuilder_(context);
    }

    public static WorkoutCompleteActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WorkoutCompleteActivity_.IntentBuilder_(fragment);
    }

    public static WorkoutCompleteActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WorkoutCompleteActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the current layout has no view with that id. Listeners below
        // are attached only to views that were found.
        calculateCalorieBurn = ((Button) hasViews.internalFindViewById(R.id.calculateCalorieBurn));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        workout_image = ((ImageView) hasViews.internalFindViewById(R.id.workout_image));
        calorieBurnTextView = ((TextView) hasViews.internalFindViewById(R.id.calorieBurnTextView));
        timeTextView = ((TextView) hasViews.internalFindViewById(R.id.timeTextView));
        doneButton = ((Button) hasViews.internalFindViewById(R.id.doneButton));
        tv_complete_prompt = ((TextView) hasViews.internalFindViewById(R.id.tv_complete_prompt));
        tv_complete_message = ((TextView) hasViews.internalFindViewById(R.id.tv_complete_message));
        calorieBurnLay = ((LinearLayout) hasViews.internalFindViewById(R.id.calorieBurnLay));
        bottom_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom_layout));
        tv_skip_challenge = ((Button) hasViews.internalFindViewById(R.id.tv_skip_challenge));
        mainLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainLayout));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
            // setOnClickListener keeps a single listener, so after this line a click on the back
            // button calls goBack().
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goBack();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    home();
                }

            }
            );
        }
        if (doneButton!= null) {
            doneButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDoneButtonClicked();
                }

            }
            );
        }
        if (calculateCalorieBurn!= null) {
            calculateCalorieBurn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCalculateCalorieBurnClicked();
                }

            }
            );
        }
        if (tv_skip_challenge!= null) {
            tv_skip_challenge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    skip();
                }

            }
            );
        }
        // Runs only after every view field is bound and every listener is attached, so init() can
        // use any of them.
        init();
    }

    /**
     * Copies only the keys that are present. A missing key, or a null extras bundle, leaves the
     * field at its current value. A serializable extra of the wrong type throws ClassCastException
     * at its cast.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WORKOUT_RESULT_EXTRA)) {
                workoutResult = ((WorkoutResult) extras_.getSerializable(WORKOUT_RESULT_EXTRA));
            }
            if (extras_.containsKey(HIDE_LOG_BUTTON_EXTRA)) {
                hideLogButton = extras_.getBoolean(HIDE_LOG_BUTTON_EXTRA);
            }
            if (extras_.containsKey(SAVE_PROMPT_EXTRA)) {
                savePrompt = extras_.getBoolean(SAVE_PROMPT_EXTRA);
            }
            if (extras_.containsKey(IS_PERFORMED_EXTRA)) {
                isPerformed = extras_.getBoolean(IS_PERFORMED_EXTRA);
            }
            if (extras_.containsKey(IS_CHALLENGE_EXTRA)) {
                isChallenge = extras_.getBoolean(IS_CHALLENGE_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                // getInt reads a key that is present but stored as a non-int type as 0.
                eventId = extras_.getInt(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_POSITION_EXTRA)) {
                workoutPosition = extras_.getInt(WORKOUT_POSITION_EXTRA);
            }
            if (extras_.containsKey(PREMIUM_PLAN_EXTRA)) {
                premiumPlan = ((PremiumPlan) extras_.getSerializable(PREMIUM_PLAN_EXTRA));
            }
            if (extras_.containsKey(PERSONAL_BEST_EXTRA)) {
                personalBest = ((LeaderBoard) extras_.getSerializable(PERSONAL_BEST_EXTRA));
            }
            if (extras_.containsKey(CHALLENGE_EXTRA)) {
                challenge = ((Challenge) extras_.getSerializable(CHALLENGE_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras whenever the intent is replaced. Keys absent from the new intent keep the
     * values from the previous one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so connectivity changes are handled only
        // while the activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause. This call needs the earlier register in onResume, or
        // unregisterReceiver throws IllegalArgumentException.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * Hands the parent's implementation to the main thread with no delay. The caller returns
     * without waiting, and the same pattern repeats in the UI wrappers below.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Both showLoading overloads hand their arguments unchanged to the parent's version on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.reportError(error);
            }

        }
        , 0L);
    }

    /**
     * Analytics events are forwarded on the main thread, with the event captured as a final
     * reference.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    /**
     * The network flag is captured when the call is made, so the parent sees the value from call
     * time even if connectivity changes before the task runs.
     */
    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    /**
     * The outer task posts a second main-thread task, so the parent's afterFetchingData runs only
     * after two passes through the main thread's queue. Any other work queued in between runs
     * first.
     */
    @Override
    public void afterFetchingData() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        WorkoutCompleteActivity_.super.afterFetchingData();
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    /**
     * renderContent, changeImage and both setAdapter overloads touch views, so each is posted to
     * the main thread.
     */
    @Override
    public void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.renderContent();
            }

        }
        , 0L);
    }

    @Override
    public void changeImage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.changeImage();
            }

        }
        , 0L);
    }

    @Override
    protected void setAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.setAdapter();
            }

        }
        , 0L);
    }

    /**
     * The list reference is captured as is. Changes made to it before the posted task runs are
     * seen by the parent's setAdapter.
     */
    @Override
    public void setAdapter(final List<UserMetrics> userMetrics) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteActivity_.super.setAdapter(userMetrics);
            }

        }
        , 0L);
    }

    /**
     * Runs the parent's clearHints on a background thread. Any Throwable is passed to the default
     * uncaught-exception handler instead of being dropped inside the executor. The background
     * wrappers below follow the same pattern.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutCompleteActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The token and both flags are captured and passed unchanged to the parent's version on the
     * background thread.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutCompleteActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fetches for a workout tag or a class tag run off the main thread. Their show methods above
     * post results back to it.
     */
    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutCompleteActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutCompleteActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * processData and loadContent each start as a separate background task, so calling one does
     * not wait for the other to finish.
     */
    @Override
    public void processData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutCompleteActivity_.super.processData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutCompleteActivity_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Starts the parent's calorie calculation off the main thread, so that long work does not
     * block the UI.
     */
    @Override
    public void startCalorieCalculation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutCompleteActivity_.super.startCalorieCalculation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Releases the helper before super.onDestroy and clears the field, so this activity keeps no
     * reference to a released helper.
     */
    @Override
    public void onDestroy() {
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }


    /**
     * Builds the launch intent for this activity. startForResult picks the launcher: a support
     * fragment first, then a framework fragment, then the context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WorkoutCompleteActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used.
         * Both stay null for the Context constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WorkoutCompleteActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), WorkoutCompleteActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutCompleteActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The support-fragment branch does not pass lastOptions. If the context is not an
         * Activity, the activity is started with startActivity, so requestCode is unused and no
         * result comes back.
         */
        @Override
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
            // Returned on every branch, wrapping the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one value under the key that injectExtras_ reads and returns the
         * builder, so calls can be chained before a start method.
         */
        public WorkoutCompleteActivity_.IntentBuilder_ workoutResult(WorkoutResult workoutResult) {
            return super.extra("workoutResult", workoutResult);
        }

        public WorkoutCompleteActivity_.IntentBuilder_ hideLogButton(boolean hideLogButton) {
            return super.extra("hideLogButton", hideLogButton);
        }

        public WorkoutCompleteActivity_.IntentBuilder_ savePrompt(boolean savePrompt) {
            return super.extra("savePrompt", savePrompt);
        }

        public WorkoutCompleteActivity_.IntentBuilder_ isPerformed(boolean isPerformed) {
            return super.extra("isPerformed", isPerformed);
        }

        public WorkoutCompleteActivity_.IntentBuilder_ isChallenge(boolean isChallenge) {
            return super.extra("isChallenge", isChallenge);
        }

        /**
         * eventId and workoutPosition are stored as ints, which matches the getInt reads in
         * injectExtras_.
         */
        public WorkoutCompleteActivity_.IntentBuilder_ eventId(int eventId) {
            return super.extra("eventId", eventId);
        }

        public WorkoutCompleteActivity_.IntentBuilder_ workoutPosition(int workoutPosition) {
            return super.extra("workoutPosition", workoutPosition);
        }

        /**
         * Serializable values are passed in here and read back as a deserialized object by
         * getSerializable in the activity.
         */
        public WorkoutCompleteActivity_.IntentBuilder_ premiumPlan(PremiumPlan premiumPlan) {
            return super.extra("premiumPlan", premiumPlan);
        }

        public WorkoutCompleteActivity_.IntentBuilder_ personalBest(LeaderBoard personalBest) {
            return super.extra("personalBest", personalBest);
        }

        public WorkoutCompleteActivity_.IntentBuilder_ challenge(Challenge challenge) {
            return super.extra("challenge", challenge);
        }

    }

}
