/*
 * Wraps the workout-complete screen activity with its wiring. Services, intent extras and OrmLite
 * DAOs are injected before the superclass onCreate runs. Views and click handlers are bound once
 * the layout is set, and then init() is called. Many superclass methods are overridden to run
 * either on the main thread through UiThreadExecutor or on a pool thread through
 * BackgroundExecutor, so callers can invoke them from any thread. A connectivity receiver listens
 * only while the activity is resumed, and the nested IntentBuilder_ writes typed extras under the
 * same keys that injectExtras_ reads back.
 */
package com.valravan.droiduk.perform;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.LeaderBoard;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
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

/**
 * Implements both sides of the view-binding contract: as HasViews it answers view lookups, and as
 * OnViewChangedListener it receives the callback fired from setContentView.
 */
public final class WorkoutCompleteV2Activity_
    extends com.valravan.droiduk.perform.WorkoutCompleteV2Activity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them.
     * Renaming one side breaks the handoff without any error, since an absent key just leaves the
     * field unchanged.
     */
    public final static String WORKOUT_RESULT_EXTRA = "workoutResult";
    public final static String HIDE_LOG_BUTTON_EXTRA = "hideLogButton";
    public final static String SAVE_PROMPT_EXTRA = "savePrompt";
    public final static String IS_PERFORMED_EXTRA = "isPerformed";
    public final static String IS_CHALLENGE_EXTRA = "isChallenge";
    public final static String PERSONAL_BEST_EXTRA = "personalBest";
    public final static String CHALLENGE_EXTRA = "challenge";
    public final static String EVENT_ID_EXTRA = "eventId";
    public final static String WORKOUT_POSITION_EXTRA = "workoutPosition";
    public final static String PLAN_ID_EXTRA = "planId";
    /**
     * Per-instance notifier. onCreate installs it as the current static notifier so the
     * registration in init_ lands here, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * OrmLite helper obtained in init_ and released in onDestroy. OpenHelperManager counts
     * references to the helper, so each getHelper must be matched by one releaseHelper.
     */
    private DatabaseHelper databaseHelper_;
    /**
     * Gets the connectivity action in init_ and is reused each time onResume registers the
     * receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to onConnectivityChange. It receives broadcasts only
     * while registered, between onResume and onPause.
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
        // Swaps in this instance's notifier so that registerOnViewChangedListener inside init_
        // registers this activity with it rather than with whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the superclass already sees preferences, beans,
        // extras and DAOs when its own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous static notifier so that later registrations elsewhere are not
        // routed to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers notifyViewChanged, which runs onViewChanged. Views are
        // bound and init() is called only after all injection above has finished.
        setContentView(R.layout.plan_workout_complete_activity);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller picks T. A view of another class than expected fails with
        // ClassCastException at the assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    /**
     * Order matters here: preferences and beans come first, then extras, then the intent filter
     * and DAOs. Only after that do setupAccountManager and setupEntitlements run, so they can use
     * any of these.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each bean comes from its getInstance_ factory bound to this context, before any extras
        // are read.
        userDataBean = com.valravan.droiduk.support.beans.UserDataBean_.getInstance_(this);
        WorkoutUtility = com.valravan.droiduk.workout.fragments.WorkoutUtility_.getInstance_(this);
        workoutDatabase = com.valravan.droiduk.workout.support.WorkoutDatabase_.getInstance_(this);
        workoutUtility = com.valravan.droiduk.workout.fragments.WorkoutUtility_.getInstance_(this);
        exerciseDB = com.valravan.droiduk.exercise.support.ExerciseDatabase_.getInstance_(this);
        planDatabase = com.valravan.droiduk.plan.support.PremiumPlanDatabase_.getInstance_(this);
        eventDB = com.valravan.droiduk.week.support.DayEventDatabase_.getInstance_(this);
        // Extras are read from the launching intent here, and setIntent repeats this when a new
        // intent arrives.
        injectExtras_();
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The three DAOs below are all taken from this one helper.
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        // Each DAO lookup is guarded separately. One SQLException only logs and leaves that single
        // field with its prior value, while the remaining DAOs are still created.
        try {
            workoutResultDao = databaseHelper_.getDao(com.valravan.droiduk.support.models.WorkoutResult.class);
        } catch (SQLException e) {
            Log.e("WorkoutCompleteV2Activi", "Could not create DAO workoutResultDao", e);
        }
        try {
            workoutDao = databaseHelper_.getDao(com.valravan.droiduk.support.models.Workout.class);
        } catch (SQLException e) {
            Log.e("WorkoutCompleteV2Activi", "Could not create DAO workoutDao", e);
        }
        try {
            userMetricDao = databaseHelper_.getDao(com.valravan.droiduk.support.models.UserMetrics.class);
        } catch (SQLException e) {
            Log.e("WorkoutCompleteV2Activi", "Could not create DAO userMetricDao", e);
        }
        // Called after the DAO lookups, which a failed lookup does not stop, so both setup steps
        // still run when a DAO could not be created.
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView overloads notify only after the superclass has installed the
        // views, so the lookups in onViewChanged can find them.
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
     * Entry points for launching. For example, intent(context).planId(7).isChallenge(true) puts
     * two extras. After launch, injectExtras_ sets planId to 7 and isChallenge to true and leaves
     * every other extra-backed field at its default.
     */
    public static WorkoutCompleteV2Activity_.IntentBuilder_ intent(Context context) {
        return new WorkoutCompleteV2Activity_.IntentBuilder_(context);
    }

    /**
     * The fragment variants keep the fragment, so startForResult can deliver the result to that
     * fragment instead of to its activity.
     */
    public static WorkoutCompleteV2Activity_.IntentBuilder_ intent(Fragment fragment) {
        return new WorkoutCompleteV2Activity_.IntentBuilder_(fragment);
    }

    public static WorkoutCompleteV2Activity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WorkoutCompleteV2Activity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id. The blocks below check for null
        // before attaching a handler.
        calculateCalorieBurn = ((Button) hasViews.internalFindViewById(R.id.calculateCalorieBurn));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        workout_image = ((ImageView) hasViews.internalFindViewById(R.id.workout_image));
        doneButton = ((Button) hasViews.internalFindViewById(R.id.doneButton));
        tv_complete_prompt = ((TextView) hasViews.internalFindViewById(R.id.tv_complete_prompt));
        tv_complete_message = ((TextView) hasViews.internalFindViewById(R.id.tv_complete_message));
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
            if (view_menu_back_button!= null) {
                view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        goBack();
                    }

                }
                );
            }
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
        // Click handlers are attached only to views present in the layout, so a missing button
        // simply gets no handler.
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
                    skipChallenge();
                }

            }
            );
        }
        // init() runs after every view field is assigned and every listener is attached. Each
        // further setContentView call runs this method again, which rebinds the views and calls
        // init() again.
        init();
    }

    private void injectExtras_() {
        // Without extras, no field is touched. With extras, only keys that are present overwrite a
        // field, so an absent key keeps the field's current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WORKOUT_RESULT_EXTRA)) {
                // A value of another type stored under this key fails with ClassCastException at
                // this cast.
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
            if (extras_.containsKey(PERSONAL_BEST_EXTRA)) {
                personalBest = ((LeaderBoard) extras_.getSerializable(PERSONAL_BEST_EXTRA));
            }
            if (extras_.containsKey(CHALLENGE_EXTRA)) {
                challenge = ((Challenge) extras_.getSerializable(CHALLENGE_EXTRA));
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                // Only the presence of the key is checked. Bundle.getInt returns 0 when the stored
                // value is not an int, so callers must put an int under this key.
                eventId = extras_.getInt(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_POSITION_EXTRA)) {
                workoutPosition = extras_.getInt(WORKOUT_POSITION_EXTRA);
            }
            if (extras_.containsKey(PLAN_ID_EXTRA)) {
                planId = extras_.getInt(PLAN_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent is re-read at once. Fields whose keys are absent from the new
        // intent keep the values taken from the earlier one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so broadcasts reach onConnectivityChange only
        // while the activity is in the foreground. The pairing matters because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring registration after super.onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the superclass call to the main thread through UiThreadExecutor with no delay, so
        // background tasks can request view work through this method. The same pattern repeats for
        // each main-thread override below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Arguments are captured as final locals so the Runnable can pass them to the superclass
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.reportError(error);
            }

        }
        , 0);
    }

    /**
     * Analytics events are delivered to the superclass on the main thread, whichever thread raised
     * them.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    public void afterFetchingData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        WorkoutCompleteV2Activity_.super.afterFetchingData();
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.renderContent();
            }

        }
        , 0);
    }

    @Override
    public void changeImage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.changeImage();
            }

        }
        , 0);
    }

    @Override
    public void setAdapter(final List<UserMetrics> userMetrics) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutCompleteV2Activity_.super.setAdapter(userMetrics);
            }

        }
        , 0);
    }

    /**
     * Runs the superclass method on a BackgroundExecutor thread instead of the caller's. The call
     * returns at once, so the caller cannot rely on the work being finished when it comes back.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutCompleteV2Activity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The token and both flags are captured as final values, so the background task uses the
     * values given at call time.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutCompleteV2Activity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutCompleteV2Activity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutCompleteV2Activity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Like the other background overrides, this returns without waiting for the superclass work.
     * Anything that must touch views has to go back through the main-thread overrides above.
     */
    @Override
    public void processData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutCompleteV2Activity_.super.processData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutCompleteV2Activity_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Each call schedules its own background task for the calculation and returns without waiting
     * for it.
     */
    @Override
    public void startCalorieCalculation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WorkoutCompleteV2Activity_.super.startCalorieCalculation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onDestroy() {
        // Releases the helper obtained in init_ before the superclass teardown. Clearing the field
        // then drops this activity's reference to the released helper.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Builder whose setters each store an extra under the matching key constant. Its
     * startForResult picks the launcher from what the builder was created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WorkoutCompleteV2Activity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * A plain Context has no fragment, so startForResult falls through to the Activity branch
         * or the plain start.
         */
        public IntentBuilder_(Context context) {
            super(context, WorkoutCompleteV2Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's current activity becomes the context used to build the intent.
            super(fragment.getActivity(), WorkoutCompleteV2Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutCompleteV2Activity_.class);
            fragmentSupport_ = fragment;
        }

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
            // The returned starter wraps the same context, so callers can chain a follow-up step
            // after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under WORKOUT_RESULT_EXTRA, the key that injectExtras_ reads back with
         * getSerializable. Like every setter here, this returns the builder so calls can be
         * chained.
         */
        public WorkoutCompleteV2Activity_.IntentBuilder_ workoutResult(WorkoutResult workoutResult) {
            return super.extra(WORKOUT_RESULT_EXTRA, workoutResult);
        }

        /**
         * The boolean setters put real booleans, which the getBoolean reads in injectExtras_
         * expect.
         */
        public WorkoutCompleteV2Activity_.IntentBuilder_ hideLogButton(boolean hideLogButton) {
            return super.extra(HIDE_LOG_BUTTON_EXTRA, hideLogButton);
        }

        public WorkoutCompleteV2Activity_.IntentBuilder_ savePrompt(boolean savePrompt) {
            return super.extra(SAVE_PROMPT_EXTRA, savePrompt);
        }

        public WorkoutCompleteV2Activity_.IntentBuilder_ isPerformed(boolean isPerformed) {
            return super.extra(IS_PERFORMED_EXTRA, isPerformed);
        }

        public WorkoutCompleteV2Activity_.IntentBuilder_ isChallenge(boolean isChallenge) {
            return super.extra(IS_CHALLENGE_EXTRA, isChallenge);
        }

        /**
         * LeaderBoard and Challenge go in as Serializable extras and are cast back to the same
         * types when read.
         */
        public WorkoutCompleteV2Activity_.IntentBuilder_ personalBest(LeaderBoard personalBest) {
            return super.extra(PERSONAL_BEST_EXTRA, personalBest);
        }

        public WorkoutCompleteV2Activity_.IntentBuilder_ challenge(Challenge challenge) {
            return super.extra(CHALLENGE_EXTRA, challenge);
        }

        /**
         * eventId, workoutPosition and planId are put as ints, matching the getInt reads in
         * injectExtras_. Putting any other numeric type under these keys would make injectExtras_
         * read 0.
         */
        public WorkoutCompleteV2Activity_.IntentBuilder_ eventId(int eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

        public WorkoutCompleteV2Activity_.IntentBuilder_ workoutPosition(int workoutPosition) {
            return super.extra(WORKOUT_POSITION_EXTRA, workoutPosition);
        }

        public WorkoutCompleteV2Activity_.IntentBuilder_ planId(int planId) {
            return super.extra(PLAN_ID_EXTRA, planId);
        }

    }

}
