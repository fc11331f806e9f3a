/*
 * Wraps TopMenuActivity with the same injection and thread-routing scheme, plus three launch
 * extras. init_ fills the injected fields and reads the screen type, drawer lock and close flags
 * from the launch intent, all before super.onCreate. Each setContentView fires the view-changed
 * notifier, so onViewChanged binds the toolbar and frame container, wires the back and home
 * buttons, then calls setupMenu. A connectivity receiver listens only while the activity is
 * resumed. The remaining overrides post superclass calls to the main thread or a background
 * executor. IntentBuilder_ writes the extras that injectExtras_ reads back.
 */
package com.valravan.droiduk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopMenuActivity_
    extends TopMenuActivity
    implements HasViews, OnViewChangedListener {

    /**
     * The three key constants are shared by injectExtras_ and the builder's extra setters, so a
     * value written under one key is read back under the same key.
     */
    public static final String LOCK_DRAWER_EXTRA = "lockDrawer";
    public static final String SCREEN_TYPE_EXTRA = "screenType";
    public static final String SHOW_CLOSE_EXTRA = "showClose";
    /**
     * Listeners registered while this is the current notifier, during onCreate, are told each time
     * a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final android.content.IntentFilter intentFilter1_ = new android.content.IntentFilter();
    /**
     * Passes every connectivity broadcast to onConnectivityChange. It is only registered between
     * onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            TopMenuActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ and super.onCreate run, so view
        // listeners attach here, then puts the earlier notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extras, the client and the other injected fields are
        // set before the superclass uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast driven by the caller's target type. A mismatched view type throws
     * ClassCastException where the result is assigned, and an absent id gives null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Order matters: injectExtras_ runs after the beans are fetched and before the client is
     * built. setupAccountManager and setupEntitlements come last, after every field above is
     * assigned.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new com.valravan.droiduk.support.preferences.ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = com.valravan.droiduk.support.beans.UserDataBean_.getInstance_(this);
        logoutCleanup = com.valravan.droiduk.support.jobs.LogoutJob_.getInstance_(this);
        // Reads the launch intent's extras into screenType, lockDrawer and showClose before the
        // superclass onCreate sees them.
        injectExtras_();
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        client = new com.valravan.droiduk.support.requests.ValraVanApiRequests_(this);
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the layout is set triggers onViewChanged. All three overloads do this,
        // so binding follows whichever one the superclass calls, and repeats on each later call.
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
     * Launch entry points. The kind of argument passed, Context, platform Fragment or support
     * Fragment, decides which path startForResult takes.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups return null when the current layout lacks the id, and the fields are then
        // set to null.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        frameContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.frame_container));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        // The listeners are attached only when the buttons are present in the layout, so a layout
        // without them causes no error.
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopMenuActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button != null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopMenuActivity_.this.home();
                }

            }
            );
        }
        // Runs after the toolbar and frame container are assigned and the buttons wired.
        setupMenu();
    }

    /**
     * Each field is overwritten only when its key is present; missing keys leave the current
     * value. For example, an intent carrying only screenType = 2 sets screenType to 2 and leaves
     * lockDrawer and showClose unchanged. A null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SCREEN_TYPE_EXTRA)) {
                screenType = extras_.getInt(SCREEN_TYPE_EXTRA);
            }
            if (extras_.containsKey(LOCK_DRAWER_EXTRA)) {
                lockDrawer = extras_.getBoolean(LOCK_DRAWER_EXTRA);
            }
            if (extras_.containsKey(SHOW_CLOSE_EXTRA)) {
                showClose = extras_.getBoolean(SHOW_CLOSE_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras whenever a new intent is set, so the three fields follow the latest
     * intent. Keys the new intent lacks keep their earlier values, and nothing here rebuilds the
     * screen.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        // Registered after super.onResume and removed in onPause, so broadcasts arrive only while
        // the activity is in the foreground.
        super.onResume();
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistering comes before super.onPause, the reverse of the registration order.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posts the superclass call to the main thread with zero delay and returns before it runs,
        // so background callers can safely reach view code.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TopMenuActivity_.super.setupAndAttachHints(view);
            }

        }
                , 0);

    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Both showLoading overloads capture their arguments and post them, so the main thread
        // applies them in the order of the calls.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TopMenuActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
                , 0);

    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TopMenuActivity_.super.showLoading(isLoading, loadingText);
            }

        }
                , 0);

    }

    @Override
    public void reportOffline() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TopMenuActivity_.super.reportOffline();
            }

        }
                , 0);

    }

    @Override
    public void reportError(final String error) {
        // The error text is captured and shown later on the main thread, not while reportError is
        // still running.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TopMenuActivity_.super.reportError(error);
            }

        }
                , 0);

    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TopMenuActivity_.super.notify(event);
            }

        }
                , 0);

    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TopMenuActivity_.super.updateOnLocaleReceiveApi();
            }

        }
                , 0);

    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        // The flag is captured at call time. A connectivity change between posting and running
        // does not update the value the superclass receives.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TopMenuActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
                , 0);

    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TopMenuActivity_.super.showWorkoutDetail(workout);
            }

        }
                , 0);

    }

    @Override
    public void showClassDetail(final ClassType classType) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TopMenuActivity_.super.showClassDetail(classType);
            }

        }
                , 0);

    }

    @Override
    public void clearHints() {
        // Runs the superclass call on a background thread and returns immediately. A thrown
        // Throwable goes to the thread's default uncaught-exception handler instead of being lost
        // in the executor.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TopMenuActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );

    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // The token and flags are captured when called. The work runs later on a worker thread, so
        // nothing about its outcome is returned to the caller.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TopMenuActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );

    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TopMenuActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );

    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TopMenuActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );

    }

    @Override
    void checkTermsAndConditions() {
        // Like the other background calls here, this task has no delay, unlike the delayed
        // startUpdate in StartupActivity_.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TopMenuActivity_.super.checkTermsAndConditions();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );

    }

    @Override
    void syncStepData() {
        // Step syncing runs off the main thread. A failure reaches the default uncaught-exception
        // handler like the other background calls.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TopMenuActivity_.super.syncStepData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );

    }

    @Override
    public void checkStartJob() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TopMenuActivity_.super.checkStartJob();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );

    }

    /**
     * Builder for intents that open TopMenuActivity_. Only the constructor that takes a fragment
     * fills the matching fragment field.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TopMenuActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context and keeps the fragment so
            // startForResult can launch through it.
            super(fragment.getActivity(), TopMenuActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TopMenuActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Stores screenType under the key injectExtras_ reads. For example,
         * intent(ctx).screenType(3) makes the launched activity's screenType 3.
         */
        public IntentBuilder_ screenType(int screenType) {
            return super.extra(SCREEN_TYPE_EXTRA, screenType);
        }

        /**
         * Written under LOCK_DRAWER_EXTRA; if it is omitted, injectExtras_ leaves lockDrawer at
         * its existing value.
         */
        public IntentBuilder_ lockDrawer(boolean lockDrawer) {
            return super.extra(LOCK_DRAWER_EXTRA, lockDrawer);
        }

        /**
         * Sets the showClose extra read back by injectExtras_. The builder's return type lets
         * these setters be chained before start.
         */
        public IntentBuilder_ showClose(boolean showClose) {
            return super.extra(SHOW_CLOSE_EXTRA, showClose);
        }

    }

}
