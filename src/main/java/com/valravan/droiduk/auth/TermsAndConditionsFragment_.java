/*
 * Extends TermsAndConditionsFragment to wire up the activity: it binds preferences and beans,
 * looks up views, attaches click listeners and moves annotated methods onto the right thread.
 * onCreate installs this instance's view-change notifier while init_ runs, and then setContentView
 * triggers onViewChanged, which binds the views and calls setup. Overrides that use
 * UiThreadExecutor pass the parent call to the main thread. Overrides that use BackgroundExecutor
 * run it on a worker thread and pass any throwable to the default uncaught handler. A connectivity
 * receiver is active only between onResume and onPause, and IntentBuilder_ builds and sends the
 * intent that starts this activity.
 */
package com.valravan.droiduk.auth;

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
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermsAndConditionsFragment_
        extends TermsAndConditionsFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and is notified after each setContentView, which
     * drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter_ = new IntentFilter();
    /**
     * Passes every connectivity broadcast to the inherited onConnectivityChange, on the main
     * thread where receivers run.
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
        // Swapping in this instance's notifier makes the registration in init_ land on
        // onViewChangedNotifier_. The previous notifier is restored after super.onCreate, so later
        // registrations elsewhere are not captured by this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This comes after super.onCreate and after the notifier is restored. Its override fires
        // notifyViewChanged, so onViewChanged and then setup run inside onCreate.
        setContentView(R.layout.terms_conditions);
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        preferences = new ValraVanPreferences_(this);
        // Registers on whichever notifier is current, which at this point is
        // onViewChangedNotifier_ because onCreate swapped it in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        // Only this action is matched, so the receiver reacts only to connectivity change
        // broadcasts.
        intentFilter_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // These inherited setups run before super.onCreate, because init_ is called first in
        // onCreate.
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each setContentView variant notifies the listeners, so views are looked up again and setup
     * runs again whenever the layout is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_ .notifyViewChanged(this);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned, not here.
        return ((T) findViewById(id));
    }

    /**
     * Each of the three factories wraps its argument in IntentBuilder_, which decides later how to
     * start the activity.
     */
    public static TermsAndConditionsFragment_ .IntentBuilder_ intent(Context context) {
        return new TermsAndConditionsFragment_ .IntentBuilder_(context);
    }

    public static TermsAndConditionsFragment_ .IntentBuilder_ intent(Fragment fragment) {
        return new TermsAndConditionsFragment_ .IntentBuilder_(fragment);
    }

    public static TermsAndConditionsFragment_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TermsAndConditionsFragment_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null if the layout lacks an id. These three fields are assigned without a
        // check, and setup uses them directly.
        webView = ((WebView) hasViews.internalFindViewById(R.id.terms_view));
        progress_terms = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_terms));
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_menu_close_button = hasViews.internalFindViewById(R.id.menu_close_button);
        // Listeners are attached only to buttons present in the layout. back and home are
        // inherited, and close maps to exit, which finishes the activity.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TermsAndConditionsFragment_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TermsAndConditionsFragment_.this.home();
                }

            }
            );
        }
        if (view_menu_close_button!= null) {
            view_menu_close_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TermsAndConditionsFragment_.this.exit();
                }

            }
            );
        }
        // setup runs last, after every field and listener is set, because it reads mToolbar and
        // the bound views.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps broadcasts limited to the
        // foreground. The pairing matters because unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // The parent call is passed to the main thread with an empty id and no delay, so callers
        // on any thread can use this view-touching method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean show, final String loadingSubtitle, final boolean includeTitle) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.showLoading(show, loadingSubtitle, includeTitle);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean show, final String loadingSubtitle) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.showLoading(show, loadingSubtitle);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.reportError(errorMessage);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkConnected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.updateLocaleChangeFragOnNetConn(isNetworkConnected);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    /**
     * retrieveUrl calls this from a worker thread, so the parent's WebView calls are moved onto
     * the main thread, where Android requires them.
     */
    @Override
    void goToLink(final String url) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAndConditionsFragment_.super.goToLink(url);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // The parent call runs on a worker thread. Any throwable is passed to the default uncaught
        // handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TermsAndConditionsFragment_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String ac, final boolean isSocial, final boolean updatePwd) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TermsAndConditionsFragment_.super.updateTermsAndconditions(ac, isSocial, updatePwd);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TermsAndConditionsFragment_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TermsAndConditionsFragment_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void retrieveUrl(final String CountryCode) {
        // The task carries the id "cancel_on_destroy", so a cancel by that id can target it. The
        // parent method catches Exception itself, so only errors reach the uncaught handler here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0, "") {


            @Override
            public void execute() {
                try {
                    TermsAndConditionsFragment_.super.retrieveUrl(CountryCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the explicit intent for this activity and records the fragment it came from, if any,
     * so startForResult can deliver the result to the right place.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<TermsAndConditionsFragment_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TermsAndConditionsFragment_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is taken from fragment.getActivity(), so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), TermsAndConditionsFragment_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TermsAndConditionsFragment_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The order of preference is support fragment, then platform fragment, then an Activity
         * context, then a plain startActivity. For example, a builder made from a Service context
         * reaches the last branch, which starts the activity with no result delivered. The support
         * fragment branch does not pass lastOptions.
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
            // The returned starter is bound to the builder's context, not to the fragment.
            return new PostActivityStarter(context);
        }

    }

}
