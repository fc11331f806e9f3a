/*
 * Extends HelpActivity with setup and threading around its help screen. During onCreate it injects
 * preferences and the user-data bean, asks for a window without a title, prepares a connectivity
 * intent filter and runs account and entitlement setup. Only then does it set the help layout,
 * which fires onViewChanged to bind views, hook up the back and home buttons and call setUp. While
 * the activity is resumed, a broadcast receiver forwards network connectivity changes to
 * onConnectivityChange. Many inherited methods are overridden only to re-run their parent logic on
 * the UI thread or on a background executor, and a nested builder creates intents that open this
 * activity.
 */
package com.valravan.droiduk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.github.johnkil.print.PrintButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpActivity_
    extends HelpActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier; each setContentView
     * overload below tells it to notify them once the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts with no actions; init_ adds the connectivity action, which has to happen before
     * onResume registers the receiver with this filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Delegates every broadcast it gets to onConnectivityChange, so it only sees what
     * intentFilter1_ lets through.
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
        // Makes this activity's notifier the current one, so that registerOnViewChangedListener in
        // init_ adds this instance to it; the old notifier is put back after super.onCreate so
        // later registrations are not caught here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate because the window feature request in init_ must come before
        // any content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes last so the listener is registered and fields are injected before onViewChanged
        // binds views and calls setUp.
        setContentView(R.layout.help);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's T must match the real view class, or the assignment at the
        // call site throws ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        // Adds this activity to whatever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The connectivity-change broadcast action; this is the only action the receiver listens
        // for.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Account and entitlement setup run here, before super.onCreate and before the layout is
        // set, so they cannot rely on bound views.
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the parent call, so the lookups in onViewChanged find the new layout's
        // views.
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
     * Entry points for the builder; pick the overload that matches the caller so that
     * startForResult sends the result back to the right component.
     */
    public static HelpActivity_.IntentBuilder_ intent(Context context) {
        return new HelpActivity_.IntentBuilder_(context);
    }

    public static HelpActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new HelpActivity_.IntentBuilder_(fragment);
    }

    public static HelpActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HelpActivity_.IntentBuilder_(supportFragment);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the current layout lacks that id; only the two click targets
        // below are null-checked before use.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        progress_terms = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_terms));
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        options_button = ((PrintButton) hasViews.internalFindViewById(R.id.options_button));
        // The home button is kept only as a local View because nothing but its click handler needs
        // it.
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (menu_back_button!= null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {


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
        // Called after all fields are assigned, and again every time any setContentView overload
        // runs, so setUp must tolerate repeat calls.
        setUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause; connectivity changes are only handled while the
        // activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Must stay matched with the registration in onResume, since unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posts the parent logic to the main thread with no delay, so this can be called safely
        // from background tasks that need to touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean wantLoading, final String message, final boolean showOnToolbarOnly) {
        // Both showLoading overloads run on the main thread, so background fetches can switch the
        // progress indicator directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.showLoading(wantLoading, message, showOnToolbarOnly);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean wantLoading, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.showLoading(wantLoading, message);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.reportError(message);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        // Analytics events are delivered to the parent handler on the main thread, whichever
        // thread raised them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean val) {
        // The boolean is captured as final so the posted Runnable sees the value from the time of
        // the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.updateLocaleChangeFragOnNetConn(val);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        // Lets a background fetch such as fetchWorkoutDetail hand its result straight to this
        // UI-thread wrapper.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the parent clearHints off the main thread; it must not touch views unless it goes
        // through one of the UI-thread wrappers.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HelpActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Passes any failure to the default uncaught-exception handler, so errors are
                    // reported as a crash would be rather than dropped silently inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String postData, final boolean isSocial, final boolean isTermsUpdated) {
        // The terms update runs on a background thread; any progress or error display from it has
        // to go through the UI-thread wrappers such as showLoading and reportError.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HelpActivity_.super.updateTermsAndconditions(postData, isSocial, isTermsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutId) {
        // Workout and class detail fetches run in the background, which suits network work; their
        // results are expected to reach the screen through showWorkoutDetail or showClassDetail.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HelpActivity_.super.fetchWorkoutDetail(workoutId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HelpActivity_.super.fetchClassDetail(classId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an intent for HelpActivity_ and remembers which fragment, if any, started it, so a
     * result can be delivered back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HelpActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HelpActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Takes its context from the fragment's host activity, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), HelpActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HelpActivity_.class);
            fragmentSupport_ = fragment;
        }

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
                        // A context that is not an Activity cannot receive results, so the
                        // activity is started normally and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context so the caller can chain further actions after the launch.
            return new PostActivityStarter(context);
        }

    }

}
