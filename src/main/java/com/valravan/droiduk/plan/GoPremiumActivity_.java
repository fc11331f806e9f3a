/*
 * Wires GoPremiumActivity at runtime: onCreate injects preferences, the user bean and intent
 * extras, and then setContentView fires a notifier whose callback binds views and click listeners
 * and finally calls setup. The annotated methods of the base class are overridden here so that
 * each call hops to the right thread. UI-thread methods are posted through UiThreadExecutor, and
 * background methods run on BackgroundExecutor with their exceptions passed to the default
 * handler. A connectivity receiver is live only between onResume and onPause, and IntentBuilder_
 * builds the intent that starts this activity, optionally carrying a purchase state.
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
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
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

public final class GoPremiumActivity_
    extends GoPremiumActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The same key is read by injectExtras_, written by IntentBuilder_.purchaseState and used by
     * pressedBack for the result.
     */
    public final static String PURCHASE_STATE_EXTRA = "purchaseState";
    /**
     * Collects the view-changed listeners registered during init_ and calls them each time a
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Left empty until init_ adds the connectivity-change action; onResume registers the receiver
     * with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to the inherited onConnectivityChange.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    /**
     * The notifier is swapped in before init_ so that registerOnViewChangedListener attaches this
     * activity to its own notifier, and it is restored after super.onCreate. setContentView comes
     * last, so onViewChanged and then setup run only after injection is done.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_go_premium);
    }

    /**
     * An unchecked cast where the caller picks T; if the view type does not match, a
     * ClassCastException is thrown at the caller's assignment.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Preferences must be injected here because setup and updateBuyButton read them during
     * setContentView. supportRequestWindowFeature has to run before any content view is set, or
     * Android rejects the feature request.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each setContentView variant notifies listeners, so the view fields are re-bound to whatever
     * layout is now showing.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams p) {
        super.setContentView(view, p);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each factory returns a builder that targets this subclass, which is the class that does the
     * wiring.
     */
    public static GoPremiumActivity_.IntentBuilder_ intent(Context context) {
        return new GoPremiumActivity_.IntentBuilder_(context);
    }

    public static GoPremiumActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GoPremiumActivity_.IntentBuilder_(fragment);
    }

    public static GoPremiumActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new GoPremiumActivity_.IntentBuilder_(fragment);
    }

    /**
     * Fills the view fields first and then attaches click listeners, skipping any view the layout
     * lacks. The back button is given two listeners in turn; a view keeps only the last one set,
     * so it ends up calling pressedBack. setup runs last, once every field is set.
     */
    public void onViewChanged(HasViews hasViews) {
        rl_free_trial = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_free_trial));
        rl_subscription = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_subscription));
        per_month = ((TextView) hasViews.internalFindViewById(R.id.per_month));
        read_terms_conditions = ((TextView) hasViews.internalFindViewById(R.id.read_terms_conditions));
        free_trial_msg = ((TextView) hasViews.internalFindViewById(R.id.free_trial_msg));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoPremiumActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoPremiumActivity_.this.pressedBack();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoPremiumActivity_.this.home();
                }

            }
            );
        }
        if (rl_free_trial!= null) {
            rl_free_trial.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoPremiumActivity_.this.buySubFree();
                }

            }
            );
        }
        if (rl_subscription!= null) {
            rl_subscription.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoPremiumActivity_.this.buySub();
                }

            }
            );
        }
        setup();
    }

    /**
     * The state is overwritten only when the key is present, so with no extras it keeps its
     * default. The stored value must be a Serializable PurchaseStateEnum for the cast to succeed.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("purchaseState")) {
                purchaseState = ((PurchaseStateEnum) extras_.getSerializable("purchaseState"));
            }
        }
    }

    /**
     * Re-reads the extras whenever the activity's intent is replaced.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Registered here and unregistered in onPause, so broadcasts arrive only while the screen is
     * in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    /**
     * Must stay paired with the registration in onResume, because unregistering a receiver that
     * was never registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * This and the wrappers down to updateBuyPrice post the base method to the UI thread through
     * UiThreadExecutor, with an empty id and no delay.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    /**
     * Lets background code and event handlers call setWaitScreen from any thread, while the base
     * method still touches views only on the UI thread.
     */
    @Override
    protected void setWaitScreen(final boolean waitScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.setWaitScreen(waitScreen);
            }

        }
        , 0);
    }

    /**
     * The price from request 1 is passed through to the UI thread unchanged.
     */
    @Override
    protected void updateBuyPrice(final String price) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoPremiumActivity_.super.updateBuyPrice(price);
            }

        }
        , 0);
    }

    /**
     * This and the wrappers that follow run the base method on BackgroundExecutor and hand any
     * Throwable to the default uncaught-exception handler, so a failure is not silently lost on
     * the worker thread.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoPremiumActivity_.super.clearHints();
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
                    GoPremiumActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    GoPremiumActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    GoPremiumActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Sends the price request, runInAppJob(1), off the UI thread when setup runs.
     */
    @Override
    protected void loadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoPremiumActivity_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent that starts GoPremiumActivity_, remembering the fragment it was created
     * from so the result returns to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GoPremiumActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GoPremiumActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GoPremiumActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GoPremiumActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment is used first, then a framework fragment, then the context if it is
         * an Activity. A non-Activity context can only use startActivity, so no result is
         * delivered in that case; the support-fragment call is also made without lastOptions.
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
         * Stores the state under the same "purchaseState" key that injectExtras_ reads.
         */
        public GoPremiumActivity_.IntentBuilder_ purchaseState(PurchaseStateEnum purchaseState) {
            return super.extra("purchaseState", purchaseState);
        }

    }

}
