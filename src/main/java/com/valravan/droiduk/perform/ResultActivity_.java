/*
 * Shows a workout result screen by extending ResultActivity with dependency setup, intent extras,
 * view binding and thread routing. onCreate installs this activity's own view-change notifier,
 * runs init_ (fields, extras, window feature, connectivity filter) before the base onCreate, then
 * restores the previous notifier and sets the layout. Setting content fires onViewChanged, which
 * looks up the views, attaches click handlers and finally calls setup(). While resumed,
 * connectivity broadcasts are forwarded to onConnectivityChange. Some base methods are redirected
 * to the UI thread and others to a background executor, and IntentBuilder_ builds the launching
 * intent carrying the result id.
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
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.perform.support.ResultAdapter_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.DashboardJob_;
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

public final class ResultActivity_
    extends ResultActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key for the result id; injectExtras_ and IntentBuilder_.workoutResultID spell the same
     * key as a literal, so all three must stay identical.
     */
    public final static String WORKOUT_RESULT_ID_EXTRA = "workoutResultID";
    /**
     * Collects the listener registered in init_, because onCreate makes it the current notifier
     * for that call; setContentView later fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the connectivity action, and onResume registers the receiver with
     * it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast to onConnectivityChange; it only receives between onResume
     * and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            ResultActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned previous notifier is kept so it can be put back once init_ has registered
        // this activity on our notifier instead of someone else's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate so injected fields and the no-title window feature are in
        // place first; window features must be requested before any content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so onViewChanged and setup() run here, after the base
        // onCreate has finished.
        setContentView(R.layout.workout_result);
    }

    /**
     * The cast is unchecked: T is taken from the caller's assignment, so a view of another type
     * fails with ClassCastException at the call site.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * setupAccountManager and setupEntitlements come last, after preferences, the shared instances
     * and the extras have been assigned.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        adapter = ResultAdapter_.getInstance_(this);
        db = WorkoutDatabase_.getInstance_(this);
        dashboardJob = DashboardJob_.getInstance_(this);
        injectExtras_();
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each overload notifies after the base call, so every new layout rebinds the view fields and
     * runs setup() again.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this screen from a context, a platform fragment or a support
     * fragment.
     */
    public static ResultActivity_.IntentBuilder_ intent(Context context) {
        return new ResultActivity_.IntentBuilder_(context);
    }

    public static ResultActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ResultActivity_.IntentBuilder_(fragment);
    }

    public static ResultActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ResultActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Missing views are tolerated: a null lookup only skips that click listener. setup() is called
     * after all view fields are assigned, so it can rely on them being looked up.
     */
    public void onViewChanged(HasViews hasViews) {
        menu_close_button = hasViews.internalFindViewById(R.id.menu_close_button);
        workout_results = ((ListView) hasViews.internalFindViewById(R.id.workout_results));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ResultActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ResultActivity_.this.home();
                }

            }
            );
        }
        if (menu_close_button!= null) {
            menu_close_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ResultActivity_.this.goBack();
                }

            }
            );
        }
        setup();
    }

    /**
     * An intent carrying workoutResultID 42 sets the field to 42; with no extras or no such key
     * the field keeps its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("workoutResultID")) {
                workoutResultID = extras_.getInt("workoutResultID");
            }
        }
    }

    /**
     * Re-reads extras so the new intent's id replaces the old one; if the new intent lacks the
     * key, the earlier id remains.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so the receiver is active
        // only while the screen is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    public void onPause() {
        // Unregisters before the base onPause so no broadcast reaches the activity once pausing
        // has begun.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * This and the following overrides down to renderContent pass the call to UiThreadExecutor
     * with an empty id and zero delay, so the base method runs on the main thread whichever thread
     * calls it.
     */
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.notify(event);
            }

        }
        , 0);
    }

    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ResultActivity_.super.renderContent();
            }

        }
        , 0);
    }

    /**
     * This and the following overrides run the base method as a BackgroundExecutor task with an
     * empty id, zero delay and an empty serial, so callers return at once. Any Throwable is handed
     * to the default uncaught-exception handler rather than being lost inside the executor.
     */
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ResultActivity_.super.clearHints();
                } catch (Throwable e) {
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
                    ResultActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    ResultActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    ResultActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void loadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ResultActivity_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Remembers which kind of caller created it, so startForResult can launch through that same
     * caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ResultActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment should
            // already be attached when the builder is created.
            super(fragment.getActivity(), ResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries a support fragment first, then a platform fragment, then an Activity context; any
         * other context falls back to startActivity, where requestCode is ignored and no result
         * comes back. The support-fragment path does not pass lastOptions.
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

        /**
         * For example, workoutResultID(7) stores 7 under the key that injectExtras_ reads, and
         * returns this builder so further calls can be chained.
         */
        public ResultActivity_.IntentBuilder_ workoutResultID(int workoutResultID) {
            return ((ResultActivity_.IntentBuilder_) super.extra("workoutResultID", workoutResultID));
        }

    }

}
