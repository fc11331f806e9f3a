/*
 * Wraps the workout history screen with AndroidAnnotations plumbing: it injects resources,
 * singletons and the optional workout id extra, binds views once a layout is set, and routes
 * selected superclass calls onto the UI thread or a background executor. Creation runs init_
 * first, then the superclass onCreate, then sets the layout, which fires onViewChanged to find the
 * views, attach click handlers and call setup. A connectivity receiver is live only between
 * onResume and onPause. The nested IntentBuilder_ is how callers build and launch this screen with
 * a workout id.
 */
package com.valravan.droiduk.workout;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.valravan.droiduk.workout.support.WorkoutResultAdapter_;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutHistoryActivity_
    extends WorkoutHistoryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects view listeners registered during init_ and tells them
     * when a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String WORKOUT_ID_EXTRA = "workoutID";
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to onConnectivityChange; it is registered in onResume
     * and removed in onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped for this instance's one so that
        // registerOnViewChangedListener in init_ lands here, and the previous one is restored
        // afterwards so other screens are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the superclass onCreate, so injected fields are already set when
        // superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers notifyViewChanged, which calls onViewChanged, binds the
        // views and calls setup; setup therefore always sees bound views.
        setContentView(R.layout.workout_history);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        this.preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.heading = resources_.getString(R.string.PREVIOUS_WORKOUT_LIST_ZERO_CONTENT_TITLE);
        this.message = resources_.getString(R.string.PREVIOUS_WORKOUT_LIST_ZERO_CONTENT_DESCRIPTION);
        textColor = ContextCompat.getColor(this, R.color.text);
        userDataBean = UserDataBean_.getInstance_(this);
        adapter = WorkoutResultAdapter_.getInstance_(this);
        workoutDatabase = WorkoutResultDatabase_.getInstance_(this);
        db = WorkoutDatabase_.getInstance_(this);
        injectExtras_();
        // Window features must be requested before any content is set, which is why this sits in
        // init_ ahead of the setContentView call in onCreate.
        supportRequestWindowFeature(1);
        // The filter is only filled here and used in onResume, so the receiver hears connectivity
        // changes only.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change re-runs onViewChanged, so setup runs again and views are re-bound
        // whenever content is replaced.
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

    public static WorkoutHistoryActivity_ .IntentBuilder_ intent(Context context) {
        return new WorkoutHistoryActivity_ .IntentBuilder_(context);
    }

    public static WorkoutHistoryActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new WorkoutHistoryActivity_ .IntentBuilder_(fragment);
    }

    public static WorkoutHistoryActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WorkoutHistoryActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups may return null if the layout lacks an id; title and result_list_view are
        // assigned without a check, while the two buttons below get listeners only when present.
        title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        result_list_view = ((ListView) hasViews.internalFindViewById(R.id.list));
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (menu_back_button!= null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    home();
                }

            }
            );
        }
        // Called last so setup can rely on title, the back button and the list view already being
        // assigned.
        setup();
    }

    /**
     * workoutID changes only when the extra is present; with no extras or no key it keeps whatever
     * value it already held.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WORKOUT_ID_EXTRA)) {
                workoutID = extras_.getInt(WORKOUT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras keeps workoutID in step with a replacement intent, such as one
        // delivered to an already running instance.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause; an unregister without a
        // matching register would throw, so the two must stay balanced.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * Each UiThreadExecutor override defers the superclass call to the UI thread with no delay,
     * letting background work safely trigger view updates; parameters are final so the Runnable
     * can capture them.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutHistoryActivity_ .super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Both showLoading overloads hand off separately, so a caller on any thread can toggle the
        // loading indicator.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutHistoryActivity_ .super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutHistoryActivity_ .super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutHistoryActivity_ .super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutHistoryActivity_ .super.reportError(error);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutHistoryActivity_ .super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutHistoryActivity_ .super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutHistoryActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        // showWorkoutDetail and showClassDetail are the UI-thread halves that display results,
        // presumably after fetchWorkoutDetail and fetchClassDetail finish on the background
        // executor.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutHistoryActivity_ .super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WorkoutHistoryActivity_ .super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Background tasks use an empty id, zero delay and an empty serial key; any Throwable is
        // passed to the thread's default uncaught exception handler instead of being lost in the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    WorkoutHistoryActivity_ .super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // The terms update is moved off the UI thread with the same error routing as the other
        // background tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    WorkoutHistoryActivity_ .super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // The superclass fetch runs on the background executor, so the caller returns at once and
        // results must come back through a UI-thread method.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    WorkoutHistoryActivity_ .super.fetchWorkoutDetail(workoutTag);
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
                    WorkoutHistoryActivity_ .super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this screen; which start path is taken depends on whether it
     * was created from a Context, a platform Fragment or a support Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WorkoutHistoryActivity_ .IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, by the matching constructor; both stay
         * null when built from a Context.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WorkoutHistoryActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), WorkoutHistoryActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutHistoryActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment is checked first and launched without lastOptions, while the
            // platform fragment path passes them; result callbacks go to whichever fragment
            // started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // and the screen is simply started; such callers get no onActivityResult.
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
         * Stores the id under WORKOUT_ID_EXTRA, the same key injectExtras_ reads, so for example
         * workoutID(42) makes the opened screen's workoutID equal 42.
         */
        public WorkoutHistoryActivity_ .IntentBuilder_ workoutID(int workoutID) {
            return super.extra(WORKOUT_ID_EXTRA, workoutID);
        }

    }

}
