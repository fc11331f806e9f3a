/*
 * Extends PlanDetailsActivity with the setup it relies on. Before the parent onCreate runs, init_
 * fills in preferences, shared beans, intent extras, the UserMetrics DAO and account and
 * entitlement setup. setContentView then fires onViewChanged, which binds views, attaches click
 * handlers and finally calls setup(). Many parent methods are overridden so that UI work is posted
 * to the main thread through UiThreadExecutor and loading or network work runs on
 * BackgroundExecutor. The connectivity receiver is registered only between onResume and onPause,
 * and the ORMLite helper taken in init_ is released in onDestroy. IntentBuilder_ builds the launch
 * Intent with the plan ID and tag extras.
 */
package com.valravan.droiduk.plan;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valravan.droiduk.R;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanDetailsActivity_ extends PlanDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; IntentBuilder_ writes the same keys as string literals, so
     * renaming one side means renaming the other.
     */
    public final static String PREMIUM_PLAN_ID_EXTRA = "premiumPlanID";
    public final static String PREMIUM_PLAN_TAG_EXTRA = "premiumPlanTag";
    /**
     * Holds the listeners registered during init_ and calls each of them whenever one of the
     * setContentView overloads runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast it receives to the parent's onConnectivityChange; the filter it is
     * registered with gets its action in init_.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;
    /**
     * Obtained from OpenHelperManager in init_ and released in onDestroy; OpenHelperManager counts
     * references, so each getHelper needs exactly one releaseHelper.
     */
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this activity's notifier the current static one sends the
        // registerOnViewChangedListener call in init_ to it; restoring the previous notifier
        // afterwards leaves the global state as it was before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent onCreate so fields, extras and the no-title window feature are in
        // place first; the window feature must be requested before any content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here calls notifyViewChanged, so onViewChanged and setup() run only
        // after the parent onCreate has finished.
        setContentView(R.layout.activity_plan_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view is not a T, the ClassCastException appears where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        this.preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        planDatabase = PremiumPlanDatabase_.getInstance_(this);
        injectExtras_();
        // Must come before setContentView, which onCreate calls only after init_ returns.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            // If this throws, the error is only logged and userMetricDao stays unassigned; code
            // that uses it has to cope with that.
            userMetricDao = databaseHelper_.getDao(UserMetrics.class);
        } catch (SQLException e) {
            Log.e("PlanDetailsActivity_", "Could not create DAO userMetricDao", e);
        }
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each overload notifies, so replacing the content view binds the view fields again and calls
     * setup() again.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this activity; the Fragment variants let startForResult deliver
     * the result to that fragment.
     */
    public static PlanDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new PlanDetailsActivity_.IntentBuilder_(context);
    }

    public static PlanDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PlanDetailsActivity_.IntentBuilder_(fragment);
    }

    public static PlanDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PlanDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned even when a view is missing from the layout and so may be null;
        // listeners are attached only to views that exist.
        rlNone = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNone));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        play_control = ((ImageButton) hasViews.internalFindViewById(R.id.play_control));
        plan_video_thumbnail = ((ImageView) hasViews.internalFindViewById(R.id.plan_video_thumbnail));
        toolbarContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.toolbarContainer));
        next_stage = ((com.selrolin.fontify.Button) hasViews.internalFindViewById(R.id.next_stage));
        // These three buttons are not stored in fields; they only get click handlers.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_menu_more_button = hasViews.internalFindViewById(R.id.menu_more_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    PlanDetailsActivity_.this.back();
                }

            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    PlanDetailsActivity_.this.home();
                }

            });
        }
        if (play_control != null) {
            play_control.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    PlanDetailsActivity_.this.watchVideo();
                }

            });
        }
        if (next_stage!= null) {
            next_stage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    PlanDetailsActivity_.this.nextStage();
                }

            });
        }
        if (view_menu_more_button!= null) {
            view_menu_more_button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    PlanDetailsActivity_.this.showOptionsDialog();
                }

            });
        }
        // Called last so that every view field and click listener is already set when setup()
        // runs.
        setup();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent has no extras; a missing key leaves its field at
        // its previous value. For example, an intent carrying only premiumPlanID 7 sets
        // premiumPlanID to 7 and leaves premiumPlanTag unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PREMIUM_PLAN_ID_EXTRA)) {
                premiumPlanID = extras_.getInt(PREMIUM_PLAN_ID_EXTRA);
            }
            if (extras_.containsKey(PREMIUM_PLAN_TAG_EXTRA)) {
                premiumPlanTag = extras_.getString(PREMIUM_PLAN_TAG_EXTRA);
            }
        }
    }

    /**
     * Reading the extras again keeps premiumPlanID and premiumPlanTag in step with whatever intent
     * is set later; setup() is not run again.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the pair balanced;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the parent call to the main thread through UiThreadExecutor, so callers on
        // background threads can use it; the overrides down to hideProgress follow the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.setupAndAttachHints(view);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.reportOffline();
            }
        }, 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.reportError(error);
            }
        }, 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.notify(event);
            }
        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.showWorkoutDetail(workout);
            }
        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.showClassDetail(classType);
            }
        }, 0);
    }

    @Override
    protected void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.renderContent();
            }
        }, 0);
    }

    @Override
    protected void setupViewPager(final ViewPager viewPager) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.setupViewPager(viewPager);
            }
        }, 0);
    }

    @Override
    void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.showProgress();
            }
        }, 0);
    }

    @Override
    void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PlanDetailsActivity_.super.hideProgress();
            }
        }, 0);
    }

    @Override
    public void clearHints() {
        // Runs the parent method off the main thread through BackgroundExecutor; the overrides
        // from here to loadContent follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    PlanDetailsActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Without this catch, a failure in the parent method would stay inside the
                    // executor; here it goes to the default uncaught-exception handler instead.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    PlanDetailsActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    PlanDetailsActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    PlanDetailsActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    PlanDetailsActivity_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Balances the getHelper call in init_; clearing the field stops anything from using the
        // helper after it has been released.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Fluent builder for the launch Intent; it remembers which fragment, if any, started it so
     * that results go back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PlanDetailsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PlanDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context for building the Intent, while the
            // fragment itself is kept for startForResult.
            super(fragment.getActivity(), PlanDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PlanDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the first source that is set: support fragment, then framework fragment,
         * then an Activity context. A plain Context can return no result, so requestCode is
         * dropped there. The support-fragment path does not pass lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        android.support.v4.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up calls, for example a transition.
            return new PostActivityStarter(context);
        }

        /**
         * Writes the same key that injectExtras_ reads through PREMIUM_PLAN_ID_EXTRA.
         */
        public PlanDetailsActivity_.IntentBuilder_ premiumPlanID(int premiumPlanID) {
            return ((PlanDetailsActivity_.IntentBuilder_) super.extra("premiumPlanID", premiumPlanID));
        }

        public PlanDetailsActivity_.IntentBuilder_ premiumPlanTag(String premiumPlanTag) {
            return ((PlanDetailsActivity_.IntentBuilder_) super.extra("premiumPlanTag", premiumPlanTag));
        }

    }

}
