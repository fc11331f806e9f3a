/*
 * Extends ExerciseSetActivity with the wiring its annotations call for. onCreate injects
 * preferences, beans and intent extras before the parent's onCreate runs. Setting the layout then
 * fires onViewChanged, which binds views, attaches click handlers and calls setup. Most overridden
 * methods only reroute the parent's implementation, either posting it to the UI thread or running
 * it on a background executor, so they may be called from any thread. A connectivity receiver is
 * live only between onResume and onPause. The nested IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads back, so the two must stay in step.
 */
package com.valravan.droiduk.exercise;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.exercise.support.ExerciseSetAdapter_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseSetActivity_
    extends ExerciseSetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ and IntentBuilder_. The builder repeats these strings as
     * literals, so renaming a constant here without changing its builder method breaks the
     * hand-off. Two keys differ from their field names: EXERCISE_INDEX_EXTRA is
     * "workoutExerciseIndex" and SUPERSET_INDEX_EXTRA is "supersetExerciseIndex".
     */
    public final static String COMPLETED_SETS_INDEX_EXTRA = "completedSetsIndex";
    public final static String COMPLETE_EXERCISE_EXTRA = "completeExercise";
    public final static String EXERCISE_INDEX_EXTRA = "workoutExerciseIndex";
    public final static String EXERCISE_TAG_EXTRA = "exerciseTag";
    public final static String ORIGINAL_WORKOUT_EXTRA = "originalWorkout";
    public final static String SUPERSET_INDEX_EXTRA = "supersetExerciseIndex";
    public final static String WORKOUT_EXERCISE_EXTRA = "workoutExercise";
    public final static String CONFIRM_SAVE_EXTRA = "confirmSave";
    public final static String WORKOUT_ID_EXTRA = "workoutID";
    public final static String IS_CHALLENGE_EXTRA = "isChallenge";
    public final static String WORKOUT_EXTRA = "workout";
    /**
     * Holds the listeners registered during init_. Each setContentView override calls
     * notifyViewChanged on it, which is what drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its single connectivity action in init_ and is reused for each registration in
     * onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to the parent's onConnectivityChange. It only receives
     * broadcasts while the activity is resumed.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, the default for receivers registered without a handler.
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier so that registerOnViewChangedListener
        // inside init_ lands on it. The previous notifier is restored right after the parent's
        // onCreate, so the swap lasts only for injection.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so beans, preferences and extras are already
        // assigned when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, and the overridden setContentView then triggers onViewChanged.
        // Views are therefore bound only after injection and the parent's onCreate have both
        // finished.
        setContentView(R.layout.exercise_sets);
    }

    /**
     * Lets the notifier look views up through the HasViews interface. It returns null for an id
     * that is not in the current layout, and the unchecked cast moves any type mismatch to the
     * caller's cast.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The listener must be registered while onViewChangedNotifier_ is the current notifier. The
     * two setup calls come last, so every injected field and extra is already assigned when they
     * run.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        adapter = ExerciseSetAdapter_.getInstance_(this);
        exerciseDB = ExerciseDatabase_.getInstance_(this);
        workoutDB = WorkoutDatabase_.getInstance_(this);
        // profileDB is filled by the same UserDataBean_ lookup as userDataBean above.
        profileDB = UserDataBean_.getInstance_(this);
        injectExtras_();
        // Connectivity changes are the only action listened for; onResume registers the receiver
        // with this filter.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Every setContentView overload notifies listeners after the parent sets the view.
     * onViewChanged then re-binds the fields to whichever layout is now current and calls setup
     * again.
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
     * Entry points for callers. Each returns a builder bound to a Context or fragment; the caller
     * adds extras and then starts the activity.
     */
    public static ExerciseSetActivity_ .IntentBuilder_ intent(Context context) {
        return new ExerciseSetActivity_ .IntentBuilder_(context);
    }

    public static ExerciseSetActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ExerciseSetActivity_ .IntentBuilder_(fragment);
    }

    public static ExerciseSetActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ExerciseSetActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Binds fields to views in the current layout. An id missing from the layout yields null, so
     * each click handler is attached only when its view exists. The back and close buttons both
     * lead to returnAction.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        viewpager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        titlebar = ((FrameLayout) hasViews.internalFindViewById(R.id.titlebar));
        menu_favourite_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_favourite_button));
        tablayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        // These five views are kept only as locals because they are needed just to attach
        // listeners.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_start_workout = hasViews.internalFindViewById(R.id.start_workout);
        View view_menu_close_button = hasViews.internalFindViewById(R.id.menu_close_button);
        View view_menu_more_button = hasViews.internalFindViewById(R.id.menu_more_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Back uses the same returnAction as close, so both exits share one behaviour.
                    returnAction();
                }

            }
            );
        }
        if (view_menu_close_button!= null) {
            view_menu_close_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    returnAction();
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
        if (view_menu_more_button!= null) {
            view_menu_more_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showOptions();
                }

            }
            );
        }
        if (view_start_workout!= null) {
            view_start_workout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The start button delegates to the parent's startExercise.
                    startExercise();
                }

            }
            );
        }
        if (menu_favourite_button!= null) {
            menu_favourite_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Tapping the favourite icon calls changeFavorite. The favourite state is
                    // later persisted and redrawn through updateFavoritesToPreferences and
                    // setFavoriteIconOnTitleBar.
                    changeFavorite();
                }

            }
            );
        }
        // setup runs after every field and listener is in place. Because onViewChanged follows
        // each setContentView, replacing the content view runs setup again.
        setup();
    }

    /**
     * A field is overwritten only when its key is present, so missing keys leave the current value
     * in place, and a null extras bundle leaves every field unchanged. Serializable extras are
     * cast directly, so a value of another type under the same key throws ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXERCISE_TAG_EXTRA)) {
                exerciseTag = extras_.getString(EXERCISE_TAG_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_ID_EXTRA)) {
                workoutID = extras_.getInt(WORKOUT_ID_EXTRA);
            }
            if (extras_.containsKey(EXERCISE_INDEX_EXTRA)) {
                exerciseIndex = extras_.getInt(EXERCISE_INDEX_EXTRA);
            }
            if (extras_.containsKey(SUPERSET_INDEX_EXTRA)) {
                supersetIndex = extras_.getInt(SUPERSET_INDEX_EXTRA);
            }
            if (extras_.containsKey(COMPLETED_SETS_INDEX_EXTRA)) {
                completedSetsIndex = extras_.getInt(COMPLETED_SETS_INDEX_EXTRA);
            }
            if (extras_.containsKey(COMPLETE_EXERCISE_EXTRA)) {
                completeExercise = extras_.getBoolean(COMPLETE_EXERCISE_EXTRA);
            }
            if (extras_.containsKey(CONFIRM_SAVE_EXTRA)) {
                confirmSave = extras_.getBoolean(CONFIRM_SAVE_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_EXERCISE_EXTRA)) {
                workoutExercise = ((WorkoutExercise) extras_.getSerializable(WORKOUT_EXERCISE_EXTRA));
            }
            if (extras_.containsKey(WORKOUT_EXTRA)) {
                workout = ((Workout) extras_.getSerializable(WORKOUT_EXTRA));
            }
            if (extras_.containsKey(ORIGINAL_WORKOUT_EXTRA)) {
                originalWorkout = extras_.getString(ORIGINAL_WORKOUT_EXTRA);
            }
            if (extras_.containsKey(IS_CHALLENGE_EXTRA)) {
                isChallenge = extras_.getBoolean(IS_CHALLENGE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras whenever the intent is replaced, so fields follow the newest intent.
        // Keys absent from the new intent keep their earlier values rather than being reset.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay balanced.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before the parent's onPause, the mirror of the order used in onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * This and each override down to navigate post the parent method to the UI thread with no
     * delay, so background code may call them. The call can return before the parent method has
     * run, and the arguments are final so the Runnable can capture them.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // ExerciseSetActivity_.super targets the parent's implementation. Calling the
                // method plainly would re-enter this override and post itself again without end.
                ExerciseSetActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String messageString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.reportError(messageString);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isConnected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.updateLocaleChangeFragOnNetConn(isConnected);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    /**
     * renderContent is routed to the UI thread like the others, so code running on the background
     * executors below can call it directly.
     */
    @Override
    void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.renderContent();
            }

        }
        , 0);
    }

    @Override
    protected void setFavoriteIconOnTitleBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.setFavoriteIconOnTitleBar();
            }

        }
        , 0);
    }

    @Override
    public void refreshFragment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.refreshFragment();
            }

        }
        , 0);
    }

    @Override
    public void hideLoader() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.hideLoader();
            }

        }
        , 0);
    }

    @Override
    void navigate(final String suggestedNavigationRuleValue, final WorkoutExercise navigationWorkoutExercise) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseSetActivity_.super.navigate(suggestedNavigationRuleValue, navigationWorkoutExercise);
            }

        }
        , 0);
    }

    /**
     * This and each override down to findRecommendations run the parent method on a background
     * thread and return at once. Any Throwable is handed to the default uncaught exception
     * handler, so a failure behaves like an uncaught crash instead of vanishing inside the
     * executor.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // As in the UI-thread wrappers, ExerciseSetActivity_.super avoids re-entering
                    // this override.
                    ExerciseSetActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean isSocialLogin, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ExerciseSetActivity_.super.updateTermsAndconditions(token, isSocialLogin, IsUpdated);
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
                    ExerciseSetActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    ExerciseSetActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ExerciseSetActivity_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void updateFavoritesToPreferences(final boolean isFavorite) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ExerciseSetActivity_.super.updateFavoritesToPreferences(isFavorite);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void findRecommendations(final WorkoutExercise referenceWorkoutExercise) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ExerciseSetActivity_.super.findRecommendations(referenceWorkoutExercise);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch Intent for this activity. Its extras use the same key strings that
     * injectExtras_ reads. Only one of fragment_ and fragmentSupport_ is set, depending on which
     * constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ExerciseSetActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ExerciseSetActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ExerciseSetActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks who starts the activity so the result returns to the right place: a support
         * fragment first, then a framework fragment, then an Activity context. A plain Context
         * cannot receive results, so it only starts the activity and requestCode is ignored.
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
            // Wraps the same context used to launch, so the caller can chain follow-up calls after
            // starting.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining, and its key literal must match the
         * matching constant above. For example, exerciseIndex writes "workoutExerciseIndex", which
         * injectExtras_ reads into exerciseIndex.
         */
        public IntentBuilder_ exerciseTag(String exerciseTag) {
            return super.extra("exerciseTag", exerciseTag);
        }

        public IntentBuilder_ workoutID(int workoutID) {
            return super.extra("workoutID", workoutID);
        }

        public IntentBuilder_ exerciseIndex(int exerciseIndex) {
            return super.extra("workoutExerciseIndex", exerciseIndex);
        }

        public IntentBuilder_ supersetIndex(int supersetIndex) {
            return super.extra("supersetExerciseIndex", supersetIndex);
        }

        public IntentBuilder_ completedSetsIndex(int completedSetsIndex) {
            return super.extra("completedSetsIndex", completedSetsIndex);
        }

        public IntentBuilder_ completeExercise(boolean completeExercise) {
            return super.extra("completeExercise", completeExercise);
        }

        public IntentBuilder_ confirmSave(boolean confirmSave) {
            return super.extra("confirmSave", confirmSave);
        }

        /**
         * The WorkoutExercise and Workout objects go in through the Serializable extra overload,
         * which matches the getSerializable casts in injectExtras_.
         */
        public IntentBuilder_ workoutExercise(WorkoutExercise workoutExercise) {
            return super.extra("workoutExercise", workoutExercise);
        }
        public IntentBuilder_ workout(Workout workout) {
            return super.extra("workout", workout);
        }

        public IntentBuilder_ originalWorkout(String originalWorkout) {
            return super.extra("originalWorkout", originalWorkout);
        }

        public IntentBuilder_ isChallenge(boolean isChallenge) {
            return super.extra("isChallenge", isChallenge);
        }
    }

}
