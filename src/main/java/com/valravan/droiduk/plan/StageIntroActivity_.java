/*
 * Hosts a plan-stage introduction screen as a subclass of StageIntroActivity that wires in its
 * dependencies, launch extras, views and threading. onCreate swaps in this activity's view-change
 * notifier while init_ runs, so listeners registered during setup belong to this instance. Setting
 * the content view then fires onViewChanged, which binds the views, attaches click handlers and
 * finally calls setup(). A connectivity receiver is live only between onResume and onPause.
 * Several base methods are rerouted to the main thread or to a background thread, and
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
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
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StageIntroActivity_
    extends StageIntroActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_ when writing extras and by injectExtras_ when reading them, so
     * renaming one side stops that value from arriving.
     */
    public final static String ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA = "endorsementAuthorImageUrl";
    public final static String STAGE_EXTRA = "stage";
    public final static String PREMIUM_PLAN_REF_TAG_EXTRA = "premiumPlanRefTag";
    public final static String PREMIUM_PLAN_TITLE_EXTRA = "premiumPlanTitle";
    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter_ = new IntentFilter();
    /**
     * Receives each broadcast matching intentFilter_ and forwards it to onConnectivityChange in
     * the base class.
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
        // The previous global notifier is kept and restored after super.onCreate, so registrations
        // made by init_ go only to this activity's notifier and leave other activities unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so preferences, the user bean and the extras are already in
        // place when the base class creates itself.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so views are bound and setup() runs at
        // the end of onCreate.
        setContentView(R.layout.activity_workout_stage_intro);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked and the caller's expected type decides T, so a wrong view type
        // fails with ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // Window features must be requested before any content view is set, which is why this
        // happens in init_ and not after setContentView.
        supportRequestWindowFeature(1);
        // The receiver is registered with this filter in onResume, so this is the only action it
        // hears.
        intentFilter_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the base call, so views are rebound whenever
        // content is replaced, not only for the layout set in onCreate.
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

    public static StageIntroActivity_.IntentBuilder_ intent(Context context) {
        return new StageIntroActivity_.IntentBuilder_(context);
    }

    public static StageIntroActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new StageIntroActivity_.IntentBuilder_(fragment);
    }

    public static StageIntroActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new StageIntroActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stage_description = ((TextView) hasViews.internalFindViewById(R.id.stage_description));
        done = ((Button) hasViews.internalFindViewById(R.id.done));
        endorsementView = ((ImageView) hasViews.internalFindViewById(R.id.endorsementView));
        View view_back = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_home = hasViews.internalFindViewById(R.id.menu_home_button);
        // Each view is optional in the layout; a missing id yields null and its click handler is
        // simply not attached.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (view_home!= null) {
            view_home.setOnClickListener(new View.OnClickListener() {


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
        // Called last so setup can rely on stage_description, done and endorsementView already
        // being assigned, though any of them may be null if absent from the layout.
        setup();
    }

    /**
     * Only keys present in the launch intent overwrite fields; absent keys keep whatever default
     * StageIntroActivity gives them, and with no extras at all nothing changes. The stage value is
     * cast from a Serializable, so another type stored under that key throws ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA)) {
                endorsementAuthorImageUrl = extras_.getString(ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA);
            }
            if (extras_.containsKey(STAGE_EXTRA)) {
                stage = ((PremiumPlanStage) extras_.getSerializable(STAGE_EXTRA));
            }
            if (extras_.containsKey(PREMIUM_PLAN_REF_TAG_EXTRA)) {
                premiumPlanRefTag = extras_.getString(PREMIUM_PLAN_REF_TAG_EXTRA);
            }
            if (extras_.containsKey(PREMIUM_PLAN_TITLE_EXTRA)) {
                premiumPlanTitle = extras_.getString(PREMIUM_PLAN_TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow the replacement intent; keys absent from it keep
        // their earlier values.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, so the calls stay paired and
        // no connectivity broadcasts arrive while the screen is paused.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Runs the base implementation on the main thread through UiThreadExecutor with no delay,
        // as do the overrides that follow up to clearHints. Background callers can therefore touch
        // views, but the work may not have run yet when the call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StageIntroActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StageIntroActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StageIntroActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StageIntroActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StageIntroActivity_.super.reportError(error);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StageIntroActivity_ .super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StageIntroActivity_ .super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StageIntroActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StageIntroActivity_ .super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StageIntroActivity_ .super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the base method on a BackgroundExecutor thread, as do the three overrides that
        // follow. Any Throwable is handed to the default uncaught exception handler instead of
        // being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StageIntroActivity_.super.clearHints();
                }  catch (Throwable e) {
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
                    StageIntroActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                }  catch (Throwable e) {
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
                    StageIntroActivity_.super.fetchWorkoutDetail(workoutTag);
                }  catch (Throwable e) {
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
                    StageIntroActivity_.super.fetchClassDetail(classTypeTag);
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity; the four extra setters use the same keys that
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<StageIntroActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StageIntroActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the intent's context, and getActivity returns
            // null for a fragment that is not attached.
            super(fragment.getActivity(), StageIntroActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), StageIntroActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context,
            // so the result goes back to whichever fragment built the intent.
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
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped here and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up calls on the starting context.
            return new PostActivityStarter(context);
        }

        public StageIntroActivity_.IntentBuilder_ endorsementAuthorImageUrl(String endorsementAuthorImageUrl) {
            return super.extra(ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA, endorsementAuthorImageUrl);
        }

        public StageIntroActivity_.IntentBuilder_ stage(PremiumPlanStage stage) {
            return super.extra(STAGE_EXTRA, stage);
        }

        public StageIntroActivity_.IntentBuilder_ premiumPlanRefTag(String premiumPlanRefTag) {
            return super.extra(PREMIUM_PLAN_REF_TAG_EXTRA, premiumPlanRefTag);
        }

        public StageIntroActivity_.IntentBuilder_ premiumPlanTitle(String premiumPlanTitle) {
            return super.extra(PREMIUM_PLAN_TITLE_EXTRA, premiumPlanTitle);
        }

    }

}
