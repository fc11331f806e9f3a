/*
 * Extends SubscribeActivity with the AndroidAnnotations wiring. Before the parent's onCreate it
 * fills the injected fields and the purchase-state extra. It then sets the layout, which fires
 * onViewChanged to attach the back and home click handlers and call setup(). A connectivity
 * receiver is registered in onResume and removed in onPause, and it forwards each broadcast to
 * onConnectivityChange. The overridden UI methods are queued onto the main thread, while the
 * fetch, hint-clearing and terms methods run on a background executor. The nested IntentBuilder_
 * builds the Intent that starts this class and can carry the purchase state.
 */
package com.valravan.droiduk.plan;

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

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.pelnenex.util.PurchaseStateEnum;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscribeActivity_
    extends SubscribeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by IntentBuilder_.purchaseState, which writes it, and injectExtras_, which
     * reads it. Changing it on one side only breaks the hand-off.
     */
    public final static String PURCHASE_STATE_EXTRA = "purchaseState";
    /**
     * Notifier owned by this activity. Listeners registered while it is current, during init_, are
     * told each time the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Given the connectivity action once per instance in init_, then reused each time onResume
     * registers the receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Live only between onResume and onPause, so connectivity broadcasts reach
     * onConnectivityChange only while the activity is in the foreground.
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
        // Makes this activity's notifier current, so the listener registration in init_ lands on
        // it. The previous notifier is returned and put back after super.onCreate, so other
        // screens keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so preferences, userDataBean, purchaseState and the window
        // feature are already in place when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged and so onViewChanged. This is the point where
        // setup() first runs, after the views exist.
        setContentView(R.layout.activity_subscribe);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast. The caller's target type must match the view's class, or a
        // ClassCastException follows at the assignment. The result is null when the id is not in
        // the current layout.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // Feature id 1 is Window.FEATURE_NO_TITLE. Window features must be requested before any
        // content is added, which is why this call sits in init_ ahead of setContentView.
        supportRequestWindowFeature(1);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Both parent hooks run after preferences and userDataBean are assigned above, and before
        // super.onCreate.
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies. Replacing the content later therefore re-runs
        // onViewChanged, which attaches the handlers again and calls setup() again.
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
     * Entry point for callers, e.g.
     * SubscribeActivity_.intent(context).purchaseState(state).start().
     */
    public static SubscribeActivity_ .IntentBuilder_ intent(Context context) {
        return new SubscribeActivity_ .IntentBuilder_(context);
    }

    public static SubscribeActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SubscribeActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Keeps the support fragment so that startForResult delivers the result to that fragment
     * rather than to its activity.
     */
    public static SubscribeActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SubscribeActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up in whichever layout was just set. Either button may be missing, so each is
        // null-checked, and a missing button simply gets no handler.
        final View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        final View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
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
        // Called last, so the parent's setup() runs with the handlers attached and the views
        // available. It runs once per setContentView call.
        setup();
    }

    /**
     * A null extras bundle is skipped. The field is written only when the key is present, so an
     * intent without it leaves the earlier purchaseState unchanged. The value comes back through
     * Serializable, so the builder must have stored a PurchaseStateEnum.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PURCHASE_STATE_EXTRA)) {
                purchaseState = ((PurchaseStateEnum) extras_.getSerializable(PURCHASE_STATE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so purchaseState follows the newly set intent and not the one the
        // activity started with.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so each resume registers the receiver exactly
        // once.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause. Unregistering a receiver that is not registered throws
        // IllegalArgumentException, and the onResume pairing keeps that from happening.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Queued to the main thread through UiThreadExecutor. The call returns at once, and the
        // parent's method runs later on the UI thread whichever thread called it. Every
        // UiThreadExecutor override below follows the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.setupAndAttachHints(view);
            }

        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.showLoading(isLoading, loadingText);
            }

        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.reportOffline();
            }

        }, 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.reportError(error);
            }

        }, 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.notify(event);
            }

        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.updateOnLocaleReceiveApi();
            }

        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.showWorkoutDetail(workout);
            }

        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.showClassDetail(classType);
            }

        }, 0);
    }

    @Override
    public void clearHints() {
        // Runs the parent method on AndroidAnnotations' BackgroundExecutor, off the UI thread, so
        // the caller does not wait. Any Throwable goes to the default uncaught exception handler,
        // because nothing else would see a failure inside the task. The three background overrides
        // below work the same way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SubscribeActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The arguments are final so the task can capture them. The parent receives
                    // the values as they were at the moment of the call.
                    SubscribeActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    // If the parent hands its result to showWorkoutDetail, the override above
                    // queues it back onto the UI thread.
                    SubscribeActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    SubscribeActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds Intents aimed at SubscribeActivity_. It remembers the fragment it was created from so
     * that results return to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SubscribeActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SubscribeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from getActivity(), so the fragment must already be attached or
            // the builder gets a null context.
            super(fragment.getActivity(), SubscribeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SubscribeActivity_.class);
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the enum as a Serializable extra under PURCHASE_STATE_EXTRA, which injectExtras_
         * reads back when the activity is created or its intent is replaced.
         */
        public SubscribeActivity_ .IntentBuilder_ purchaseState(PurchaseStateEnum purchaseState) {
            return ((SubscribeActivity_ .IntentBuilder_) super.extra(PURCHASE_STATE_EXTRA, purchaseState));
        }

    }

}
