/*
 * Subclass of PerformActivity that fills in what the parent relies on: before the parent's
 * onCreate runs, it sets the preferences, shared beans, database handles, the user-metrics DAO and
 * the fields read from the launching Intent's extras, and only then sets the layout. Setting any
 * content view triggers onViewChanged, which binds the back and home buttons and calls setup().
 * Most overridden methods only re-post the parent's version, either to the UI thread or to a
 * background executor, and return at once. A connectivity receiver is registered in onResume and
 * removed in onPause, and the ORMLite helper is held from init_ until onDestroy. The nested
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PerformActivity_
    extends PerformActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_; the setters repeat these strings as
     * literals, so changing one side alone would leave the field unset on arrival. The key is not
     * always the field name: browsingCountdown travels under browsingExercisesMode and continued
     * under continuedWorkoutAfterFinishedSuperset.
     */
    public static final String BROWSING_COUNTDOWN_EXTRA = "browsingExercisesMode";
    public static final String CHALLENGE_EXTRA = "challenge";
    public static final String CONTINUED_EXTRA = "continuedWorkoutAfterFinishedSuperset";
    public static final String ENDORSEMENT_IMAGE_URL_EXTRA = "endorsementImageUrl";
    public static final String EXERCISE_INDEX_EXTRA = "exerciseIndex";
    public static final String EXERCISE_TAG_EXTRA = "exerciseTag";
    public static final String IS_CHALLENGE_EXTRA = "isChallenge";
    public static final String RETURN_TO_SETTINGS_EXTRA = "returnToSettings";
    public static final String WORKOUT_EXTRA = "workout";
    public static final String WORKOUT_ID_EXTRA = "workoutID";
    /**
     * Collects listeners registered while it is the current notifier and fires onViewChanged each
     * time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private DatabaseHelper databaseHelper_;
    /**
     * Receives the connectivity action in init_ and is only used by onResume when registering the
     * receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to the parent's onConnectivityChange; it is registered
     * only between onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PerformActivity_.this.onConnectivityChange();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that registrations made in init_ and
        // in the parent's onCreate land on it; the previous notifier is restored right after, so a
        // later screen does not register on this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ has to run before super.onCreate so the injected fields, extras and DAO are
        // already set when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the buttons are bound and setup() runs only
        // after the parent's onCreate has returned.
        setContentView(R.layout.perform_workout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong type argument does not fail here but with a ClassCastException
        // where the caller assigns the result.
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate. The order is preferences, listener registration, beans and
     * databases, extras, window feature, DAO, then the account and entitlement setup, which come
     * last so they find everything else in place.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        exerciseDB = ExerciseDatabase_.getInstance_(this);
        workoutDB = WorkoutDatabase_.getInstance_(this);
        injectExtras_();
        // A window feature must be requested before any content is set, which is why this happens
        // here and not after setContentView in onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Takes a reference-counted ORMLite helper; the releaseHelper call in onDestroy balances
        // this getHelper, so the two must stay paired.
        databaseHelper_ = ((DatabaseHelper) OpenHelperManager.getHelper(this, DatabaseHelper.class));
        try {
            // If creating the DAO fails the error is only logged and userMetricDao keeps whatever
            // value it had, so code that uses it must cope with that.
            userMetricDao = databaseHelper_.getDao(UserMetrics.class);
        } catch (SQLException e) {
            Log.e("PerformActivity_", "Could not create DAO userMetricDao", e);
        }
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so replacing the content view binds the
        // buttons again and calls setup() again.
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
     * Launch entry points; the Context, framework Fragment and support Fragment variants differ
     * only in how startForResult dispatches the Intent.
     */
    public static PerformActivity_.IntentBuilder_ intent(Context context) {
        return new PerformActivity_.IntentBuilder_(context);
    }

    public static PerformActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PerformActivity_.IntentBuilder_(fragment);
    }

    public static PerformActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new PerformActivity_.IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasViews) {
        // Either button may be missing from the current layout; a missing one is skipped rather
        // than causing a failure.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null){
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (view_menu_home_button!= null){
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    home();
                }
            });
        }
        // setup() runs after the click bindings, on every content-view change, not just the first.
        setup();
    }

    /**
     * Each field is copied only when its key is present, so a missing key keeps the field's
     * current value instead of resetting it to 0, false or null. For example, extras holding only
     * workoutID=5 set workoutID to 5 and leave exerciseIndex untouched. With no extras at all,
     * nothing changes.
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
            if (extras_.containsKey(CONTINUED_EXTRA)) {
                continued = extras_.getBoolean(CONTINUED_EXTRA);
            }
            if (extras_.containsKey(RETURN_TO_SETTINGS_EXTRA)) {
                returnToSettings = extras_.getBoolean(RETURN_TO_SETTINGS_EXTRA);
            }
            if (extras_.containsKey(BROWSING_COUNTDOWN_EXTRA)) {
                browsingCountdown = extras_.getInt(BROWSING_COUNTDOWN_EXTRA);
            }
            if (extras_.containsKey(IS_CHALLENGE_EXTRA)) {
                isChallenge = extras_.getBoolean(IS_CHALLENGE_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_EXTRA)) {
                // Workout and Challenge arrive as Serializable; any other type stored under these
                // keys fails with ClassCastException here.
                workout = ((Workout) extras_.getSerializable(WORKOUT_EXTRA));
            }
            if (extras_.containsKey(CHALLENGE_EXTRA)) {
                challenge = ((Challenge) extras_.getSerializable(CHALLENGE_EXTRA));
            }
            if (extras_.containsKey(ENDORSEMENT_IMAGE_URL_EXTRA)) {
                endorsementImageUrl = extras_.getString(ENDORSEMENT_IMAGE_URL_EXTRA);
            }
        }
    }

    /**
     * Reading the extras again means a new Intent overwrites the fields for the keys it carries
     * and leaves the rest as they were.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so broadcasts arrive only while the activity
        // is in the foreground; unregistering a receiver that was never registered throws
        // IllegalArgumentException, so the pairing must not be broken.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onDestroy() {
        // Balances the getHelper call in init_; the field is cleared so the released helper is not
        // used again.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posts the parent's method to the UI thread with no delay and returns before it has run,
        // so callers on any thread may use it but must not expect its effects right away.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.setupAndAttachHints(view);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Same UI-thread hand-off; the arguments are final so the posted Runnable captures the
        // values they had at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.reportOffline();
            }
        }, 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.reportError(error);
            }
        }, 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.notify(event);
            }
        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.showWorkoutDetail(workout);
            }
        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.showClassDetail(classType);
            }
        }, 0);
    }

    @Override
    public void hideLoader() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.hideLoader();
            }
        }, 0);
    }

    @Override
    void navigate(final String suggested, final WorkoutExercise targetedWorkoutExercise) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.navigate(suggested, targetedWorkoutExercise);
            }
        }, 0);
    }

    @Override
    void showCreated(final WorkoutResult result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PerformActivity_.super.showCreated(result);
            }
        }, 0);
    }

    @Override
    public void clearHints() {
        // Runs the parent's clearHints on a BackgroundExecutor thread and returns at once; any
        // Throwable is passed to the default uncaught-exception handler rather than left inside
        // the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PerformActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // Background hand-off as in clearHints; the three arguments are captured when the call is
        // made.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PerformActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PerformActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PerformActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background hand-off as above; to change views afterwards, the parent has to go through the
     * UI-thread wrappers such as navigate or showCreated.
     */
    @Override
    void findRecommendations(final WorkoutExercise targetedWorkoutExercise) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PerformActivity_.super.findRecommendations(targetedWorkoutExercise);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch Intent for this activity; each setter stores one extra and returns the
     * builder, so calls can be chained before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PerformActivity_.IntentBuilder_>
    {

        /**
         * The constructor used decides which of these is set; if both are null, the launch comes
         * from a plain Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PerformActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PerformActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PerformActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of choice: support Fragment, then framework Fragment, then an Activity context, so
         * the result goes back to whichever one launched it. A context that is not an Activity
         * cannot receive a result, so it falls back to startActivity and requestCode is dropped.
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
            return new PostActivityStarter(context);
        }

        public PerformActivity_.IntentBuilder_ exerciseTag(String exerciseTag) {
            return ((PerformActivity_.IntentBuilder_) super.extra("exerciseTag", exerciseTag));
        }

        public PerformActivity_.IntentBuilder_ workoutID(int workoutID) {
            return ((PerformActivity_.IntentBuilder_) super.extra("workoutID", workoutID));
        }

        public PerformActivity_.IntentBuilder_ exerciseIndex(int exerciseIndex) {
            return ((PerformActivity_.IntentBuilder_) super.extra("exerciseIndex", exerciseIndex));
        }

        public PerformActivity_.IntentBuilder_ continued(boolean continued) {
            return ((PerformActivity_.IntentBuilder_) super.extra("continuedWorkoutAfterFinishedSuperset", continued));
        }

        public PerformActivity_.IntentBuilder_ returnToSettings(boolean returnToSettings) {
            return ((PerformActivity_.IntentBuilder_) super.extra("returnToSettings", returnToSettings));
        }

        public PerformActivity_.IntentBuilder_ browsingCountdown(int browsingCountdown) {
            return ((PerformActivity_.IntentBuilder_) super.extra("browsingExercisesMode", browsingCountdown));
        }

        public PerformActivity_.IntentBuilder_ isChallenge(boolean isChallenge) {
            return ((PerformActivity_.IntentBuilder_) super.extra("isChallenge", isChallenge));
        }

        public PerformActivity_.IntentBuilder_ workout(Workout workout) {
            return ((PerformActivity_.IntentBuilder_) super.extra("workout", workout));
        }

        public PerformActivity_.IntentBuilder_ challenge(Challenge challenge) {
            return ((PerformActivity_.IntentBuilder_) super.extra("challenge", challenge));
        }

        public PerformActivity_.IntentBuilder_ endorsementImageUrl(String endorsementImageUrl) {
            return ((PerformActivity_.IntentBuilder_) super.extra("endorsementImageUrl", endorsementImageUrl));
        }

    }

}
