/*
 * Opens the log-result screen and wires it to LogResultActivity's logic. Before the parent's
 * onCreate runs, it injects preferences, a user data bean and the intent extras. Once the layout
 * is set, it looks up the views, attaches click handlers and calls setUp. A connectivity broadcast
 * receiver is registered only while the screen is resumed. Most overrides re-route parent methods,
 * either onto the main thread through UiThreadExecutor or onto BackgroundExecutor, and the nested
 * IntentBuilder_ builds and starts the intent that carries the title and user-metrics extras.
 */
package com.valravan.droiduk.logresult.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LogResultActivity_
    extends LogResultActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (writing) and injectExtras_ (reading), so both sides
     * must keep using these constants.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String USER_METRICS_EXTRA = "userMetrics";
    /**
     * Collects the listeners registered during init_ and fires them whenever any setContentView
     * variant runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Left empty at construction; init_ adds the connectivity action, and onResume uses the filter
     * to register the receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Receives connectivity broadcasts only between onResume and onPause, and forwards each one to
     * onConnectivityChange.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the static current one, so the static
        // registerOnViewChangedListener call inside init_ attaches to it; the previous notifier is
        // put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so injected fields and extras are already set when the
        // parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the previous notifier is restored; it still reaches onViewChanged because
        // the override notifies the instance field directly.
        setContentView(R.layout.activity_log_result);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Order matters: the bean and preferences exist and the extras are read before
     * setupAccountManager and setupEntitlements run.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each of the three setContentView variants notifies the listeners, so every layout swap
     * rebinds all view fields, reattaches the handlers and calls setUp again.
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
     * Entry points for IntentBuilder_, one per kind of launcher, so startForResult can later pick
     * the right start call.
     */
    public static LogResultActivity_.IntentBuilder_ intent(Context context) {
        return new LogResultActivity_.IntentBuilder_(context);
    }

    public static LogResultActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LogResultActivity_.IntentBuilder_(fragment);
    }

    public static LogResultActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LogResultActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * A view id missing from the layout yields a null field. Click listeners are attached only to
     * non-null views, but the other fields are assigned without a check.
     */
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        ll_body_weight = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_body_weight));
        ll_weight = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_weight));
        ll_duration = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_duration));
        ll_reps = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_reps));
        ll_date = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_date));
        ll_distance = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_distance));
        select_body_weight = ((TextView) hasViews.internalFindViewById(R.id.select_body_weight));
        select_weight = ((TextView) hasViews.internalFindViewById(R.id.select_weight));
        select_duration = ((TextView) hasViews.internalFindViewById(R.id.select_duration));
        select_reps = ((TextView) hasViews.internalFindViewById(R.id.select_reps));
        select_distance = ((TextView) hasViews.internalFindViewById(R.id.select_distance));
        select_date = ((TextView) hasViews.internalFindViewById(R.id.select_date));
        title_log_result = ((TextView) hasViews.internalFindViewById(R.id.title_log_result));
        log_option = ((Button) hasViews.internalFindViewById(R.id.log_option));
        progressBar = ((FrameLayout) hasViews.internalFindViewById(R.id.progressBar));
        // The back and home buttons are kept only as locals, because they are needed solely to
        // attach their click handlers.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LogResultActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LogResultActivity_.this.home();
                }

            }
            );
        }
        if (select_body_weight!= null) {
            select_body_weight.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LogResultActivity_.this.selectBodyWeightClick();
                }

            }
            );
        }
        if (select_weight!= null) {
            select_weight.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LogResultActivity_.this.selectWeightClick();
                }

            }
            );
        }
        if (select_duration!= null) {
            select_duration.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LogResultActivity_.this.selectDurationClick();
                }

            }
            );
        }
        if (select_reps!= null) {
            select_reps.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LogResultActivity_.this.selectRepsClick();
                }

            }
            );
        }
        if (select_distance!= null) {
            select_distance.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LogResultActivity_.this.selectDistanceClick();
                }

            }
            );
        }
        if (select_date!= null) {
            select_date.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LogResultActivity_.this.selectDate();
                }

            }
            );
        }
        if (log_option!= null) {
            log_option.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LogResultActivity_.this.logMetric();
                }

            }
            );
        }
        // Called last, so every view field above is bound before setUp runs.
        setUp();
    }

    /**
     * A missing bundle or key leaves the existing field value untouched. It does not clear it to
     * null, so a later intent without title keeps the earlier title.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(USER_METRICS_EXTRA)) {
                // If the serializable stored under the key is not a UserMetrics, this cast throws
                // ClassCastException.
                userMetrics = ((UserMetrics) extras_.getSerializable(USER_METRICS_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras whenever the intent is replaced. For example, a new intent with only a title
     * updates title but keeps the previous userMetrics.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so each register has a matching
        // unregister and no broadcasts arrive while paused.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, so no connectivity callback can run after the activity
        // starts pausing.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Schedules the parent call on the main thread with zero delay, so worker threads may call
        // this method. The same pattern is used by each override down to showClassDetail.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LogResultActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // The three-argument and two-argument showLoading overloads are each routed to the main
        // thread separately, so calling either one is allowed from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LogResultActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LogResultActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LogResultActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LogResultActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    /**
     * Analytics notification also goes through the main thread, so any view work in the parent's
     * notify stays on it.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LogResultActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LogResultActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        // The flag is captured as final, so the value seen by the parent is the one passed at call
        // time, even though the call runs later.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LogResultActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LogResultActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LogResultActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the parent call on a BackgroundExecutor thread with no delay. Any Throwable is
        // handed to the default uncaught-exception handler, so failures are reported rather than
        // lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LogResultActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // The three arguments are captured as finals, so the background task uses the values
        // passed at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LogResultActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // The workout fetch runs off the main thread; the parent is expected to pass results on
        // through showWorkoutDetail, which the override moves back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LogResultActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        // The class-type fetch follows the same pattern as fetchWorkoutDetail, with
        // showClassDetail as its main-thread counterpart.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LogResultActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity. The title and userMetrics extras are set through
     * its setters, and the constructor used decides how startForResult launches.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LogResultActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used.
         * Both stay null when the builder is made from a plain context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LogResultActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context, so the fragment must be attached when the
         * builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LogResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LogResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses a launcher in priority order: support fragment, platform fragment, Activity
         * context, then any other context. In the last case a plain startActivity is used, so the
         * request code is dropped and no result comes back. The support-fragment path does not
         * pass lastOptions.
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

        public IntentBuilder_ title(String title) {
            // Stored under TITLE_EXTRA, which injectExtras_ reads back into the title field.
            return super.extra(TITLE_EXTRA, title);
        }

        public IntentBuilder_ userMetrics(UserMetrics userMetrics) {
            // UserMetrics is stored as a serializable extra, which is why injectExtras_ uses
            // getSerializable and a cast to read it.
            return super.extra(USER_METRICS_EXTRA, userMetrics);
        }

    }

}
