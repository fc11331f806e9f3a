/*
 * Subclass of LogInSignUpOptionActivity that binds the layout's views, click handlers, a
 * connectivity receiver and thread dispatch around the superclass logic. onCreate installs this
 * instance's notifier while init_ and super.onCreate run, then calls setContentView. That call
 * notifies the notifier, which calls back into onViewChanged to look up views, attach listeners
 * and call setUp. Overridden display methods re-post the superclass call to the main thread, and
 * the fetch, update and clear methods run the superclass call on a worker thread. IntentBuilder_
 * starts the activity from a Context, a framework Fragment or a support Fragment.
 */
package com.valravan.droiduk;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LogInSignUpOptionActivity_
    extends LogInSignUpOptionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_ and is notified after every setContentView
     * overload, so view lookups rerun whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Empty until init_ adds the connectivity action; onResume registers the receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast to onConnectivityChange; it is registered only between
     * onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override

        public void onReceive(Context context, Intent intent) {
            LogInSignUpOptionActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the global one so the registerOnViewChangedListener call
        // in init_ attaches to it, and restores the previous one once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the fields it sets exist before the superclass code
        // runs, and the window feature is requested before any content is added, as Android
        // requires.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs last, after the previous notifier is restored; this override notifies
        // onViewChangedNotifier_, so onViewChanged runs here.
        setContentView(R.layout.activity_signin_option);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type surfaces as a ClassCastException where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

    /**
     * Sets preferences and the user data bean, registers this instance for view-change callbacks
     * and prepares the connectivity filter, then calls setupAccountManager and setupEntitlements
     * in that order.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        // Has to run before setContentView, which onCreate calls only after init_ returns.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each overload notifies only after the super call, so lookups in onViewChanged see the new
     * views; setting content again rebinds the fields, reattaches the listeners and calls setUp
     * again.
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
     * Entry points that return an IntentBuilder_ for this activity class; the Fragment variants
     * also remember the fragment so results return to it.
     */
    public static LogInSignUpOptionActivity_.IntentBuilder_ intent(Context context) {
        return new LogInSignUpOptionActivity_.IntentBuilder_(context);
    }

    public static LogInSignUpOptionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LogInSignUpOptionActivity_.IntentBuilder_(fragment);
    }

    public static LogInSignUpOptionActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LogInSignUpOptionActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Looks up each view by id; an id missing from the layout yields null, and that view then gets
     * no click listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        signupBtn = ((Button) hasViews.internalFindViewById(R.id.signupBtn));
        logInBtn = ((Button) hasViews.internalFindViewById(R.id.logInBtn));
        skipTxt = ((TextView) hasViews.internalFindViewById(R.id.skipTxt));
        parentView = ((RelativeLayout) hasViews.internalFindViewById(R.id.parentView));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        titleIndicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.titles));
        // The back and home buttons are not kept in fields; they are looked up only to attach the
        // back and home handlers.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new android.view.View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    LogInSignUpOptionActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new android.view.View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    LogInSignUpOptionActivity_.this.home();
                }

            }
            );
        }
        if (signupBtn!= null) {
            signupBtn.setOnClickListener(new android.view.View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    LogInSignUpOptionActivity_.this.signUpBtnClicked();
                }

            }
            );
        }
        if (logInBtn!= null) {
            logInBtn.setOnClickListener(new android.view.View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    LogInSignUpOptionActivity_.this.login();
                }

            }
            );
        }
        if (skipTxt!= null) {
            skipTxt.setOnClickListener(new android.view.View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    LogInSignUpOptionActivity_.this.skipNow();
                }

            }
            );
        }
        // Called once all fields are bound and the listeners attached, so setUp can use the views,
        // though any view missing from the layout is still null.
        setUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, so no connectivity callback arrives while the activity
        // is pausing.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * Routes the superclass call through UiThreadExecutor so it runs on the main thread; a caller
     * on another thread may return before it has run.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                LogInSignUpOptionActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    /**
     * Same main-thread dispatch, so worker threads can toggle the loading indicator.
     */
    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                LogInSignUpOptionActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                LogInSignUpOptionActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    /**
     * Also dispatched to the main thread, so the offline report can be triggered from a worker
     * thread.
     */
    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                LogInSignUpOptionActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    /**
     * The error text is captured as final and passed unchanged to the superclass on the main
     * thread.
     */
    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                LogInSignUpOptionActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    /**
     * Analytics notification is also moved to the main thread, keeping the event object captured
     * for the later call.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                LogInSignUpOptionActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                LogInSignUpOptionActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                LogInSignUpOptionActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    /**
     * The workout is shown on the main thread; fetchWorkoutDetail, which runs on a worker thread,
     * can therefore hand results here.
     */
    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                LogInSignUpOptionActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                LogInSignUpOptionActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    /**
     * Runs the superclass call on a BackgroundExecutor worker thread and passes any Throwable to
     * the default uncaught-exception handler instead of dropping it in the executor.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override

            public void execute() {
                try {
                    LogInSignUpOptionActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs on a worker thread, so the caller returns at once and gets neither a result nor the
     * exception, which goes to the default handler.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override

            public void execute() {
                try {
                    LogInSignUpOptionActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the superclass fetch on a worker thread; any failure goes to the default
     * uncaught-exception handler.
     */
    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override

            public void execute() {
                try {
                    LogInSignUpOptionActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same worker-thread dispatch for class details, pairing with showClassDetail on the main
     * thread.
     */
    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override

            public void execute() {
                try {
                    LogInSignUpOptionActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for this activity; at most one of the two fragment fields is set,
     * depending on which constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LogInSignUpOptionActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LogInSignUpOptionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), LogInSignUpOptionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LogInSignUpOptionActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment first, then the framework fragment, then an Activity
         * context. Any other Context, such as a Service, falls back to a plain startActivity that
         * ignores requestCode, so no result comes back. The support-fragment branch does not pass
         * lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the builder's context so callers can chain actions that follow the launch.
            return new PostActivityStarter(context);
        }

    }

}
