/*
 * Launch intents built by IntentBuilder_ target this subclass, which wires fields, extras, views,
 * clicks and thread switching around BrowsePlanActivity. onCreate swaps in its own view notifier,
 * and init_ creates the preferences and beans, reads extras and runs account setup. setContentView
 * then notifies onViewChanged, which looks up the views, attaches the click handlers and finally
 * calls setUp. Methods meant for the main thread are reposted through UiThreadExecutor, while
 * background ones run on BackgroundExecutor, with any throwable passed to the default
 * uncaught-exception handler. A connectivity receiver is registered only between onResume and
 * onPause.
 */
package com.valravan.droiduk.plan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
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

public final class BrowsePlanActivity_
    extends BrowsePlanActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys match the field names; IntentBuilder_ writes them and injectExtras_ reads them.
     */
    public final static String PURCHASE_STATE_EXTRA = "purchaseState";
    public final static String IS_OPENED_FROM_DEEP_LINK_EXTRA = "isOpenedFromDeepLink";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity-change broadcast to onConnectivityChange while the activity is
     * resumed.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier current, so registerOnViewChangedListener
        // in init_ attaches to it; the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after init_, fires onViewChanged and thus setUp while onCreate
        // is still running, with beans and extras already in place.
        setContentView(R.layout.fragment_browse_plan);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; a missing id yields null.
        return ((T)findViewById(id));
    }

    /**
     * Order matters: beans and extras must exist before any view is bound, because setUp reads
     * mAdapter, errorHandler and isOpenedFromDeepLink.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = com.valravan.droiduk.support.beans.UserDataBean_.getInstance_(this);
        mAdapter = com.valravan.droiduk.plan.views.BrowsePlanAdapter_.getInstance_(this);
        errorHandler = com.valravan.droiduk.support.exceptions.CustomResponseHandler_.getInstance_(this);
        injectExtras_();
        // The action is added once here, so each onResume registers the receiver with the same
        // filter.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies listeners, so setting a new layout again rebinds
        // the views and runs setUp again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The fragment variants keep a reference so that startForResult delivers the result to that
     * fragment.
     */
    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the declared field type; an id absent from the layout leaves the
        // field null.
        planList = ((ListView) hasViews.internalFindViewById(R.id.plan_list));
        progressBar = ((View) hasViews.internalFindViewById(R.id.progressBar));
        noResults = ((TextView) hasViews.internalFindViewById(R.id.no_results));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        retryMessage = ((android.widget.TextView) hasViews.internalFindViewById(R.id.retryMessage));
        go_premium = ((Button) hasViews.internalFindViewById(R.id.go_premium));
        {
            // The back and home buttons belong to the shared toolbar and are null-checked in case
            // the layout lacks them.
            View view = hasViews.internalFindViewById(R.id.menu_back_button);
            View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BrowsePlanActivity_.this.back();
                    }

                }
                );
            }
            if (view_menu_home_button != null) {
                view_menu_home_button.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowsePlanActivity_.this.home();
                    }

                });
            }
        }
        // Click wiring for the methods BrowsePlanActivity marks with @Click; a missing view simply
        // gets no handler.
        if (retry!= null) {
            retry.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BrowsePlanActivity_.this.onRetryClicked();
                }

            }
            );
        }
        if (go_premium!= null) {
            go_premium.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BrowsePlanActivity_.this.subscribe();
                }

            }
            );
        }
        // Called last, so every view field that exists in the layout is already assigned.
        setUp();
    }

    private void injectExtras_() {
        // With no extras, or missing keys, the field initialisers stay in effect: UNDEFINED and
        // false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PURCHASE_STATE_EXTRA)) {
                purchaseState = ((PurchaseStateEnum) extras_.getSerializable(PURCHASE_STATE_EXTRA));
            }
            if (extras_.containsKey(IS_OPENED_FROM_DEEP_LINK_EXTRA)) {
                isOpenedFromDeepLink = extras_.getBoolean(IS_OPENED_FROM_DEEP_LINK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so values from a newer intent replace the old ones; the URI is not
        // re-examined here.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered after super.onResume, which also updates the premium button, and unregistered
        // in onPause so the pair stays balanced.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no broadcast is handled once pausing begins.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posted to the main thread with no delay; the same pattern repeats for every UI-thread
        // override below.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.setupAndAttachHints(view);
            }
        }
        , 0);
    }

    @Override
    public void showLoading(final boolean loading, final String title, final boolean retry) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.showLoading(loading, title, retry);
            }
        }
        , 0);
    }

    @Override
    public void showLoading(final boolean loading, final String title) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.showLoading(loading, title);
            }
        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.reportOffline();
            }
        }
        , 0);
    }

    @Override
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.reportError(message);
            }
        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.notify(event);
            }
        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.updateOnLocaleReceiveApi();
            }
        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.showWorkoutDetail(workout);
            }
        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.showClassDetail(classType);
            }
        }
        , 0);
    }

    @Override
    public void notifyListUpdated() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.notifyListUpdated();
            }
        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs on a background thread; a throwable is handed to the default uncaught-exception
        // handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BrowsePlanActivity_ .super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String newVesionNo, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BrowsePlanActivity_ .super.updateTermsAndconditions(newVesionNo, IsSocialLoginIn, IsUpdated);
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
                    BrowsePlanActivity_ .super.fetchWorkoutDetail(workoutTag);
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
                    BrowsePlanActivity_ .super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void loadContent() {
        // loadContent runs on the main thread, since it changes views. Both setUp and retry clicks
        // go through here.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BrowsePlanActivity_ .super.loadContent();
            }
        }
        , 0);
    }

    @Override
    public void fetchPrice() {
        // Keeps the blocking getSkuDetails call off the main thread, where onServiceConnected
        // invokes it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BrowsePlanActivity_ .super.fetchPrice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds launch intents for this activity from a Context or either fragment type, with typed
     * setters for the two extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BrowsePlanActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BrowsePlanActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), BrowsePlanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BrowsePlanActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in this order: support fragment, platform fragment, Activity
            // context; a plain Context can only start without a result, so requestCode is dropped.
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

        public BrowsePlanActivity_.IntentBuilder_ purchaseState(PurchaseStateEnum purchaseState) {
            // Stored as a Serializable, matching the getSerializable read in injectExtras_.
            return super.extra(PURCHASE_STATE_EXTRA, purchaseState);
        }

        public BrowsePlanActivity_.IntentBuilder_ isOpenedFromDeepLink(boolean isOpenedFromDeepLink) {
            return super.extra(IS_OPENED_FROM_DEEP_LINK_EXTRA, isOpenedFromDeepLink);
        }

    }

}
