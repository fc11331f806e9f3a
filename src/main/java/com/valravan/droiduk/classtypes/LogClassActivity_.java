/*
 * Adds dependency injection, intent-extra reading, view binding and thread dispatch around
 * LogClassActivity. onCreate makes this activity's OnViewChangedNotifier the current one, then
 * runs init_ to build preferences, shared beans and extras. It calls super.onCreate, restores the
 * previous notifier and sets the layout. That setContentView fires the notifier, which calls
 * onViewChanged to bind widgets and click handlers and then init(). The overridden methods send
 * the superclass call either to the UI thread or to a background executor. A connectivity receiver
 * is live only between onResume and onPause, and IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads.
 */
package com.valravan.droiduk.classtypes;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.support.DayEventDatabase_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

/**
 * Callers launch this class through the static intent(...) factories, so every extra is stored
 * under a key that injectExtras_ looks up.
 */
public final class LogClassActivity_ extends LogClassActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Each key is written by an IntentBuilder_ setter and read back in injectExtras_. Changing a
     * key on only one side silently drops that value: the activity keeps the field's default.
     */
    public static final String CLUB_EXTRA = "club";
    public static final String DAY_EVENT_EXTRA = "dayEvent";
    public static final String EVENT_ID_EXTRA = "eventId";
    public static final String FITNESS_CLASS_EXTRA = "fitnessClass";
    public static final String HIDE_LOG_BUTTON_EXTRA = "hideLogButton";
    public static final String SELECTED_DAY_EXTRA = "selectedDay";
    public static final String WORKOUT_RESULT_EXTRA = "workoutResult";
    /**
     * Collects the listener registered in init_ and calls it whenever a setContentView overload
     * runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Gets its connectivity action in init_ and is paired with the receiver below in onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogClassActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the static current one, so that
        // registerOnViewChangedListener inside init_ attaches to it. The previous notifier is put
        // back afterwards, so other components that register later do not end up on this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so injected beans, extras and account/entitlement setup are
        // already in place when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Placed after the notifier is restored. This call triggers onViewChanged and then init(),
        // so views are bound only after the superclass onCreate has finished.
        setContentView(R.layout.log_class_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides the result, so a mismatched layout
        // widget fails with ClassCastException at the assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    /**
     * Order matters: setupAccountManager and setupEntitlements run last, after preferences, the
     * shared beans and the intent extras have been assigned.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        workoutUtility = WorkoutUtility_.getInstance_(this);
        eventDB = DayEventDatabase_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so replacing the content view binds the widgets again and calls
        // init() once more.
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
     * Each factory returns a builder whose extras match the keys read in injectExtras_. The
     * fragment variants make startForResult deliver the result to that fragment.
     */
    public static LogClassActivity_.IntentBuilder_ intent(Context context) {
        return new LogClassActivity_.IntentBuilder_(context);
    }

    public static LogClassActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LogClassActivity_.IntentBuilder_(fragment);
    }

    public static LogClassActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LogClassActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout lacks that id. Click listeners are attached only to
        // non-null views, so a missing button just has no handler.
        calculateCalorieBurn = ((Button) hasViews.internalFindViewById(R.id.calculateCalorieBurn));
        workout_image = ((ImageButton) hasViews.internalFindViewById(R.id.workout_image));
        calorieBurnTextView = ((TextView) hasViews.internalFindViewById(R.id.calorieBurnTextView));
        timeTextView = ((TextView) hasViews.internalFindViewById(R.id.timeTextView));
        doneButton = ((Button) hasViews.internalFindViewById(R.id.doneButton));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LogClassActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LogClassActivity_.this.home();
                }

            }
            );
        }
        if (doneButton!= null) {
            doneButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LogClassActivity_.this.onDoneButtonClicked();
                }

            }
            );
        }
        if (calculateCalorieBurn!= null) {
            calculateCalorieBurn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LogClassActivity_.this.onCalculateCalorieBurnClicked();
                }

            }
            );
        }
        // Called last, after every widget field is assigned and every listener is set. Code in
        // init() can therefore rely on the bound views.
        init();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent without extras, and then every field keeps its
        // current value. Each key is applied only when present. For example, an intent carrying
        // only eventId=5 sets eventId to 5 and leaves workoutResult, club and the other fields
        // untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WORKOUT_RESULT_EXTRA)) {
                workoutResult = ((WorkoutResult) extras_.getSerializable(WORKOUT_RESULT_EXTRA));
            }
            if (extras_.containsKey(DAY_EVENT_EXTRA)) {
                dayEvent = ((DayEvent) extras_.getSerializable(DAY_EVENT_EXTRA));
            }
            if (extras_.containsKey(FITNESS_CLASS_EXTRA)) {
                fitnessClass = ((FitnessClass) extras_.getSerializable(FITNESS_CLASS_EXTRA));
            }
            if (extras_.containsKey(CLUB_EXTRA)) {
                club = ((Club) extras_.getSerializable(CLUB_EXTRA));
            }
            if (extras_.containsKey(SELECTED_DAY_EXTRA)) {
                selectedDay = ((DateTime) extras_.getSerializable(SELECTED_DAY_EXTRA));
            }
            if (extras_.containsKey(HIDE_LOG_BUTTON_EXTRA)) {
                hideLogButton = extras_.getBoolean(HIDE_LOG_BUTTON_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getInt(EVENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever the intent is replaced, so fields follow the new intent.
        // Keys absent from the new intent keep their values from the previous one.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the pair balanced.
        // onConnectivityChange is called only while the activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the superclass call to the UI thread, so work running on background tasks such as
        // loadContent can request view updates. LogClassActivity_.super targets the parent
        // implementation and avoids recursing into this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    public void afterFetchingData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.afterFetchingData();
            }

        }
        , 0);
    }

    @Override
    public void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LogClassActivity_.super.renderContent();
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the superclass call off the UI thread. Any Throwable goes to the default
        // uncaught-exception handler, so a failure surfaces instead of being swallowed by the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LogClassActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LogClassActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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


            @Override
            public void execute() {
                try {
                    LogClassActivity_.super.fetchWorkoutDetail(workoutTag);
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


            @Override
            public void execute() {
                try {
                    LogClassActivity_.super.fetchClassDetail(classTypeTag);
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


            @Override
            public void execute() {
                try {
                    LogClassActivity_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Calorie calculation runs in the background. Updates it makes to the screen go through the
     * UI-thread wrappers above, such as renderContent or showLoading.
     */
    @Override
    public void startCalorieCalculation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LogClassActivity_.super.startCalorieCalculation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Accumulates extras in the inherited intent and starts the activity, optionally for a result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<LogClassActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LogClassActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), LogClassActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LogClassActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The routing order is: support fragment, then framework fragment, then an Activity
            // context via ActivityCompat. Any other context falls back to plain startActivity,
            // where requestCode is not used and no result comes back.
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
            // Returned so the caller can chain follow-up calls on the same context after the
            // launch.
            return new PostActivityStarter(context);
        }

        /**
         * The Serializable models are stored under their keys and recovered in injectExtras_ with
         * getSerializable and a cast to the same type.
         */
        public LogClassActivity_.IntentBuilder_ workoutResult(WorkoutResult workoutResult) {
            return super.extra(WORKOUT_RESULT_EXTRA, workoutResult);
        }

        public LogClassActivity_.IntentBuilder_ dayEvent(DayEvent dayEvent) {
            return super.extra(DAY_EVENT_EXTRA, dayEvent);
        }

        public LogClassActivity_.IntentBuilder_ fitnessClass(FitnessClass fitnessClass) {
            return super.extra(FITNESS_CLASS_EXTRA, fitnessClass);
        }

        public LogClassActivity_.IntentBuilder_ club(Club club) {
            return super.extra(CLUB_EXTRA, club);
        }

        public LogClassActivity_.IntentBuilder_ selectedDay(DateTime selectedDay) {
            return super.extra(SELECTED_DAY_EXTRA, selectedDay);
        }

        public LogClassActivity_.IntentBuilder_ hideLogButton(boolean hideLogButton) {
            return super.extra(HIDE_LOG_BUTTON_EXTRA, hideLogButton);
        }

        public LogClassActivity_.IntentBuilder_ eventId(int eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

    }

}
