/*
 * Opens an exercise-filter screen on top of its superclass. On creation it loads string resources,
 * preference and singleton beans, intent extras and two ORMLite DAOs, then inflates the layout.
 * The view-change callback that follows binds views, attaches click handlers and runs the
 * superclass setup steps. Most overridden methods below forward to the superclass either on the
 * main thread through UiThreadExecutor or on a background thread through BackgroundExecutor. A
 * connectivity receiver is live only between onResume and onPause, and the shared database helper
 * is released in onDestroy. The nested builder lets an Activity or a fragment start this screen
 * with its three extras.
 */
package com.valravan.droiduk.exercise;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.MuscleGroup;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding, extra injection, DAO lookup and thread dispatch around the superclass, and
 * listens for its own view changes through the notifier field below.
 */
public final class ExercisePreferenceActivity_ extends com.valravan.droiduk.exercise.ExercisePreferenceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them, so both sides always agree on the names.
     */
    public final static String CREATE_WORKOUT_EXTRA = "createWorkout";
    public final static String WORKOUT_NAME_EXTRA = "workoutName";
    public final static String WORKOUT_DESCRIPTION_EXTRA = "workoutDescription";
    /**
     * Obtained from OpenHelperManager in init_ and released in onDestroy; each getHelper must be
     * matched by one releaseHelper.
     */
    private DatabaseHelper databaseHelper_;
    /**
     * Holds the listeners that register during init_; each setContentView override fires it once
     * the content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the connectivity action, and onResume uses it to register the
     * receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Order matters: init_ runs before super.onCreate so fields, extras and DAOs are ready for the
     * superclass, and setContentView runs last so views are bound only after superclass creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier makes the registerOnViewChangedListener call inside
        // init_ attach to onViewChangedNotifier_ rather than to whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so registrations made elsewhere after this point do not
        // land on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires onViewChanged and so binds the views.
        setContentView(R.layout.exercise_preference_view);
    }

    /**
     * @return an intent builder that starts this activity
     */
    public static com.valravan.droiduk.exercise.ExercisePreferenceActivity_.IntentBuilder_ intent(Context context) {
        return new com.valravan.droiduk.exercise.ExercisePreferenceActivity_.IntentBuilder_(context);
    }

    /**
     * @return an intent builder that starts this activity
     */
    public static com.valravan.droiduk.exercise.ExercisePreferenceActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        // Keeping the fragment lets startForResult deliver the result to that fragment instead of
        // only to its host activity.
        return new com.valravan.droiduk.exercise.ExercisePreferenceActivity_.IntentBuilder_(fragment);
    }

    /**
     * @return an intent builder that starts this activity
     */
    public static com.valravan.droiduk.exercise.ExercisePreferenceActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new com.valravan.droiduk.exercise.ExercisePreferenceActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Runs before the superclass onCreate and before any view exists, so it sets only non-view
     * state: preferences, strings, beans, extras, the intent filter and DAOs, then account and
     * entitlement setup.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        // Registers with whichever notifier is installed, which onCreate has just swapped to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = resources_.getString(R.string.FILTERS_TITLE);
        title = resources_.getString(R.string.CF_FILTER_EXERCISE);
        exercise_filter_muscle = resources_.getString(R.string.EXERCISE_DETAIL_MUSCLE_GROUPS);
        exercise_filter_type = resources_.getString(R.string.FILTERS_SECTION_EXERCISE_TYPE);
        exercise_filter_training_type = resources_.getString(R.string.CF_FILTER_SECTION_TRAINING_STYLES);
        userDataBean = UserDataBean_.getInstance_(this);
        exerciseDB = ExerciseDatabase_.getInstance_(this);
        // Extras are read here, so createWorkout, workoutName and workoutDescription are already
        // set when the superclass onCreate runs.
        injectExtras_();
        // Matches the system connectivity broadcast; the receiver that uses this filter is
        // registered only while the activity is resumed.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // OpenHelperManager counts its users, so this reference stays valid until the matching
        // releaseHelper call in onDestroy.
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        // A failed getDao is only logged, not rethrown. Creation goes on and the field keeps its
        // prior value, so code that uses dao or MuscleGroupDao runs even when a lookup failed.
        try {
            dao = databaseHelper_.getDao(SystemCode.class);
        } catch (SQLException e) {
            Log.e("ExercisePreferenceActiv", "Could not create DAO dao", e);
        }
        try {
            MuscleGroupDao = databaseHelper_.getDao(MuscleGroup.class);
        } catch (SQLException e) {
            Log.e("ExercisePreferenceActiv", "Could not create DAO MuscleGroupDao", e);
        }
        // Account and entitlement setup run last, after the extras and DAOs above are in place.
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * All three setContentView forms notify listeners, so views are bound whichever form is used.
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
     * Each lookup returns null when the id is absent from the inflated layout, which is why every
     * listener below is attached behind a null check. This runs again on every setContentView
     * call, rebinding fields and rerunning the setup steps at the end.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        preferencesList = ((ExpandableListView) hasViews.internalFindViewById(R.id.preferencesList));
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        retryMessage = ((android.widget.TextView) hasViews.internalFindViewById(R.id.retryMessage));
        containerRelativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.containerRelativeLayout));
        applyButton = ((android.widget.Button) hasViews.internalFindViewById(R.id.applyButton));
        menu_reset_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_reset_button));
        // These two are looked up as plain Views because only a click listener is attached to
        // them.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExercisePreferenceActivity_.this.back();
                }

            }
            );
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExercisePreferenceActivity_.this.onHomePressed();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExercisePreferenceActivity_.this.home();
                }

            }
            );
        }
        // The click handlers only forward to superclass methods; the superclass holds what reset,
        // apply and retry do.
        if (menu_reset_button!= null) {
            menu_reset_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExercisePreferenceActivity_.this.resetFilters();
                }

            }
            );
        }
        if (applyButton!= null) {
            applyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExercisePreferenceActivity_.this.onApplyClicked();
                }

            }
            );
        }
        if (retry!= null) {
            retry.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExercisePreferenceActivity_.this.onRetryClicked();
                }

            }
            );
        }
        // These run after every field above is assigned, so they can use the bound views, in the
        // order hide loading, setup, title bar, then data check.
        hideLoadingScreen();
        setup();
        setupTitleBar();
        checkMuscleGroupAndSystemCodeExist();
    }

    /**
     * A key is applied only when present, so a missing key leaves its field unchanged, and an
     * intent with no extras changes nothing. For example, an intent carrying only workoutName
     * leaves createWorkout at its current value instead of resetting it to false.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CREATE_WORKOUT_EXTRA)) {
                // The containsKey guard is what stops getBoolean's false default from overwriting
                // a value set earlier.
                createWorkout = ((boolean) extras_.getBoolean(CREATE_WORKOUT_EXTRA));
            }
            if (extras_.containsKey(WORKOUT_NAME_EXTRA)) {
                workoutName = extras_.getString(WORKOUT_NAME_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_DESCRIPTION_EXTRA)) {
                workoutDescription = extras_.getString(WORKOUT_DESCRIPTION_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras from the new intent; fields whose keys are absent keep their earlier
     * values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the pair balanced, so the receiver
        // is only active while the activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no connectivity callback arrives once pausing has
        // begun.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type only fails when the caller uses the
        // result as T.
        return ((T) findViewById(id));
    }

    /**
     * Hands the superclass call to the main thread with zero delay, so it may be called from any
     * thread. Parameters are final so the Runnable can capture them.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.setupAndAttachHints(view);
            }
        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.showLoading(isLoading, loadingText, fullScreen);
            }
        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.showLoading(isLoading, loadingText);
            }
        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.reportOffline();
            }
        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.reportError(error);
            }
        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.notify(event);
            }
        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.updateOnLocaleReceiveApi();
            }
        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.showWorkoutDetail(workout);
            }
        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.showClassDetail(classType);
            }
        }
        , 0);
    }

    @Override
    protected void showCountValue(final long countValue) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.showCountValue(countValue);
            }
        }
        , 0);
    }

    @Override
    protected void updateResetButtonState(final boolean isItemsExist) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExercisePreferenceActivity_ .super.updateResetButtonState(isItemsExist);
            }
        }
        , 0);
    }

    /**
     * Runs the superclass call on a background thread. Any Throwable is passed to the default
     * uncaught exception handler instead of being lost inside the executor.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ExercisePreferenceActivity_ .super.clearHints();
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
            public void execute() {
                try {
                    ExercisePreferenceActivity_ .super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    ExercisePreferenceActivity_ .super.fetchWorkoutDetail(workoutTag);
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
                    ExercisePreferenceActivity_ .super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void getExerciseCountFromDB() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ExercisePreferenceActivity_ .super.getExerciseCountFromDB();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void checkPrefrencesChanged() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ExercisePreferenceActivity_ .super.checkPrefrencesChanged();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void setCountOnClearPref() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ExercisePreferenceActivity_ .super.setCountOnClearPref();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Releases the helper reference taken in init_ before the superclass teardown, and clears the
     * field so it is not used after release.
     */
    @Override
    public void onDestroy() {
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Registered and unregistered with the activity's lifecycle; each connectivity broadcast is
     * forwarded to the superclass onConnectivityChange.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            ExercisePreferenceActivity_.this.onConnectivityChange();
        }

    }
    ;

    /**
     * Builds the intent for this activity and carries the fragment, if any, that should receive
     * the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ExercisePreferenceActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ExercisePreferenceActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ExercisePreferenceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ExercisePreferenceActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in a fixed order: support fragment, then framework fragment, then an
         * Activity context. A plain Context cannot receive results, so it falls back to
         * startActivity and requestCode is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The support fragment path does not pass lastOptions to startActivityForResult.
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
            // Returned so callers can chain calls that run after the activity has been started.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the matching key constant and returns the builder, so
         * calls can be chained before start or startForResult.
         */
        public ExercisePreferenceActivity_.IntentBuilder_ createWorkout(boolean createWorkout) {
            return super.extra(CREATE_WORKOUT_EXTRA, createWorkout);
        }

        public ExercisePreferenceActivity_.IntentBuilder_ workoutName(String workoutName) {
            return super.extra(WORKOUT_NAME_EXTRA, workoutName);
        }

        public ExercisePreferenceActivity_.IntentBuilder_ workoutDescription(String workoutDescription) {
            return super.extra(WORKOUT_DESCRIPTION_EXTRA, workoutDescription);
        }

    }

}
