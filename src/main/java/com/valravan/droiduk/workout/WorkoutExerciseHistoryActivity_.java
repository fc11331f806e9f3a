/*
 * Extends WorkoutExerciseHistoryActivity with the wiring its fields and methods rely on. init_
 * fills preferences, beans, databases, a color and the intent extras. Each setContentView call
 * then notifies onViewChanged, which binds the title, back button and card list, attaches click
 * handlers and calls loadExerciseHistory. onCreate briefly swaps in this activity's notifier so
 * that the listener registration in init_ lands on it. Many inherited methods are overridden only
 * to run the base version on the UI thread or on a background executor, and a connectivity
 * receiver is live between onResume and onPause.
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
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutExerciseHistoryDatabase_;

import it.gmariotti.cardslib.library.view.CardListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutExerciseHistoryActivity_
    extends WorkoutExerciseHistoryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * changing one side alone makes the value silently go missing.
     */
    public final static String WORKOUT_NAME_EXTRA = "workoutName";
    public final static String WORKOUT_RESULT_ID_EXTRA = "workoutResultId";
    /**
     * Collects this activity as a listener in init_ and calls it back each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its single action in init_, so it is filled before onResume first registers the
     * receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast matching intentFilter1_ to onConnectivityChange.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            WorkoutExerciseHistoryActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this activity's notifier must be installed first. The previous one is restored right
        // after super.onCreate so that later registrations do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set only after super.onCreate; the override below then triggers onViewChanged, which
        // binds views and starts loadExerciseHistory.
        setContentView(R.layout.workout_result_history);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result, and an id missing from the layout yields null.
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so every injected field is ready when the base class's onCreate
     * runs.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // ContextCompat resolves the color on every API level, including those without
        // Context.getColor.
        textColor = ContextCompat.getColor(this, R.color.text);
        userDataBean = UserDataBean_.getInstance_(this);
        finder = WorkoutExerciseHistoryDatabase_.getInstance_(this);
        exerciseFinder = ExerciseDatabase_.getInstance_(this);
        // Extras are read before the base onCreate and before any view exists, so the code that
        // onViewChanged triggers already sees workoutResultId and workoutName.
        injectExtras_();
        // Window features must be requested before content is set, which holds because
        // setContentView only runs after onCreate's super call.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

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

    public static WorkoutExerciseHistoryActivity_ .IntentBuilder_ intent(Context context) {
        return new WorkoutExerciseHistoryActivity_ .IntentBuilder_(context);
    }

    public static WorkoutExerciseHistoryActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new WorkoutExerciseHistoryActivity_ .IntentBuilder_(fragment);
    }

    public static WorkoutExerciseHistoryActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WorkoutExerciseHistoryActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups return null when the layout lacks the id; only the home and back buttons
        // are checked before use.
        title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        listView = ((CardListView) hasViews.internalFindViewById(R.id.workout_cards_list));
        {
            // The home button is not kept in a field; it is looked up only to attach its click
            // handler.
            View view = hasViews.internalFindViewById(R.id.menu_home_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WorkoutExerciseHistoryActivity_.this.home();
                    }

                }
                );
            }
        }
        if (menu_back_button!= null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutExerciseHistoryActivity_.this.back();
                }

            }
            );
        }
        // Runs after all views are bound, and again on every later setContentView call, since each
        // one goes through this callback.
        loadExerciseHistory();
    }

    private void injectExtras_() {
        // A launch without extras leaves both fields at the values the base class gives them.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Checking containsKey first keeps the field unchanged when the key is absent, instead
            // of overwriting it with getInt's default of 0.
            if (extras_.containsKey(WORKOUT_RESULT_ID_EXTRA)) {
                workoutResultId = extras_.getInt(WORKOUT_RESULT_ID_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_NAME_EXTRA)) {
                workoutName = extras_.getString(WORKOUT_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps workoutResultId and workoutName in step with the newest intent;
        // keys absent from it keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the activity is resumed; this must stay paired with the unregister
        // in onPause, since unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so that no connectivity callback reaches the activity
        // once it is pausing.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Wraps the base method in a task for the UI thread so it may be called from any thread;
        // the argument is captured as final for the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutExerciseHistoryActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    /**
     * Uses the same UI-thread hand-off, with all three arguments passed through unchanged.
     */
    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean withBlur) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutExerciseHistoryActivity_.super.showLoading(isLoading, loadingText, withBlur);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutExerciseHistoryActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutExerciseHistoryActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String errorMsg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutExerciseHistoryActivity_.super.reportError(errorMsg);
            }

        }
        , 0L);
    }

    /**
     * Analytics notifications are also delivered on the UI thread, whatever thread raises the
     * event.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutExerciseHistoryActivity_.super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutExerciseHistoryActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    /**
     * netStatus is captured when the call is made, so the UI-thread run uses that value even if
     * connectivity changes meanwhile.
     */
    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean netStatus) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutExerciseHistoryActivity_.super.updateLocaleChangeFragOnNetConn(netStatus);
            }

        }
        , 0L);
    }

    /**
     * Displaying a workout or class detail is pinned to the UI thread.
     */
    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutExerciseHistoryActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutExerciseHistoryActivity_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the base method on a BackgroundExecutor thread and returns at once. Any Throwable
        // goes to the default uncaught-exception handler rather than back to the caller, which has
        // already moved on.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WorkoutExerciseHistoryActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Follows the same background pattern: the three arguments are captured at call time, and the
     * caller gets no result or error back.
     */
    @Override
    public void updateTermsAndconditions(final String languageCode, final boolean isFromSocialIn, final boolean isTermCall) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WorkoutExerciseHistoryActivity_.super.updateTermsAndconditions(languageCode, isFromSocialIn, isTermCall);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fetching by tag runs off the UI thread, so callers cannot expect the detail to be loaded
     * when this returns.
     */
    @Override
    public void fetchWorkoutDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WorkoutExerciseHistoryActivity_.super.fetchWorkoutDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchClassDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WorkoutExerciseHistoryActivity_.super.fetchClassDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this activity, taking the context from the caller or from the
     * fragment's activity. Its two setters store extras under the keys that injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WorkoutExerciseHistoryActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WorkoutExerciseHistoryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() supplies the context, so the fragment has to be attached to an
            // activity when the builder is created.
            super(fragment.getActivity(), WorkoutExerciseHistoryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutExerciseHistoryActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in a fixed order: a support fragment, then a platform fragment, then
         * an Activity context through ActivityCompat. Any other context falls back to
         * startActivity, where requestCode is dropped and no result comes back; a builder made
         * from an Application context, for example, ends in that last branch.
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

        /**
         * Stored under WORKOUT_RESULT_ID_EXTRA and read back by injectExtras_ as an int; each
         * setter returns the builder for chaining.
         */
        public WorkoutExerciseHistoryActivity_ .IntentBuilder_ workoutResultId(int workoutResultId) {
            return super.extra(WORKOUT_RESULT_ID_EXTRA, workoutResultId);
        }

        public WorkoutExerciseHistoryActivity_ .IntentBuilder_ workoutName(String workoutName) {
            return super.extra(WORKOUT_NAME_EXTRA, workoutName);
        }

    }

}
