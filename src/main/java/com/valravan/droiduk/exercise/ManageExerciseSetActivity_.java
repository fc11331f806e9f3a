/*
 * Extends ManageExerciseSetActivity to supply its dependencies, launch arguments, view references
 * and threading. onCreate installs a private OnViewChangedNotifier and runs init_, which builds
 * preferences, fetches the shared bean and database instances and copies Intent extras into the
 * parent's fields; it then calls the parent's onCreate and sets the layout, which fires
 * onViewChanged to bind views, attach click handlers and call setup(). Many parent methods are
 * overridden so that their bodies run on the main thread through UiThreadExecutor or on a worker
 * through BackgroundExecutor. A connectivity receiver is registered only between onResume and
 * onPause, and the nested IntentBuilder_ writes extras under the same keys injectExtras_ reads.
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
import android.view.Window;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManageExerciseSetActivity_
    extends ManageExerciseSetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys, each written by one IntentBuilder_ setter and read back by injectExtras_ into
     * the parent field of the same meaning, so builder and reader always agree on the key.
     */
    public final static String CHOOSE_WORKOUT_EXTRA = "choose_workout";
    public final static String EXERCISE_NAME_EXTRA = "exerciseName";
    public final static String WORKOUT_EXTRA = "workout";
    public final static String EXERCISE_INDEX_EXTRA = "workoutExerciseIndex";
    public final static String EXERCISE_TAG_EXTRA = "exerciseTag";
    public final static String COMPLETED_SETS_INDEX_EXTRA = "completedSetsIndex";
    /**
     * Listener registry for this activity; init_ registers against it while it is the installed
     * notifier, and every setContentView variant tells it the views changed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the connectivity action before onResume first uses it for
     * registration.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast to the parent's onConnectivityChange; it receives nothing
     * while the activity is paused because onPause unregisters it.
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
        // registerOnViewChangedListener in init_ adds to whichever notifier is currently
        // installed, so ours is swapped in first and the previous one is put back after
        // super.onCreate, keeping later registrations elsewhere out of this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent already has its dependencies and extras, and so
        // the window feature request comes before any content exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called only after the parent's onCreate; the override below then triggers onViewChanged,
        // so setup() sees both bound views and injected extras.
        setContentView(R.layout.manage_exercise_sets);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of a different type surfaces as a ClassCastException at the
        // assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    /**
     * The no-title request must stay ahead of setContentView, because Android rejects feature
     * requests once content has been added.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        workoutDB = WorkoutDatabase_.getInstance_(this);
        exerciseDB = ExerciseDatabase_.getInstance_(this);
        injectExtras_();
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android's connectivity-change broadcast action, the only action this filter matches.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies after the parent call, so replacing the content by
        // any route rebinds every view field and runs setup() again.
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
     * Entry points for launching; which overload is used decides, in startForResult, whether a
     * fragment or the activity receives the result.
     */
    public static ManageExerciseSetActivity_ .IntentBuilder_ intent(Context context) {
        return new ManageExerciseSetActivity_ .IntentBuilder_(context);
    }

    public static ManageExerciseSetActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ManageExerciseSetActivity_ .IntentBuilder_(fragment);
    }

    public static ManageExerciseSetActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ManageExerciseSetActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; the casts accept null, so later code in the parent
        // must tolerate absent views.
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbarmain));
        done = ((Button) hasViews.internalFindViewById(R.id.done));
        iv_reps = ((ImageView) hasViews.internalFindViewById(R.id.iv_reps));
        iv_duration = ((ImageView) hasViews.internalFindViewById(R.id.iv_duration));
        {
            // Back and home views are not kept in fields; they only receive click handlers, and
            // are skipped when the layout lacks them.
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
        }
        // Unlike the menu views, done is stored in a parent field, and gets its handler only when
        // the layout provides it.
        if (done != null) {
            done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    done();
                }

            }
            );
        }
        // Runs last, after all fields and listeners are in place; it runs again on each later
        // setContentView call.
        setup();
    }

    /**
     * Copies only keys that are present, so an absent key keeps the field's existing value; with
     * no extras bundle nothing changes. For example, an Intent carrying only workoutExerciseIndex
     * = 2 sets exerciseIndex to 2 and leaves the other five fields untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CHOOSE_WORKOUT_EXTRA)) {
                choose_workout = extras_.getBoolean(CHOOSE_WORKOUT_EXTRA);
            }
            if (extras_.containsKey(EXERCISE_NAME_EXTRA)) {
                exerciseName = extras_.getString(EXERCISE_NAME_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_EXTRA)) {
                // The stored value is cast to Workout; a different Serializable under this key
                // throws ClassCastException.
                workoutExtra = ((Workout) extras_.getSerializable(WORKOUT_EXTRA));
            }
            if (extras_.containsKey(EXERCISE_INDEX_EXTRA)) {
                exerciseIndex = extras_.getInt(EXERCISE_INDEX_EXTRA);
            }
            if (extras_.containsKey(EXERCISE_TAG_EXTRA)) {
                exerciseTag = extras_.getString(EXERCISE_TAG_EXTRA);
            }
            if (extras_.containsKey(COMPLETED_SETS_INDEX_EXTRA)) {
                completedSetsIndex = extras_.getInt(COMPLETED_SETS_INDEX_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras from the new Intent; fields whose keys the new Intent lacks keep the values
     * from the earlier one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay balanced.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before the parent's onPause so no broadcast reaches onConnectivityChange
        // during or after pausing.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the parent's body to the main thread with zero delay; a caller on another thread
        // must not expect the hints to exist when this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean setRenderController, final String operation, final boolean isQuickOperation) {
        // Loading UI touches views, so the parent call is moved to the main thread; the three
        // arguments are captured as finals.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.showLoading(setRenderController, operation, isQuickOperation);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean setRenderController, final String operation) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.showLoading(setRenderController, operation);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        // Both reporting methods run the parent's UI feedback on the main thread, so they can be
        // called from the background tasks below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.reportError(message);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        // The analytics event is delivered from the main thread, whichever thread raised it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean CheckFORNetCon) {
        // The flag is passed through unchanged; only the thread on which the parent runs differs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.updateLocaleChangeFragOnNetConn(CheckFORNetCon);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        // Detail display runs on the main thread, while the matching fetch methods further down
        // run on a worker.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    protected void setupViewPager(final ViewPager viewPager) {
        // The ViewPager argument is captured and passed to the parent on the main thread, since
        // Android allows view changes only there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.setupViewPager(viewPager);
            }

        }
        , 0L);
    }

    @Override
    void renderContent() {
        // renderContent runs on the main thread and loadContent on a worker; code in loadContent
        // must not touch views directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManageExerciseSetActivity_ .super.renderContent();
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the parent's clearHints on a worker thread; any Throwable goes to the default
        // uncaught-exception handler instead of returning to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ManageExerciseSetActivity_ .super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void updateTermsAndconditions(final String Token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // Token and flags are captured as finals; the caller returns at once and learns of failure
        // only through the uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ManageExerciseSetActivity_ .super.updateTermsAndconditions(Token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void fetchWorkoutDetail(final String workout) {
        // Fetching runs on a worker; the parent presumably shows the result later, but nothing is
        // returned to the caller here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ManageExerciseSetActivity_ .super.fetchWorkoutDetail(workout);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void fetchClassDetail(final String classType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ManageExerciseSetActivity_ .super.fetchClassDetail(classType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadContent() {
        // Content loading runs off the main thread and finishes at an unspecified time after the
        // call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ManageExerciseSetActivity_ .super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void saveChanges() {
        // Saving runs on a worker, so code right after a saveChanges call cannot assume the data
        // is already stored.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ManageExerciseSetActivity_ .super.saveChanges();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch Intent; at most one of the two fragment fields is set, chosen by the
     * constructor used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ManageExerciseSetActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ManageExerciseSetActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Intent's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), ManageExerciseSetActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ManageExerciseSetActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Unlike the framework-fragment path, this call receives no lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity)context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder so calls chain, e.g.
         * intent(ctx).exerciseIndex(2).completedSetsIndex(1) stores both ints under their keys.
         */
        public ManageExerciseSetActivity_ .IntentBuilder_ choose_workout(boolean choose_workout) {
            return super.extra(CHOOSE_WORKOUT_EXTRA, choose_workout);
        }

        public ManageExerciseSetActivity_ .IntentBuilder_ exerciseName(String exerciseName) {
            return super.extra(EXERCISE_NAME_EXTRA, exerciseName);
        }

        public ManageExerciseSetActivity_ .IntentBuilder_ workoutExtra(Workout workoutExtra) {
            return super.extra(WORKOUT_EXTRA, workoutExtra);
        }

        public ManageExerciseSetActivity_ .IntentBuilder_ exerciseIndex(int exerciseIndex) {
            return super.extra(EXERCISE_INDEX_EXTRA, exerciseIndex);
        }

        public ManageExerciseSetActivity_ .IntentBuilder_ exerciseTag(String exerciseTag) {
            return super.extra(EXERCISE_TAG_EXTRA, exerciseTag);
        }

        public ManageExerciseSetActivity_ .IntentBuilder_ completedSetsIndex(int completedSetsIndex) {
            return super.extra(COMPLETED_SETS_INDEX_EXTRA, completedSetsIndex);
        }

    }

}
