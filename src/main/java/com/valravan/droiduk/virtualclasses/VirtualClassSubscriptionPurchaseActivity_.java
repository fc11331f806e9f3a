/*
 * Extends the subscription purchase activity with its runtime wiring. onCreate first sets the
 * preferences, the terms and support link strings, the user data bean and the price extra, then
 * runs the parent's onCreate and inflates the purchase layout. Each setContentView overload fires
 * the notifier, whose only listener registered here is this activity, so onViewChanged looks up
 * the views, attaches the back, home and purchase click handlers and calls setUp. A connectivity
 * receiver is live only between onResume and onPause. Most overridden methods either post the
 * parent's implementation to the UI thread or run it on a background executor, and IntentBuilder_
 * builds the launch intent with an optional price.
 */
package com.valravan.droiduk.virtualclasses;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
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

public final class VirtualClassSubscriptionPurchaseActivity_
    extends VirtualClassSubscriptionPurchaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and IntentBuilder_.price, so the value written by the builder is
     * the one read back into the price field.
     */
    public final static String PRICE_EXTRA = "price";
    /**
     * Notifier owned by this activity; it collects the listener registered in init_ and is fired
     * from every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the connectivity action, and onResume registers the receiver with
     * it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to onConnectivityChange; it only receives while the
     * activity is between onResume and onPause.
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
        // Making this activity's notifier current means the registerOnViewChangedListener call
        // inside init_ attaches to it; the previous notifier is put back right after
        // super.onCreate, so no other screen inherits this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so injected fields such as preferences, userDataBean and
        // price are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the setContentView override below, which triggers
        // onViewChanged and therefore binds the views and calls setUp.
        setContentView(R.layout.activity_virtual_class_purchase_subs);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type only fails with
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    /**
     * The order matters: the price extra is injected before setupAccountManager and
     * setupEntitlements run, so both can already see it.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        terms = resources_.getString(R.string.terms_app_link);
        support = resources_.getString(R.string.feedback_link);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after every content change re-binds the view fields and listeners to the newly
        // inflated hierarchy.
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
     * Entry points for launching this screen, for example
     * intent(context).price("4.99").startForResult(1) puts "4.99" under PRICE_EXTRA before
     * starting.
     */
    public static VirtualClassSubscriptionPurchaseActivity_.IntentBuilder_ intent(Context context) {
        return new VirtualClassSubscriptionPurchaseActivity_.IntentBuilder_(context);
    }

    public static VirtualClassSubscriptionPurchaseActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VirtualClassSubscriptionPurchaseActivity_.IntentBuilder_(fragment);
    }

    public static VirtualClassSubscriptionPurchaseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VirtualClassSubscriptionPurchaseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the layout lacks that id; the three click handlers below are
        // attached only when their view exists, while the cast fields are left null.
        purchaseSubscription = ((RelativeLayout) hasViews.internalFindViewById(R.id.purchaseSubscription));
        priceTextView = ((TextView) hasViews.internalFindViewById(R.id.priceTextView));
        rightArrow = ((ImageView) hasViews.internalFindViewById(R.id.rightArrow));
        detail = ((TextView) hasViews.internalFindViewById(R.id.detail));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VirtualClassSubscriptionPurchaseActivity_.this.back();
                }

            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VirtualClassSubscriptionPurchaseActivity_.this.home();
                }

            });
        }
        if (purchaseSubscription!= null) {
            purchaseSubscription.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VirtualClassSubscriptionPurchaseActivity_.this.onPurchaseClick();
                }

            });
        }
        // Called last, after every view field and click handler is in place, and again on each
        // later setContentView.
        setUp();
    }

    /**
     * The price is read only when extras exist and contain the key; otherwise the field keeps
     * whatever value it already had.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PRICE_EXTRA)) {
                price = extras_.getString(PRICE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras lets a replacement intent's price overwrite the one from the
        // launching intent.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the receiver is registered exactly once per resumed period.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors the registration in onResume; Android throws
        // IllegalArgumentException if a receiver that is not registered is unregistered.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posts the parent's implementation to the UI thread with no delay, so callers on
        // background threads can touch views safely; the methods below up to goToLink follow the
        // same pattern with their own arguments.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    /**
     * Analytics notification is also routed through the UI thread, like the display methods around
     * it.
     */
    @Override
    protected void notify(final AnalyticsEvent analyticsEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.notify(analyticsEvent);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isOnline) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.updateLocaleChangeFragOnNetConn(isOnline);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    /**
     * Opening a link runs on the UI thread, while retrieveUrl further down fetches on a background
     * thread.
     */
    @Override
    void goToLink(final String url, final View v) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassSubscriptionPurchaseActivity_.super.goToLink(url, v);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the parent's implementation off the main thread; any Throwable is handed to the
        // default uncaught exception handler so it is reported like a crash of this worker thread
        // instead of disappearing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassSubscriptionPurchaseActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // The login and update flags are captured as final so the background task sees the values
        // passed at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassSubscriptionPurchaseActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // Fetching runs in the background; showWorkoutDetail and showClassDetail above are posted
        // to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassSubscriptionPurchaseActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassSubscriptionPurchaseActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void retrieveUrl(final String key, final View v) {
        // Unlike the other background tasks, this one carries the id "cancel_on_destroy", so
        // BackgroundExecutor.cancelAll with that id can cancel it while it is queued or running.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassSubscriptionPurchaseActivity_.super.retrieveUrl(key, v);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Wraps the launch intent for this activity and remembers the fragment, if any, that started
     * it so results are delivered to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VirtualClassSubscriptionPurchaseActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VirtualClassSubscriptionPurchaseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment should be attached when
            // the builder is created.
            super(fragment.getActivity(), VirtualClassSubscriptionPurchaseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VirtualClassSubscriptionPurchaseActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch path precedence: support fragment first, then framework fragment, then an
         * Activity context; for example, a builder made from a support fragment delivers the
         * result to that fragment's onActivityResult.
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
                        // A non-Activity context cannot receive results, so it falls back to a
                        // plain start and the request code is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context used for the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the price under PRICE_EXTRA and returns this builder for chaining.
         */
        public VirtualClassSubscriptionPurchaseActivity_.IntentBuilder_ price(String price) {
            return super.extra(PRICE_EXTRA, price);
        }

    }

}
