/*
 * Subclass of PlanAdvertActivity that injects its collaborators and intent extras, binds its views
 * and click handlers, and moves chosen parent methods onto the main thread or a worker thread. On
 * creation, control runs onCreate, then init, then the parent's onCreate, then setContentView,
 * then onViewChanged, and finally setUp, so setUp sees every bound view field. A connectivity
 * receiver is active only between onResume and onPause, and it calls onConnectivityChange on each
 * matching broadcast. The nested IntentBuilder_ writes the same three extra keys that
 * injectExtras_ reads back, so the builder and the reader must agree on these strings.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;
import com.pelnenex.util.PurchaseStateEnum;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanAdvertActivity_
    extends PlanAdvertActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the builder methods at the end of the class pass the same
     * strings as literals, so renaming one of these constants requires the same change there.
     */
    public final static String PREMIUM_PLAN_TAG_EXTRA = "premiumPlanTag";
    public final static String PASSED_PURCHASE_INFO_EXTRA = "passedPurchaseInfo";
    public final static String PURCHASE_STATE_EXTRA = "purchaseState";
    /**
     * Holds the listeners registered during init and fires them on every setContentView call; it
     * is per instance, so two activities never share bindings.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init adds the connectivity action, and onResume registers the receiver with
     * this filter.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Does no work of its own: each broadcast that matches intentFilter is forwarded to the
     * parent's onConnectivityChange on the thread that delivers broadcasts.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one, so that
        // registerOnViewChangedListener inside init attaches to onViewChangedNotifier_ and not to
        // whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate so that preferences, userDataBean and the extras are
        // already set when the parent's onCreate reads them.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier right after the parent's onCreate, so later registrations
        // elsewhere do not leak into this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds views and then calls setUp; setUp
        // therefore always runs after the parent's onCreate has finished.
        setContentView(R.layout.fragment_plan_advert);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged to look up each view; it returns null when the current layout has
        // no view with that id.
        return findViewById(id);
    }

    /**
     * The order matters: extras are injected before setupAccountManager and setupEntitlements, so
     * these can use premiumPlanTag, passedPurchaseInfo and purchaseState.
     */
    private void init(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        // Registers with the notifier that onCreate made current just before calling init, which
        // is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // Listens for the platform's network connectivity change broadcast; the receiver is
        // registered with this filter only in onResume.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies listeners after the parent has inflated the layout, so the lookups in
        // onViewChanged find the new views; each of the three setContentView overloads does the
        // same.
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
     * Entry point for callers: for example, intent(ctx).premiumPlanTag(tag).start() launches this
     * activity with the extra that injectExtras_ reads.
     */
    public static PlanAdvertActivity_.IntentBuilder_ intent(Context context) {
        return new PlanAdvertActivity_.IntentBuilder_(context);
    }

    /**
     * Starts results through the framework fragment, so onActivityResult reaches that fragment.
     */
    public static PlanAdvertActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PlanAdvertActivity_.IntentBuilder_(fragment);
    }

    /**
     * Starts results through the support fragment; see startForResult for which path is chosen.
     */
    public static PlanAdvertActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PlanAdvertActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's declared type; an id that is missing from the layout
        // leaves the field null, and a view of a different type throws ClassCastException.
        planPager = ((ViewPager) hasViews.internalFindViewById(R.id.plan_advert_pager));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_layout));
        pageIndicator = ((SpaceCirclePageIndicator) hasViews.internalFindViewById(R.id.pageIndicator));
        workoutListView = ((LinearLayout) hasViews.internalFindViewById(R.id.workoutListView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        mainLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainLayout));
        planTitle = ((TextView) hasViews.internalFindViewById(R.id.planTitle));
        description = ((TextView) hasViews.internalFindViewById(R.id.planDesc));
        equipment = ((TextView) hasViews.internalFindViewById(R.id.equipment));
        plan_length = ((TextView) hasViews.internalFindViewById(R.id.plan_length));
        plan_experience = ((TextView) hasViews.internalFindViewById(R.id.plan_experience));
        videoThumbnail = ((ImageView) hasViews.internalFindViewById(R.id.plan_video_thumbnail));
        quoteTxt = ((TextView) hasViews.internalFindViewById(R.id.quote_txt));
        quoteAuthor = ((TextView) hasViews.internalFindViewById(R.id.quoteAuthor));
        authorImg = ((ImageView) hasViews.internalFindViewById(R.id.imgQuote));
        bottomSubmitLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottomSubmitLayout));
        play_control = ((ImageButton) hasViews.internalFindViewById(R.id.play_control));
        retry = ((com.selrolin.fontify.Button) hasViews.internalFindViewById(R.id.retry));
        retryMessage = ((android.widget.TextView) hasViews.internalFindViewById(R.id.retryMessage));
        rl_bottom_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bottom_layout));
        go_premium = ((com.selrolin.fontify.Button) hasViews.internalFindViewById(R.id.go_premium));
        progressBarBottom = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarBottom));
        {
            // A click handler is attached only when the view exists in the layout; if it is
            // absent, the matching action (here, back) simply cannot be triggered.
            View view = hasViews.internalFindViewById(R.id.menu_back_button);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        PlanAdvertActivity_.this.back();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.menu_home_button);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        PlanAdvertActivity_.this.home();
                    }

                }
                );
            }
        }
        {
            // play_control is both bound to a field above and given a click handler here, which
            // starts watchVideo.
            View view = hasViews.internalFindViewById(R.id.play_control);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        PlanAdvertActivity_.this.watchVideo();
                    }

                }
                );
            }
        }
        {
            // The go_premium button starts the in-app purchase flow through setUpInApp.
            View view = hasViews.internalFindViewById(R.id.go_premium);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        PlanAdvertActivity_.this.setUpInApp();
                    }

                }
                );
            }
        }
        // Runs after every field and handler is bound; because each setContentView call ends up
        // here, setting the content again rebinds all views and runs setUp again.
        setUp();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent with no extras; the three fields then keep their
        // current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked separately, so an intent that carries only premiumPlanTag leaves
            // passedPurchaseInfo and purchaseState unchanged.
            if (extras_.containsKey(PREMIUM_PLAN_TAG_EXTRA)) {
                premiumPlanTag = extras_.getString(PREMIUM_PLAN_TAG_EXTRA);
            }
            if (extras_.containsKey(PASSED_PURCHASE_INFO_EXTRA)) {
                passedPurchaseInfo = extras_.getBoolean(PASSED_PURCHASE_INFO_EXTRA);
            }
            if (extras_.containsKey(PURCHASE_STATE_EXTRA)) {
                // The stored Serializable is cast back to the enum; an intent built with
                // purchaseState(...) stores the enum under this key.
                purchaseState = ((PurchaseStateEnum) extras_.getSerializable(PURCHASE_STATE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so that a new intent overwrites only the fields whose keys it
        // contains, and the other fields keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so connectivity callbacks reach the activity
        // only while it is in the foreground.
        registerReceiver(onConnectivityChangeReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        // Unregisters before the parent pauses, which mirrors the registration order in onResume.
        unregisterReceiver(onConnectivityChangeReceiver);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // UiThreadExecutor.runTask posts the parent's body to the main-thread handler with no
        // delay; the call returns before that body runs, even when it is made from the main
        // thread. Every override that uses runTask below behaves the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean show, final String message, final boolean disableScroll) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The flags are captured as final parameters, so the values at call time are the
                // ones the posted task uses.
                PlanAdvertActivity_ .super.showLoading(show, message, disableScroll);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean show, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.showLoading(show, message);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.reportError(message);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean status) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.updateLocaleChangeFragOnNetConn(status);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    protected void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Because it is posted to the main thread, renderContent can safely be called from
                // the worker thread that runs loadContent.
                PlanAdvertActivity_ .super.renderContent();
            }

        }
        , 0L);
    }

    @Override
    void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.showProgress();
            }

        }
        , 0L);
    }

    @Override
    void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Like showProgress, this is posted and so runs in posting order; if showProgress
                // and then hideProgress are called, the bar ends up hidden.
                PlanAdvertActivity_ .super.hideProgress();
            }

        }
        , 0L);
    }

    @Override
    protected void updateBuyPrice(final String price) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The price string is captured at call time; the view update happens later on the
                // main thread.
                PlanAdvertActivity_ .super.updateBuyPrice(price);
            }

        }
        , 0L);
    }

    @Override
    protected void notAvailable() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanAdvertActivity_ .super.notAvailable();
            }

        }
        , 0L);
    }

    @Override
    protected void setWaitScreen(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Posted like the other view updates, so a call made from fetchPrice or addPlan on
                // a worker thread reaches the views on the main thread.
                PlanAdvertActivity_ .super.setWaitScreen(show);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // The parent's clearHints runs on a BackgroundExecutor worker thread, so the caller does
        // not wait for it; the other background overrides below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlanAdvertActivity_ .super.clearHints();
                } catch (Throwable e) {
                    // A Throwable from the parent is sent to the thread's default uncaught
                    // handler, so a failure in a background task is not silently lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The token and both flags are captured as final values when the call is made,
                    // before the task runs on the worker thread.
                    PlanAdvertActivity_ .super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlanAdvertActivity_ .super.fetchWorkoutDetail(workoutTag);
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
                    PlanAdvertActivity_ .super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The content load runs off the main thread; the UI-thread overrides above,
                    // such as renderContent, showProgress and hideProgress, post themselves back
                    // to the main thread.
                    PlanAdvertActivity_ .super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void addPlan() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // addPlan runs asynchronously, so the caller cannot assume the plan has been
                    // added when this method returns.
                    PlanAdvertActivity_ .super.addPlan();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchPrice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The price lookup runs on a worker thread; updateBuyPrice and notAvailable
                    // post themselves to the main thread, so the parent can report its result
                    // through them.
                    PlanAdvertActivity_ .super.fetchPrice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects extras into an intent aimed at PlanAdvertActivity_ and starts it from a context, a
     * framework fragment or a support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PlanAdvertActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PlanAdvertActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context and keeps the fragment, so that
            // startForResult can route the result to it.
            super(fragment.getActivity(), PlanAdvertActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PlanAdvertActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in order: support fragment, then framework fragment, then
            // an Activity context, then a plain context. The support-fragment path does not pass
            // lastOptions, and the plain-context path starts without requesting a result, so
            // requestCode has no effect there.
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
            // Returned so callers can chain further actions on the launching context, such as a
            // transition.
            return new PostActivityStarter(context);
        }

        public PlanAdvertActivity_.IntentBuilder_ premiumPlanTag(String premiumPlanTag) {
            // Uses the same key as PREMIUM_PLAN_TAG_EXTRA, so injectExtras_ assigns this value to
            // premiumPlanTag.
            return super.extra("premiumPlanTag", premiumPlanTag);
        }

        public PlanAdvertActivity_.IntentBuilder_ passedPurchaseInfo(boolean passedPurchaseInfo) {
            // Stored as a boolean, which matches the getBoolean call in injectExtras_.
            return super.extra("passedPurchaseInfo", passedPurchaseInfo);
        }

        public PlanAdvertActivity_.IntentBuilder_ purchaseState(PurchaseStateEnum purchaseState) {
            // Stored as a Serializable extra; injectExtras_ casts it back to PurchaseStateEnum.
            return super.extra("purchaseState", purchaseState);
        }

    }

}
