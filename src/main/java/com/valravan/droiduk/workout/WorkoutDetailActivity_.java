/*
 * Subclass of WorkoutDetailActivity that fills in its collaborators, intent extras and view
 * fields, and moves selected methods onto the UI thread or a background pool. onCreate runs init_
 * while onViewChangedNotifier_ is the current notifier, so this activity is registered as its
 * listener. Each setContentView then fires that notifier, and onViewChanged looks up views, binds
 * click handlers and finally calls setup(). Extras are read again whenever setIntent is called,
 * and a connectivity receiver is active only between onResume and onPause. The nested
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.valravan.droiduk.workout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.valravan.droiduk.workout.support.WorkoutExerciseGroupAdapter_;
import com.github.johnkil.print.PrintButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutDetailActivity_
    extends WorkoutDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them,
     * so renaming one changes both sides of the launch contract.
     */
    public static final String ID_EXTRA = "id";
    public static final String TAG_EXTRA = "tag";
    public static final String AUTO_START_EXTRA = "autoStart";
    public static final String WORKOUT_EXTRA = "workout";
    /**
     * init_ adds the connectivity action to this filter before onResume first registers the
     * receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast matching intentFilter1_ to onConnectivityChange and ignores the
     * intent's contents.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;
    /**
     * Listeners registered while this is the current notifier are called by notifyViewChanged from
     * each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Order matters here. The notifier is swapped in before init_, so
     * registerOnViewChangedListener attaches this activity to onViewChangedNotifier_. The previous
     * notifier is restored afterwards, and setContentView then triggers onViewChanged once the
     * layout exists. Fields are injected before super.onCreate, so the parent's onCreate already
     * sees them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.workout_detail);
    }

    /**
     * View lookup used by onViewChanged; the cast is unchecked, so a wrong declared type fails
     * only where the result is assigned, with a ClassCastException.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Sets collaborators, extras and the receiver filter. The window feature request has to come
     * before any content is set, which holds because onCreate calls setContentView only after this
     * returns. setupAccountManager and setupEntitlements run last, so they can rely on
     * preferences, beans, extras and client already being set.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        adapter = WorkoutExerciseGroupAdapter_.getInstance_(this);
        workoutDatabase = WorkoutDatabase_.getInstance_(this);
        exDB = ExerciseDatabase_.getInstance_(this);
        injectExtras_();
        supportRequestWindowFeature(1);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        client = new ValraVanApiRequests_(this);
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Every overload notifies after the content is set, so replacing the layout runs onViewChanged
     * again: views are looked up afresh, rebound and setup() is called again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Launch entry points for a context, a framework fragment or a support fragment; the fragment
     * variants make startForResult deliver the result to that fragment.
     */
    public static WorkoutDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new WorkoutDetailActivity_ .IntentBuilder_(context);
    }

    public static WorkoutDetailActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new WorkoutDetailActivity_ .IntentBuilder_(fragment);
    }

    public static WorkoutDetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WorkoutDetailActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * A view missing from the current layout leaves its field null, and the null checks below then
     * skip its click binding. The home button gets a click handler but is not stored in a field.
     * setup() runs only after every view field has been assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        options_button = ((PrintButton) hasViews.internalFindViewById(R.id.options_button));
        bar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        start_workout = ((Button) hasViews.internalFindViewById(R.id.start_workout));
        white_background = ((LinearLayout) hasViews.internalFindViewById(R.id.white_background));
        background = ((FrameLayout) hasViews.internalFindViewById(R.id.background));
        listview = ((ExpandableListView) hasViews.internalFindViewById(R.id.workout_exercises));
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (menu_back_button!= null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    back();
                }
            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    home();
                }
            });
        }
        if (start_workout!= null) {
            start_workout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    startWorkout();
                }
            });
        }
        if (options_button!= null) {
            options_button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    showOptions();
                }
            });
        }
        setup();
    }

    /**
     * Only keys that are present overwrite their fields, so an absent key keeps the previous value
     * or the field default. When the intent has no extras bundle, nothing changes.
     */
    private void injectExtras_() {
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
                workoutExtra = ((Workout) extras_.getSerializable(WORKOUT_EXTRA));
            }
        }
    }

    /**
     * Reads the extras again so the fields follow the new intent; fields whose keys are absent
     * from it keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Registering here and unregistering in onPause keeps the receiver active only while the
     * activity is in the foreground; the pair must stay balanced or unregisterReceiver throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * From here through navigate, each override posts the parent method to the UI thread with no
     * delay and returns without waiting for it. This lets callers on background threads, such as
     * the fetch and load methods below, reach views.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.reportError(error);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    /**
     * Same UI-thread hand-off; the workout reference is captured when the call is made, and the
     * parent method receives that same object when the task runs.
     */
    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.renderContent();
            }

        }
        , 0L);
    }

    @Override
    void navigate(final String suggested) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutDetailActivity_ .super.navigate(suggested);
            }

        }
        , 0L);
    }

    /**
     * From here through createWorkoutResult, each override runs the parent method on
     * BackgroundExecutor's pool and returns at once, so callers get neither a result nor an
     * exception. Any Throwable is passed to the default uncaught exception handler, so a failure
     * on the pool thread is not silently lost.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    WorkoutDetailActivity_ .super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    WorkoutDetailActivity_ .super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs off the UI thread, so any view updates it makes must go through the UI-thread wrappers
     * above, such as showWorkoutDetail.
     */
    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    WorkoutDetailActivity_ .super.fetchWorkoutDetail(workoutTag);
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


            public void execute() {
                try {
                    WorkoutDetailActivity_ .super.fetchClassDetail(classTypeTag);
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


            public void execute() {
                try {
                    WorkoutDetailActivity_ .super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void syncMedia() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    WorkoutDetailActivity_ .super.syncMedia();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void findRecommendations(final String exercise_tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    WorkoutDetailActivity_ .super.findRecommendations(exercise_tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * partialComplete is captured as a final copy when the call is made, so the background task
     * sees that value.
     */
    @Override
    void createWorkoutResult(final boolean partialComplete) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    WorkoutDetailActivity_ .super.createWorkoutResult(partialComplete);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an intent aimed at WorkoutDetailActivity_ and starts it from the fragment or context
     * it was created with. The extra setters return the builder, so calls chain, e.g.
     * intent(ctx).tag(t).autoStart(true).startForResult(1).
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WorkoutDetailActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor; both stay null when the
         * builder is built from a Context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WorkoutDetailActivity_ .class);
        }

        /**
         * The fragment's activity becomes the builder's context, so the fragment should be
         * attached to an activity when the builder is created.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutDetailActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutDetailActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in priority order: support fragment, then framework fragment, then
         * context. The support fragment path passes the intent without lastOptions. If the context
         * is not an Activity, startActivity is used, so requestCode is not applied and no result
         * comes back.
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
            // Wraps the launching context so the caller can make follow-up calls on it.
            return new PostActivityStarter(context);
        }

        public WorkoutDetailActivity_ .IntentBuilder_ id(int id) {
            return super.extra(WorkoutDetailActivity_ .ID_EXTRA, id);
        }

        public WorkoutDetailActivity_ .IntentBuilder_ tag(String tag) {
            return super.extra(WorkoutDetailActivity_ .TAG_EXTRA, tag);
        }

        public WorkoutDetailActivity_ .IntentBuilder_ autoStart(boolean autoStart) {
            return super.extra(WorkoutDetailActivity_ .AUTO_START_EXTRA, autoStart);
        }

        /**
         * The workout travels as a Serializable and is read back with getSerializable and a cast,
         * so Workout has to remain Serializable.
         */
        public WorkoutDetailActivity_ .IntentBuilder_ workoutExtra(Workout workoutExtra) {
            return super.extra(WorkoutDetailActivity_ .WORKOUT_EXTRA, workoutExtra);
        }

    }

}
