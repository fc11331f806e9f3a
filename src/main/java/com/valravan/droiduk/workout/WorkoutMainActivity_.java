/*
 * Wires the workout list screen onto its superclass: onCreate fills fields with preferences,
 * shared beans and databases, then copies intent extras, opens an ORMLite DAO and calls init().
 * After that, setContentView triggers onViewChanged, which binds views and click handlers and then
 * runs setup() and afterDelete(). Methods that touch the UI are re-posted to the main thread
 * through UiThreadExecutor, and loading methods run on a pool through BackgroundExecutor; each
 * delegates to the superclass. A connectivity receiver is live only between onResume and onPause,
 * and the database helper taken in init_ is released in onDestroy.
 */
package com.valravan.droiduk.workout;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.MuscleDataBean_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.valravan.droiduk.workout.support.WorkoutListAdapter_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so the notifier can look views up through internalFindViewById, and
 * OnViewChangedListener so onViewChanged is called after each setContentView.
 */
public final class WorkoutMainActivity_ extends WorkoutMainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_ and written by IntentBuilder_. SHOW_WORKOUT_OPTION_EXTRA
     * and SHOW_OPTION_EXTRA hold the same key, as do PAGE_TITLE_EXTRA and PAGETITLE_EXTRA, so one
     * extra fills two fields: an intent carrying "pagetitle" sets both pageTitle and pagetitle.
     */
    public final static String NAVIGATE_WORKOUT_ID_EXTRA = "openWorkout";
    public final static String PAGE_TITLE_EXTRA = "pagetitle";
    public final static String SHOW_WORKOUT_OPTION_EXTRA = "show_workout_option";
    public final static String SETUP_EXTRA = "setup";
    public final static String SHOW_OPTION_EXTRA = "show_workout_option";
    public final static String WORKOUT_LIST_EXTRA = "workout_list";
    public final static String PAGETITLE_EXTRA = "pagetitle";
    /**
     * Obtained from OpenHelperManager in init_, released in onDestroy and set to null there.
     */
    private DatabaseHelper databaseHelper_;
    /**
     * Receives this activity as a listener during init_ and is notified by each setContentView
     * override below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Matches only the connectivity change broadcast; its action is added in init_, before
     * onResume first registers the receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to onConnectivityChange; since it is registered only
     * while resumed, changes that happen while paused are not delivered.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener in init_
        // registers on it rather than on whatever notifier was current; the previous notifier is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so fields and extras are already set for any
        // superclass code that runs in onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored; the setContentView override then notifies
        // onViewChangedNotifier_, which calls onViewChanged to bind views.
        setContentView(R.layout.workout_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is taken from the caller's expected type, so a mismatch surfaces as a
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    /**
     * Order matters: beans and databases are set first, injectExtras_ fills fields from the
     * intent, the DAO is created, and only then do setupAccountManager, setupEntitlements and init
     * run, so they can read all of these.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        codeDB = SystemCodeDatabase_.getInstance_(this);
        listAdapter = WorkoutListAdapter_.getInstance_(this);
        exDB = ExerciseDatabase_.getInstance_(this);
        muscleDataBean = MuscleDataBean_.getInstance_(this);
        systemCodeDatabase = SystemCodeDatabase_.getInstance_(this);
        db = WorkoutDatabase_.getInstance_(this);
        workoutUtility = WorkoutUtility_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with OpenHelperManager.releaseHelper in onDestroy.
        this.databaseHelper_ = (OpenHelperManager.getHelper(this, DatabaseHelper.class));
        // If getDao throws SQLException the error is only logged and dao is left unassigned, so
        // later code must cope with it being unset.
        try {
            this.dao = this.databaseHelper_.getDao(com.valravan.droiduk.support.models.CustomFitProfile.class);
        } catch (SQLException e) {
            Log.e(WorkoutMainActivity_.class.getSimpleName(), "Could not create DAO dao", e);
        }
        setupAccountManager();
        setupEntitlements();
        init();
    }

    /**
     * Each setContentView variant notifies listeners after the layout is set, so the view fields
     * are rebound whenever the content changes.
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

    /**
     * Entry points for building a launch intent; the fragment variants take the fragment's
     * activity as context and later route startForResult through the fragment.
     */
    public static WorkoutMainActivity_.IntentBuilder_ intent(Context context) {
        return new WorkoutMainActivity_.IntentBuilder_(context);
    }

    public static WorkoutMainActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new WorkoutMainActivity_.IntentBuilder_(fragment);
    }

    public static WorkoutMainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WorkoutMainActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Looks up every view field in the new layout; an id missing from it yields null, and each
     * click listener below is attached only when its view is non-null.
     */
    public void onViewChanged(HasViews hasViews) {
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_home_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_home_button));
        menu_complete_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_complete_button));
        menu_more_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_more_button));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        workout_create_option = ((Button) hasViews.internalFindViewById(R.id.workout_create_option));
        workout_generate_option = ((Button) hasViews.internalFindViewById(R.id.workout_generate_option));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list));
        options = ((RelativeLayout) hasViews.internalFindViewById(R.id.options));
        quickRevealHeader = hasViews.internalFindViewById(R.id.quickReveal);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        retryMessage = ((android.widget.TextView) hasViews.internalFindViewById(R.id.retryMessage));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        rlNone = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNone));
        // Kept as a local, used only to attach the startAgain click handler.
        View view_start_again = hasViews.internalFindViewById(R.id.start_again);
        if (menu_back_button!= null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WorkoutMainActivity_.this.back();
                }

            }
            );
            menu_back_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WorkoutMainActivity_.this.onBack();
                }

            }
            );
        }
        if (menu_home_button!= null) {
            menu_home_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WorkoutMainActivity_.this.home();
                }

            }
            );
        }
        if (retry!= null) {
            retry.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WorkoutMainActivity_.this.retry();
                }

            }
            );
        }
        if (menu_more_button!= null) {
            menu_more_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WorkoutMainActivity_.this.showOptions();
                }

            }
            );
        }
        if (view_start_again!= null) {
            view_start_again.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WorkoutMainActivity_.this.startAgain();
                }

            }
            );
        }
        if (workout_generate_option!= null) {
            workout_generate_option.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WorkoutMainActivity_.this.workout_generate_option();
                }

            }
            );
        }
        if (workout_create_option!= null) {
            workout_create_option.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WorkoutMainActivity_.this.workout_create_option();
                }

            }
            );
        }
        // Runs after all views and listeners are bound, so setup and afterDelete can use the view
        // fields.
        this.setup();
        this.afterDelete();
    }

    /**
     * Reads each extra only when its key is present, so a field keeps its prior value when its key
     * is absent; with no extras Bundle at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NAVIGATE_WORKOUT_ID_EXTRA)) {
                navigateWorkoutId = extras_.getInt(NAVIGATE_WORKOUT_ID_EXTRA);
            }
            if (extras_.containsKey(PAGE_TITLE_EXTRA)) {
                pageTitle = extras_.getString(PAGE_TITLE_EXTRA);
            }
            if (extras_.containsKey(SHOW_WORKOUT_OPTION_EXTRA)) {
                showOption = extras_.getBoolean(SHOW_WORKOUT_OPTION_EXTRA);
            }
            if (extras_.containsKey(SETUP_EXTRA)) {
                setup = extras_.getBoolean(SETUP_EXTRA);
            }
            if (extras_.containsKey(SHOW_OPTION_EXTRA)) {
                show_workout_option = extras_.getBoolean(SHOW_OPTION_EXTRA);
            }
            if (extras_.containsKey(PAGETITLE_EXTRA)) {
                pagetitle = extras_.getString(PAGETITLE_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_LIST_EXTRA)) {
                // The serializable value is cast to ArrayList<Workout>; a value of another type
                // under this key throws ClassCastException here.
                workout_list = ((ArrayList<Workout> ) extras_.getSerializable(WORKOUT_LIST_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras whenever a new intent replaces the current one, overwriting only the fields
     * whose keys the new intent carries.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the unregisterReceiver call in onPause; unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * Methods from here through showSaveMessage post the superclass implementation to the main
     * thread with zero delay and return at once, so callers on background threads can update
     * views; arguments are captured as final locals for the posted task.
     */
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.notify(event);
            }

        }
        , 0);
    }

    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    /**
     * The task holds the same list reference, not a copy, so changes made to the list before the
     * task runs are seen when it does.
     */
    public void renderContent(final List<Workout> items) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.renderContent(items);
            }

        }
        , 0);
    }

    void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.showProgress();
            }

        }
        , 0);
    }

    void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.hideProgress();
            }

        }
        , 0);
    }

    void showRetry() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.showRetry();
            }

        }
        , 0);
    }

    void notifyData() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.notifyData();
            }

        }
        , 0);
    }

    protected void showSaveMessage(final String name) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutMainActivity_.super.showSaveMessage(name);
            }

        }
        , 0);
    }

    /**
     * Methods from here through generateCustomfitWorkout run the superclass implementation on
     * BackgroundExecutor's pool and return immediately, so callers get no result or exception
     * back.
     */
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutMainActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught exception handler instead of
                    // vanishing inside the pool task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutMainActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutMainActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutMainActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void syncMedia() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutMainActivity_.super.syncMedia();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void loadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutMainActivity_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Unlike the other background tasks, this one is given a non-empty id, which
     * BackgroundExecutor can use to cancel queued or running tasks by that id.
     */
    void generateCustomfitWorkout() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0, "") {


            public void execute() {
                try {
                    WorkoutMainActivity_.super.generateCustomfitWorkout();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Releases the helper before super.onDestroy and drops the reference, so it is not reused
     * after release.
     */
    public void onDestroy() {
        OpenHelperManager.releaseHelper();
        this.databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Builds the intent that starts this activity; its extra setters write the keys that
     * injectExtras_ reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WorkoutMainActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, by the matching constructor; both stay
         * null for the Context constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WorkoutMainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WorkoutMainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutMainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses how to launch: a support fragment first, then a framework fragment, then an
         * Activity context, each returning results for requestCode; a plain Context cannot receive
         * results, so it falls back to startActivity and requestCode goes unused.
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
            return new PostActivityStarter(context);
        }

        public WorkoutMainActivity_.IntentBuilder_ navigateWorkoutId(int navigateWorkoutId) {
            return super.extra(WorkoutMainActivity_.NAVIGATE_WORKOUT_ID_EXTRA, navigateWorkoutId);
        }

        public WorkoutMainActivity_.IntentBuilder_ pageTitle(String pageTitle) {
            return super.extra(WorkoutMainActivity_.PAGE_TITLE_EXTRA, pageTitle);
        }

        /**
         * showOption and show_workout_option write the same key, so whichever is called last wins,
         * and the started activity sets both of its fields from that one value.
         */
        public WorkoutMainActivity_.IntentBuilder_ showOption(boolean showOption) {
            return super.extra(WorkoutMainActivity_.SHOW_WORKOUT_OPTION_EXTRA, showOption);
        }

        public WorkoutMainActivity_.IntentBuilder_ setup(boolean setup) {
            return super.extra(WorkoutMainActivity_.SETUP_EXTRA, setup);
        }

        public WorkoutMainActivity_.IntentBuilder_ show_workout_option(boolean show_workout_option) {
            return super.extra(WorkoutMainActivity_.SHOW_OPTION_EXTRA, show_workout_option);
        }

        /**
         * Writes the same key as pageTitle, so the later call of the two overwrites the earlier
         * one.
         */
        public WorkoutMainActivity_.IntentBuilder_ pagetitle(String pagetitle) {
            return super.extra(WorkoutMainActivity_.PAGETITLE_EXTRA, pagetitle);
        }

        /**
         * Stored as a Serializable extra and read back in injectExtras_ through getSerializable.
         */
        public WorkoutMainActivity_.IntentBuilder_ workout_list(ArrayList<Workout> workout_list) {
            return super.extra(WorkoutMainActivity_.WORKOUT_LIST_EXTRA, workout_list);
        }

    }

}
