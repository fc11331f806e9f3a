/*
 * Subclass of MetricGraphActivity that fills its fields, intent extras and views, attaches click
 * handlers, and moves selected superclass methods onto the UI thread or a background executor.
 * During onCreate, init_ runs inside a notifier swap, so this activity becomes a listener on its
 * own notifier. Preferences, beans, the API client, the DAO and the extras are all set before
 * super.onCreate. The later setContentView call then fires onViewChanged, which binds views,
 * attaches listeners and calls setViews. A connectivity receiver is registered only between
 * onResume and onPause, the database helper taken in init_ is released in onDestroy, and
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.valravan.droiduk.metric;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.metric.support.Metrics;
import com.valravan.droiduk.metric.support.TreeNode;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler_;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.DailyMetric;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MetricGraphActivity_
    extends MetricGraphActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_ and IntentBuilder_, so a builder extra is read back
     * only while both sides use the same string.
     */
    public static final String IS_MY_WORKOUT_FLOW_EXTRA = "isMyWorkoutFlow";
    public static final String IS_YEAR_EXTRA = "isYear";
    public static final String METRIC_TAG_EXTRA = "metricTag";
    public static final String METRI_TYPE_EXTRA = "metriType";
    public static final String M_TITLE_EXTRA = "mTitle";
    public static final String USER_METRICS_EXTRA = "userMetrics";
    /**
     * Holds this activity as its listener. It is the current notifier only while init_ registers
     * listeners, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Receives the connectivity-change action in init_ and is reused for each registration in
     * onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes each broadcast that matches intentFilter1_ to onConnectivityChange. The intent's
     * contents are not read.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;
    /**
     * Taken from OpenHelperManager in init_ so that userMetricsDao comes from this helper, and
     * released in onDestroy.
     */
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
        // attaches to it. The previous notifier is restored after super.onCreate, so code outside
        // this activity keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the superclass onCreate can already use
        // preferences, client, userMetricsDao and the extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView notifies listeners after inflating, and that triggers
        // onViewChanged.
        setContentView(R.layout.activity_metric_graph);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A caller expecting the wrong view type gets a ClassCastException
        // at its own assignment, not inside this method.
        return ((T) findViewById(id));
    }

    /**
     * Runs once per onCreate. If the DAO lookup fails, the error is only logged and userMetricsDao
     * is not assigned, but the rest of the setup still runs.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        errorHandler = CustomResponseHandler_.getInstance_(this);
        injectExtras_();
        // Only the connectivity-change action is added, so the receiver fires for network state
        // broadcasts and nothing else.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        client = new ValraVanApiRequests_(this);
        // Each activity instance takes one reference here, matched by releaseHelper in onDestroy.
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            userMetricsDao = databaseHelper_.getDao(UserMetrics.class);
        } catch (SQLException e) {
            Log.e("MetricGraphActivity_", "Could not create DAO userMetricsDao", e);
        }
        // Called after every field above is assigned, so both setup steps see the client,
        // preferences, beans and extras already in place.
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view overload notifies listeners, so views are bound whichever overload is
        // used. A later setContentView call binds views and attaches listeners again.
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
     * Entry point for launching this screen. For example,
     * intent(ctx).metriType(t).isYear(true).start() sends an intent carrying both extras.
     */
    public static MetricGraphActivity_.IntentBuilder_ intent(Context context) {
        return new MetricGraphActivity_.IntentBuilder_(context);
    }

    public static MetricGraphActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MetricGraphActivity_.IntentBuilder_(fragment);
    }

    public static MetricGraphActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new MetricGraphActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null. The field is still assigned, but its
        // click listener below is skipped.
        daily_metric_view = ((RecyclerView) hasViews.internalFindViewById(R.id.daily_metric_view));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        menu_more_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_more_button));
        previous_btn = ((ImageView) hasViews.internalFindViewById(R.id.previous_btn));
        next_btn = ((ImageView) hasViews.internalFindViewById(R.id.next_btn));
        time_label = ((TextView) hasViews.internalFindViewById(R.id.time_label));
        // The back and home buttons are needed only for click handling, so they are kept as locals
        // and never stored in fields.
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
        if (menu_more_button!= null) {
            menu_more_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showOptions();
                }

            }
            );
        }
        if (previous_btn!= null) {
            previous_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    movePrevious();
                }

            }
            );
        }
        if (next_btn!= null) {
            next_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    moveNext();
                }

            }
            );
        }
        // setViews runs only after every view field is assigned and each present listener is
        // attached.
        setViews();
    }

    /**
     * Each extra is read only when its key is present, so a missing key leaves the inherited field
     * as it was. For example, an intent with only isYear=true changes isYear and nothing else.
     * userMetrics is read as a Serializable and cast, so a value of another type throws
     * ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(METRI_TYPE_EXTRA)) {
                metriType = extras_.getString(METRI_TYPE_EXTRA);
            }
            if (extras_.containsKey(METRIC_TAG_EXTRA)) {
                metricTag = extras_.getString(METRIC_TAG_EXTRA);
            }
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = extras_.getString(M_TITLE_EXTRA);
            }
            if (extras_.containsKey(IS_YEAR_EXTRA)) {
                isYear = extras_.getBoolean(IS_YEAR_EXTRA);
            }
            if (extras_.containsKey(IS_MY_WORKOUT_FLOW_EXTRA)) {
                isMyWorkoutFlow = extras_.getBoolean(IS_MY_WORKOUT_FLOW_EXTRA);
            }
            if (extras_.containsKey(USER_METRICS_EXTRA)) {
                userMetrics = ((UserMetrics) extras_.getSerializable(USER_METRICS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacement intent. Views are not refreshed
        // by this call.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume and unregistering on pause keeps connectivity callbacks limited to
        // the time the activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring the registration made after super.onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Wraps the superclass body in UiThreadExecutor.runTask with an empty id and zero delay,
        // so the view work happens on the main thread even when a background task calls it. Every
        // UI-thread override below follows the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // This three-argument form and the two-argument form below are wrapped separately. Both
        // reach the main thread through the same executor.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.reportError(text);
            }

        }
        , 0);
    }

    /**
     * notify is protected, but it is still routed to the main thread like the public methods.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.dismissProgressBar();
            }

        }
        , 0);
    }

    @Override
    protected void showProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.showProgressBar();
            }

        }
        , 0);
    }

    /**
     * The list reference is passed as is, so changes made to it after this call and before the
     * task runs can be visible to the superclass renderList.
     */
    @Override
    protected void renderList(final ArrayList<DailyMetric> listData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.renderList(listData);
            }

        }
        , 0);
    }

    @Override
    protected void showHideMenuOptions(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.showHideMenuOptions(show);
            }

        }
        , 0);
    }

    /**
     * The flag is captured as a final parameter so the posted task uses the value given at call
     * time.
     */
    @Override
    protected void enableDisablePrevNext(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MetricGraphActivity_.super.enableDisablePrevNext(show);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the superclass body on BackgroundExecutor with an empty id and serial and zero
        // delay, so the caller returns without waiting. Every background override below follows
        // the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MetricGraphActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler so it is
                    // not lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The token and both flags are captured as final values so the background task uses what was
     * passed at call time.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MetricGraphActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Workout and class lookups both run off the main thread. showWorkoutDetail and
     * showClassDetail are the matching UI-thread wrappers.
     */
    @Override
    public void fetchWorkoutDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MetricGraphActivity_.super.fetchWorkoutDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MetricGraphActivity_.super.fetchClassDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Loading graph data runs off the main thread. Each call starts its own task, and nothing in
     * this override cancels an earlier one.
     */
    @Override
    protected void getMetricGraphData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MetricGraphActivity_.super.getMetricGraphData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Package-private like the superclass method it overrides. The tree search runs on a
     * background task with the given root.
     */
    @Override
    void startTreeSearch(final TreeNode<Metrics> root) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MetricGraphActivity_.super.startTreeSearch(root);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onDestroy() {
        // Releasing balances getHelper in init_. The field is cleared before super.onDestroy, so
        // this activity keeps no reference to a released helper.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Builds intents aimed at this class. Which constructor was used decides how startForResult
     * launches the intent: from a Context, a platform Fragment or a support Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MetricGraphActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MetricGraphActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The Context comes from fragment.getActivity(), so the fragment should be attached
            // when the builder is created.
            super(fragment.getActivity(), MetricGraphActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MetricGraphActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the support fragment first, then the platform fragment, then an Activity context.
         * A context that is not an Activity falls back to startActivity, so requestCode is not
         * used. The support-fragment call does not pass lastOptions.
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
            // The returned starter wraps the same context the builder was created with.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public MetricGraphActivity_.IntentBuilder_ metriType(String metriType) {
            return super.extra(METRI_TYPE_EXTRA, metriType);
        }

        public MetricGraphActivity_.IntentBuilder_ metricTag(String metricTag) {
            return super.extra(METRIC_TAG_EXTRA, metricTag);
        }

        public MetricGraphActivity_.IntentBuilder_ mTitle(String mTitle) {
            return super.extra(M_TITLE_EXTRA, mTitle);
        }

        /**
         * Stored as a boolean, matching getBoolean in injectExtras_.
         */
        public MetricGraphActivity_.IntentBuilder_ isYear(boolean isYear) {
            return super.extra(IS_YEAR_EXTRA, isYear);
        }

        public MetricGraphActivity_.IntentBuilder_ isMyWorkoutFlow(boolean isMyWorkoutFlow) {
            return super.extra(IS_MY_WORKOUT_FLOW_EXTRA, isMyWorkoutFlow);
        }

        /**
         * UserMetrics is stored as a Serializable extra, matching the getSerializable read on the
         * receiving side.
         */
        public MetricGraphActivity_.IntentBuilder_ userMetrics(UserMetrics userMetrics) {
            return super.extra(USER_METRICS_EXTRA, userMetrics);
        }

    }

}
