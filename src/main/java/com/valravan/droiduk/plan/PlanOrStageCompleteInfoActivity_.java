/*
 * Subclass of PlanOrStageCompleteInfoActivity that fills its fields, reads its launch extras,
 * binds its views and moves selected parent methods onto the right thread. onCreate installs this
 * activity's view-change notifier and runs init_ before the parent's onCreate. setContentView then
 * fires onViewChanged, which binds views, attaches click handlers and calls setup(). The overrides
 * further down send UI calls to the main thread through UiThreadExecutor and data or network calls
 * to a worker thread through BackgroundExecutor. The nested IntentBuilder_ writes the same extra
 * keys that injectExtras_ reads, so callers launch the screen through intent(...).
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
import android.widget.ImageView;

import com.selrolin.fontify.Button;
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

public final class PlanOrStageCompleteInfoActivity_
    extends PlanOrStageCompleteInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The launch extras are keyed by these strings. IntentBuilder_ writes them and injectExtras_
     * reads them, so both sides must use the same constant; a mismatched key just leaves the field
     * unset.
     */
    public final static String STAGE_NAME_EXTRA = "stageName";
    public final static String PLAN_NAME_EXTRA = "planName";
    public final static String STAGE_COMPLETED_TEXT_EXTRA = "stageCompletedText";
    public final static String PLAN_COMPLETED_TEXT_EXTRA = "planCompletedText";
    public final static String ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA = "endorsementAuthorImageUrl";

    /**
     * Holds the listeners registered while init_ runs. It calls them each time one of the
     * setContentView overrides finishes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds only the connectivity action added in init_. onResume registers the receiver with this
     * filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to the parent's onConnectivityChange. It receives
     * broadcasts only between onResume and onPause.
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
        // Makes onViewChangedNotifier_ the current notifier so that registerOnViewChangedListener
        // in init_ adds this activity to it. The previous notifier is put back after the parent's
        // onCreate, so later listener registrations go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences, the user bean, the extras and the
        // window feature are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here goes through the override below, which triggers onViewChanged
        // and so setup().
        setContentView(R.layout.activity_plan_complete_intro);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. If the caller asks for the wrong view type, the
        // ClassCastException is raised at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * Sets up the fields and the request that must exist before the parent's onCreate. The window
     * feature must be requested before any content view is set.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        supportRequestWindowFeature(1);
        // With only this action in the filter, the receiver is woken just for network connectivity
        // changes.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so each call rebinds the views and runs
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
     * These factories pick how the activity is started. A Context uses its own start call, while
     * the two fragment forms send the result back to the fragment.
     */
    public static PlanOrStageCompleteInfoActivity_.IntentBuilder_ intent(Context context) {
        return new PlanOrStageCompleteInfoActivity_.IntentBuilder_(context);
    }

    public static PlanOrStageCompleteInfoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PlanOrStageCompleteInfoActivity_.IntentBuilder_(fragment);
    }

    public static PlanOrStageCompleteInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new PlanOrStageCompleteInfoActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null. Each click handler below is attached only
        // when its view exists.
        stage_description = ((TextView) hasViews.internalFindViewById(R.id.stage_description));
        done = ((Button) hasViews.internalFindViewById(R.id.done));
        imgView = ((ImageView) hasViews.internalFindViewById(R.id.imgView));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button != null) {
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
        if (done!= null) {
            done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pressDone();
                }

            }
            );
        }
        // setup() runs last, so the parent sees bound views and working click handlers.
        setup();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite a field. When setIntent delivers an intent without
        // a given key, that field keeps its earlier value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(STAGE_NAME_EXTRA)) {
                stageName = ((String) extras_.getString(STAGE_NAME_EXTRA));
            }
            if (extras_.containsKey(PLAN_NAME_EXTRA)) {
                planName = ((String) extras_.getString(PLAN_NAME_EXTRA));
            }
            if (extras_.containsKey(STAGE_COMPLETED_TEXT_EXTRA)) {
                stageCompletedText = ((String) extras_.getString(STAGE_COMPLETED_TEXT_EXTRA));
            }
            if (extras_.containsKey(PLAN_COMPLETED_TEXT_EXTRA)) {
                planCompletedText = ((String) extras_.getString(PLAN_COMPLETED_TEXT_EXTRA));
            }
            if (extras_.containsKey(ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA)) {
                endorsementAuthorImageUrl = ((String) extras_.getString(ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The fields are re-read from the new intent, but the views are not refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and paired with the unregister in onPause. Calling
        // unregisterReceiver without a prior registration throws IllegalArgumentException.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Runs the parent's setupAndAttachHints on the main thread, so callers on worker threads
        // can reach views through it. The same pattern is used by every UiThreadExecutor override
        // down to showClassDetail.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanOrStageCompleteInfoActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanOrStageCompleteInfoActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanOrStageCompleteInfoActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanOrStageCompleteInfoActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String reason) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanOrStageCompleteInfoActivity_.super.reportError(reason);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent goalEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanOrStageCompleteInfoActivity_.super.notify(goalEvent);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanOrStageCompleteInfoActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean reconnecting) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanOrStageCompleteInfoActivity_.super.updateLocaleChangeFragOnNetConn(reconnecting);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanOrStageCompleteInfoActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType item) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanOrStageCompleteInfoActivity_.super.showClassDetail(item);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the parent's clearHints on a worker thread and returns at once. Anything it throws
        // goes to the default uncaught-exception handler. The three background overrides that
        // follow behave the same way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlanOrStageCompleteInfoActivity_.super.clearHints();
                }catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String newTermsVersion, final boolean isSocialLogin, final boolean termsAccepted) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlanOrStageCompleteInfoActivity_.super.updateTermsAndconditions(newTermsVersion, isSocialLogin, termsAccepted);
                }catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutReference) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlanOrStageCompleteInfoActivity_.super.fetchWorkoutDetail(workoutReference);
                }catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlanOrStageCompleteInfoActivity_.super.fetchClassDetail(item);
                }catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent with optional extras and starts the activity from a Context, a
     * platform fragment or a support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PlanOrStageCompleteInfoActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PlanOrStageCompleteInfoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, because its activity is used as the context for the
            // intent.
            super(fragment.getActivity(), PlanOrStageCompleteInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PlanOrStageCompleteInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, then platform fragment, then
            // an Activity context. Only a plain non-Activity context uses startActivity, and in
            // that case requestCode is dropped and no result comes back.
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
            // Returned so callers can chain further calls after the start, such as setting a
            // transition.
            return new PostActivityStarter(context);
        }

        /**
         * Optional extras
         * 
         */
        public PlanOrStageCompleteInfoActivity_.IntentBuilder_ stageName(String stageName) {
            // Each setter returns the same builder so calls can be chained. Omitting one means
            // injectExtras_ leaves that field untouched.
            return ((PlanOrStageCompleteInfoActivity_.IntentBuilder_) super.extra(STAGE_NAME_EXTRA, stageName));
        }

        /**
         * Optional extras
         * 
         */
        public PlanOrStageCompleteInfoActivity_.IntentBuilder_ planName(String planName) {
            return ((PlanOrStageCompleteInfoActivity_.IntentBuilder_) super.extra(PLAN_NAME_EXTRA, planName));
        }

        /**
         * Optional extras
         * 
         */
        public PlanOrStageCompleteInfoActivity_.IntentBuilder_ stageCompletedText(String stageCompletedText) {
            return ((PlanOrStageCompleteInfoActivity_.IntentBuilder_) super.extra(STAGE_COMPLETED_TEXT_EXTRA, stageCompletedText));
        }

        /**
         * Optional extras
         * 
         */
        public PlanOrStageCompleteInfoActivity_.IntentBuilder_ planCompletedText(String planCompletedText) {
            return ((PlanOrStageCompleteInfoActivity_.IntentBuilder_) super.extra(PLAN_COMPLETED_TEXT_EXTRA, planCompletedText));
        }

        /**
         * Optional extras
         * 
         */
        public PlanOrStageCompleteInfoActivity_.IntentBuilder_ endorsementAuthorImageUrl(String endorsementAuthorImageUrl) {
            return ((PlanOrStageCompleteInfoActivity_.IntentBuilder_) super.extra(ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA, endorsementAuthorImageUrl));
        }

    }

}
