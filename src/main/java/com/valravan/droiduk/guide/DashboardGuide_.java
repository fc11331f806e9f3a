/*
 * Activity subclass behind DashboardGuide that hooks its lifecycle up to the base class. onCreate
 * sets up preferences, the user data bean, account setup and entitlements before the base onCreate
 * runs, then inflates the layout. Each setContentView call fires onViewChanged, which attaches the
 * back and home buttons. Between onResume and onPause a receiver passes connectivity broadcasts to
 * onConnectivityChange. UI-facing overrides move their base method onto the main thread through
 * UiThreadExecutor, while the fetch, terms and hint-clearing overrides move theirs onto
 * BackgroundExecutor; IntentBuilder_ builds and launches intents for this class.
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
import android.view.View;
import android.view.ViewGroup;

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

public final class DashboardGuide_
    extends DashboardGuide
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the view-changed listeners for this instance only; init_ registers this activity on
     * it, and every setContentView override notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty and gets its single CONNECTIVITY_ACTION entry in init_, so it is complete
     * before the first registration in onResume.
     */
    private final android.content.IntentFilter intentFilter1_ = new android.content.IntentFilter();
    /**
     * Receives only while registered between onResume and onPause; each connectivity broadcast
     * goes straight to onConnectivityChange.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener inside init_ lands
        // on this instance's notifier; the previous one is put back after super.onCreate so that
        // later registrations elsewhere do not reach this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences, userDataBean, the account manager and
        // entitlements are already set while the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the overriding setContentView, which triggers onViewChanged
        // and attaches the menu button listeners.
        setContentView(R.layout.activity_perform_guide);
    }

    /**
     * The cast to T is unchecked, so a wrong type only fails with ClassCastException where the
     * result is assigned; an id missing from the layout yields null.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        // Added once per instance, because init_ runs only from onCreate.
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the content is set lets onViewChanged look up the views that were just
        // inflated; each overload follows the same order.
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
     * Entry point for launching this activity: set options on the returned builder, then call
     * start or startForResult.
     */
    public static DashboardGuide_.IntentBuilder_ intent(Context context) {
        return new DashboardGuide_.IntentBuilder_(context);
    }

    public static DashboardGuide_.IntentBuilder_ intent(Fragment fragment) {
        return new DashboardGuide_.IntentBuilder_(fragment);
    }

    public static DashboardGuide_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new DashboardGuide_.IntentBuilder_(supportFragment);
    }

    /**
     * Either menu button may be missing from the layout; a null lookup leaves that button without
     * a listener instead of failing.
     */
    public void onViewChanged(HasViews hasViews) {
        View view_menu_back_button = ((View) hasViews.internalFindViewById(R.id.menu_back_button));
        View view_menu_home_button = ((View) hasViews.internalFindViewById(R.id.menu_home_button));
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so the receiver is attached only while the
        // activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Must match the registration in onResume; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // The base method is queued for the main thread and this call returns before it runs, so a
        // background task can request view work without touching views from its own thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardGuide_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Follows the same main-thread hand-off; the three arguments are captured as finals and
        // read only when the queued task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardGuide_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardGuide_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardGuide_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        // The error text reaches the base method on the main thread, whichever thread reported it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardGuide_.super.reportError(error);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        // Analytics events are passed to the base notify on the main thread, after this call has
        // returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardGuide_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardGuide_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardGuide_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardGuide_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashboardGuide_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // clearHints runs on a background thread, so the base method must not touch views
        // directly; any Throwable goes to the default uncaught exception handler instead of being
        // lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DashboardGuide_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // The token and both flags are captured for the background task; the caller returns before
        // the base update starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DashboardGuide_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // The fetch runs off the main thread and the caller returns at once; failures are routed
        // to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DashboardGuide_.super.fetchWorkoutDetail(workoutTag);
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
                    DashboardGuide_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Holds at most one launching fragment; startForResult uses it so that the result is delivered
     * to that fragment rather than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DashboardGuide_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DashboardGuide_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity is read at construction, so the fragment must already be attached; a
            // detached fragment gives the builder a null context.
            super(fragment.getActivity(), DashboardGuide_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DashboardGuide_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice is support fragment, then platform fragment, then an Activity
            // context, then any other context. Example: a builder made from an application context
            // with requestCode 7 reaches the last branch and calls plain startActivity, which
            // drops the 7, so no result comes back.
            if (fragmentSupport_!= null) {
                // This overload takes no options, so lastOptions is not applied on the
                // support-fragment path.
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
            // Returned so further calls can be chained against the launching context.
            return new PostActivityStarter(context);
        }

    }

}
