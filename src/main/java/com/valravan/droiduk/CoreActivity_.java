/*
 * Concrete subclass of CoreActivity that adds injection, view binding, threading and launch
 * intents around the superclass logic. During onCreate it fills preferences and userDataBean and
 * runs account and entitlement setup before the superclass runs. Each setContentView call then
 * triggers onViewChanged, which attaches the back and home button handlers. A connectivity
 * receiver is live only between onResume and onPause. UI methods are re-posted to the main thread
 * and fetch or cleanup methods are pushed onto BackgroundExecutor, and each delegates to the same
 * method in CoreActivity. IntentBuilder_ builds intents that launch this class from a context or
 * from either kind of fragment.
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
import android.view.View;
import android.view.ViewGroup;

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

public final class CoreActivity_ extends CoreActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; the listener registered in init_ lands here and is told
     * each time the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Empty at construction; it gets the connectivity action in init_, before onResume first
     * registers the receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast to onConnectivityChange, ignoring the intent's extras.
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
        // Swaps in this instance's notifier so registerOnViewChangedListener in init_ attaches to
        // it, and restores the previous one afterwards so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so preferences, userDataBean and the account and entitlement
        // setup are already in place when CoreActivity.onCreate runs, including any setContentView
        // it makes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    /**
     * Order matters here: both fields are assigned before setupAccountManager and
     * setupEntitlements, which run last.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the view is attached, so onViewChanged can find the
        // menu buttons in the new layout; setting a new layout binds them again.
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
     * Factory methods. With the fragment variants, startForResult starts the launch from that
     * fragment, so the result goes to the fragment rather than to its activity.
     */
    public static com.valravan.droiduk.CoreActivity_.IntentBuilder_ intent(Context context) {
        return new com.valravan.droiduk.CoreActivity_.IntentBuilder_(context);
    }

    public static com.valravan.droiduk.CoreActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new com.valravan.droiduk.CoreActivity_.IntentBuilder_(fragment);
    }

    public static com.valravan.droiduk.CoreActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new com.valravan.droiduk.CoreActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup may return null when the current layout has no such button; the checks
        // below then leave that button unbound instead of throwing.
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: the receiver is registered only while the activity is resumed, so
        // onConnectivityChange is not called on a paused screen.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // call and the registration in onResume must stay in step.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posts the superclass call to the main thread through UiThreadExecutor with zero delay,
        // so callers on any thread can use it; the UI change may happen after this method returns.
        // The same pattern covers every override down to showClassDetail.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CoreActivity_.super.setupAndAttachHints(view);
            }
        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingMessage, final boolean isFullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CoreActivity_.super.showLoading(isLoading, loadingMessage, isFullScreen);
            }
        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CoreActivity_.super.showLoading(isLoading, loadingMessage);
            }
        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CoreActivity_.super.reportOffline();
            }
        }
        , 0L);
    }

    @Override
    public void reportError(final String infoMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CoreActivity_.super.reportError(infoMessage);
            }
        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CoreActivity_.super.notify(event);
            }
        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CoreActivity_.super.updateOnLocaleReceiveApi();
            }
        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean hasBeenWaitingForNetwork) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CoreActivity_.super.updateLocaleChangeFragOnNetConn(hasBeenWaitingForNetwork);
            }
        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CoreActivity_.super.showWorkoutDetail(workout);
            }
        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CoreActivity_.super.showClassDetail(classType);
            }
        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the superclass method on a BackgroundExecutor thread and returns at once.
        // updateTermsAndconditions, fetchWorkoutDetail and fetchClassDetail use the same wrapper,
        // so view work inside those bodies has to go through the UI-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CoreActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Any Throwable from the background body is handed to the default
                    // uncaught-exception handler, so a failure surfaces as it would on an ordinary
                    // thread instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String userNumericId, final boolean isUserSocialLogin, final boolean isOnlyTandCUpdate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CoreActivity_.super.updateTermsAndconditions(userNumericId, isUserSocialLogin, isOnlyTandCUpdate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTagId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CoreActivity_.super.fetchWorkoutDetail(workoutTagId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTagId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CoreActivity_.super.fetchClassDetail(classTypeTagId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builder for intents that start CoreActivity_. It remembers which fragment, if any, created
     * it so startForResult can route the launch through that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<com.valravan.droiduk.CoreActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, com.valravan.droiduk.CoreActivity_.class);
        }

        /**
         * Both fragment constructors take their context from fragment.getActivity(), so the
         * fragment should be attached when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), com.valravan.droiduk.CoreActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), com.valravan.droiduk.CoreActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks run in order: support fragment, platform fragment, Activity context, then any
            // other context. Example: a builder made from a plain application Context reaches the
            // last branch, which calls startActivity, so requestCode is dropped and no result
            // comes back.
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
            // The returned starter wraps the same context, so callers can chain further steps
            // after the launch.
            return new PostActivityStarter(context);
        }

    }

}
