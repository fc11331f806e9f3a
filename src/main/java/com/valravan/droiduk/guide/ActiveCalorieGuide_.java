/*
 * Subclass of ActiveCalorieGuide that does the wiring its annotations ask for. It injects intent
 * extras, binds views and click listeners, keeps a connectivity receiver registered while resumed,
 * and moves selected base-class methods onto the UI thread or a background executor. Control runs
 * onCreate, then init_, then super.onCreate, then setContentView, whose override notifies
 * onViewChanged; that binds the views and finally calls setUp. The nested IntentBuilder_ writes
 * extras under the same key constants that injectExtras_ reads, so launch intents built with it
 * arrive in the fields.
 */
package com.valravan.droiduk.guide;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public final class ActiveCalorieGuide_
    extends ActiveCalorieGuide
    implements HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_ writes extras under these keys and injectExtras_ reads them; if one side
     * changed a key alone, the value would never be found and the field would keep its default.
     */
    public final static String METRI_TYPE_EXTRA = "metriType";
    public final static String METRIC_TAG_EXTRA = "metricTag";
    public final static String M_TITLE_EXTRA = "mTitle";
    public final static String IS_YEAR_EXTRA = "isYear";
    public final static String IS_MY_WORKOUT_FLOW_EXTRA = "isMyWorkoutFlow";
    public final static String USER_METRICS_EXTRA = "userMetrics";
    /**
     * Per-instance notifier that holds the listener registered in init_ and fires it from each
     * setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Filled with the connectivity action in init_ and used to register the receiver in onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to the inherited onConnectivityChange while the
     * activity is between onResume and onPause.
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
        // The static current notifier is swapped for this instance's one so that
        // registerOnViewChangedListener in init_ attaches here; it is restored after
        // super.onCreate so later registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This runs before super.onCreate so that preferences, the user data bean, the extras and
        // the account and entitlement setup are ready before base-class creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers notifyViewChanged through the override below, which binds the views and
        // calls setUp, so setUp runs only once the layout exists.
        setContentView(R.layout.activity_perform_guide);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for the wrong view type fails at the caller's assignment,
        // not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners after setting the content, so views are
        // bound again whichever overload is used.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starts an IntentBuilder_ whose chained setters add extras before the activity is started.
     */
    public static ActiveCalorieGuide_.IntentBuilder_ intent(Context context) {
        return new ActiveCalorieGuide_.IntentBuilder_(context);
    }

    public static ActiveCalorieGuide_.IntentBuilder_ intent(Fragment fragment) {
        return new ActiveCalorieGuide_.IntentBuilder_(fragment);
    }

    public static ActiveCalorieGuide_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new ActiveCalorieGuide_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the layout lacks that id; listeners below are attached
        // only to views that were found.
        next = ((TextView) hasViews.internalFindViewById(R.id.next));
        exit = ((TextView) hasViews.internalFindViewById(R.id.exit));
        hintDetail = ((TextView) hasViews.internalFindViewById(R.id.hint_detail));
        counter = ((TextView) hasViews.internalFindViewById(R.id.counter));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.list_item_icon));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        // The back and home buttons are needed only for their listeners, so they stay local; each
        // one found calls the inherited back or home.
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
        if (next!= null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActiveCalorieGuide_.this.next();
                }

            }
            );
        }
        if (exit!= null) {
            exit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActiveCalorieGuide_.this.exit();
                }

            }
            );
        }
        // setUp is called last so that it sees every bound view, including the toolbar it passes
        // to the base class.
        setUp();
    }

    private void injectExtras_() {
        // With no extras bundle, every field keeps its current value; an absent key likewise
        // leaves its field alone, so on first launch booleans stay false and strings stay null.
        Bundle extras_ = this.getIntent().getExtras();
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
                // The value is read back as a Serializable and cast, matching how
                // IntentBuilder_.userMetrics stores it.
                userMetrics = ((UserMetrics) extras_.getSerializable(USER_METRICS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again so a replacement intent updates the fields; views already showing
        // old values are not refreshed here.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the calls paired, so the
        // receiver is registered only while resumed and is never unregistered twice.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Each override of this kind wraps the base method in a Runnable handed to
        // UiThreadExecutor with zero delay, so callers on any thread get the base code run on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActiveCalorieGuide_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActiveCalorieGuide_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActiveCalorieGuide_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActiveCalorieGuide_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActiveCalorieGuide_.super.reportError(error);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActiveCalorieGuide_.super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActiveCalorieGuide_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActiveCalorieGuide_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActiveCalorieGuide_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActiveCalorieGuide_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Overrides of this kind run the base method on BackgroundExecutor and return at once; the
        // caller gets no result or exception back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ActiveCalorieGuide_.super.clearHints();
                } catch (Throwable e) {
                    // A Throwable from the task goes to the default uncaught-exception handler
                    // rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ActiveCalorieGuide_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ActiveCalorieGuide_.super.fetchWorkoutDetail(workoutTag);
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


            @Override
            public void execute() {
                try {
                    ActiveCalorieGuide_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActiveCalorieGuide_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActiveCalorieGuide_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The hosting activity serves as the context, and the fragment is kept so that
            // startForResult launches through it.
            super(fragment.getActivity(), ActiveCalorieGuide_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActiveCalorieGuide_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches through the support fragment if one is set, otherwise the framework fragment,
         * otherwise an Activity context via ActivityCompat; any other context can only start the
         * activity without a result, so requestCode is not used there.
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
         * Each setter stores its value under the matching key constant and returns the builder for
         * chaining.
         */
        public ActiveCalorieGuide_.IntentBuilder_ metriType(String metriType) {
            return super.extra(METRI_TYPE_EXTRA, metriType);
        }

        public ActiveCalorieGuide_.IntentBuilder_ metricTag(String metricTag) {
            return super.extra(METRIC_TAG_EXTRA, metricTag);
        }

        public ActiveCalorieGuide_.IntentBuilder_ mTitle(String mTitle) {
            return super.extra(M_TITLE_EXTRA, mTitle);
        }

        public ActiveCalorieGuide_.IntentBuilder_ isYear(boolean isYear) {
            return super.extra(IS_YEAR_EXTRA, isYear);
        }

        public ActiveCalorieGuide_.IntentBuilder_ isMyWorkoutFlow(boolean isMyWorkoutFlow) {
            return super.extra(IS_MY_WORKOUT_FLOW_EXTRA, isMyWorkoutFlow);
        }

        public ActiveCalorieGuide_.IntentBuilder_ userMetrics(UserMetrics userMetrics) {
            return super.extra(USER_METRICS_EXTRA, userMetrics);
        }

    }

}
