/*
 * Wraps InviteFriendActivity with the Android plumbing around it. It creates preferences and the
 * user data bean before the parent's onCreate runs. Once content is set, it binds the toolbar and
 * three click handlers and then calls setup(). Many parent methods are overridden only to move the
 * call onto the main thread or onto a background executor, so callers may invoke them from any
 * thread. A connectivity receiver is active between onResume and onPause, and the nested
 * IntentBuilder_ starts this activity from a context or from either kind of fragment.
 */
package com.valravan.droiduk.dashboard;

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

public final class InviteFriendActivity_
    extends com.valravan.droiduk.dashboard.InviteFriendActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered during init_ and tells them when a content view is set; each
     * setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Filled with the connectivity-change action in init_ and used when registering the receiver
     * in onResume.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Forwards every broadcast matching intentFilter to onConnectivityChange; it is only
     * registered while the activity is resumed.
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
        // The notifier is swapped in around init_ and super.onCreate so that
        // registerOnViewChangedListener calls made then land in this activity's notifier, and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences, userDataBean and the account and
        // entitlement setup are already in place when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers notifyViewChanged and thus onViewChanged, which binds
        // views and calls setup(); this happens only after the parent's onCreate has finished.
        setContentView(R.layout.invite_friend_activity_layout);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong T throws ClassCastException at the caller, and an
        // id absent from the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        // Registers this activity with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        // Only connectivity broadcasts pass this filter, so the receiver sees no other actions.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners after the view is attached, so
        // onViewChanged can find children; calling any of them again rebinds the views and calls
        // setup() again.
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
     * Entry point for starting this activity; the builder picks how to start it from what it was
     * created with.
     */
    public static InviteFriendActivity_.IntentBuilder_ intent(Context context) {
        return new InviteFriendActivity_.IntentBuilder_(context);
    }

    public static InviteFriendActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new InviteFriendActivity_.IntentBuilder_(supportFragment);
    }

    public static InviteFriendActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new InviteFriendActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when the layout lacks an id; the toolbar field is assigned even
        // then, while click listeners are attached only to views that exist.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_shareButton = hasViews.internalFindViewById(R.id.shareButton);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFriendActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFriendActivity_.this.home();
                }

            }
            );
        }
        if (view_shareButton!= null) {
            view_shareButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFriendActivity_.this.onShareClicked();
                }

            }
            );
        }
        // setup() runs last, after the toolbar and the click handlers are in place.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister call in onPause; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two must stay balanced.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no connectivity callbacks arrive once the activity
        // leaves the foreground.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View baseView) {
        // Queues the parent version on the main thread with no delay, so this method returns
        // before the parent code has run; the UI-thread overrides that follow use the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendActivity_.super.setupAndAttachHints(baseView);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean overlay, final String text, final boolean showScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendActivity_.super.showLoading(overlay, text, showScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean overlay, final String screenName) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendActivity_.super.showLoading(overlay, screenName);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String errorMsg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendActivity_.super.reportError(errorMsg);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent wantsAnalyticsEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendActivity_.super.notify(wantsAnalyticsEvent);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isServerAccesible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendActivity_.super.updateLocaleChangeFragOnNetConn(isServerAccesible);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // The parent clearHints runs on BackgroundExecutor's threads and this method returns at
        // once; any Throwable goes to the default uncaught exception handler, not to the caller.
        // The three overrides below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InviteFriendActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void updateTermsAndconditions(final String termAndCondition, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InviteFriendActivity_.super.updateTermsAndconditions(termAndCondition, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void fetchWorkoutDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InviteFriendActivity_.super.fetchWorkoutDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void fetchClassDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InviteFriendActivity_.super.fetchClassDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the Intent for InviteFriendActivity_; at most one of the two fragment fields is set,
     * depending on the constructor used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<InviteFriendActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, InviteFriendActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is the context for the intent, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), InviteFriendActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), InviteFriendActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is support fragment, then framework fragment, then an Activity context,
            // so a requesting fragment receives the result itself; built from a support Fragment,
            // only the first branch runs and onActivityResult reaches that fragment.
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
                        // A non-Activity context cannot receive results, so requestCode is dropped
                        // and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
