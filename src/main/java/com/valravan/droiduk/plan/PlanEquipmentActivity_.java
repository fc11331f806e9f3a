/*
 * Subclass of PlanEquipmentActivity that supplies what the superclass declares: it fills fields
 * from intent extras, injected singletons and preferences, binds views and click handlers once a
 * content view is set, and moves chosen superclass methods onto the UI thread or a background
 * thread. onCreate makes its own OnViewChangedNotifier current around init_, so the listener
 * registered there is attached to this activity's notifier. Each setContentView call then fires
 * onViewChanged, which looks up views and ends by calling setup(). A connectivity receiver is
 * active only between onResume and onPause. The nested IntentBuilder_ writes launch extras under
 * the same keys that injectExtras_ reads back.
 */
package com.valravan.droiduk.plan;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanEquipmentActivity_ extends PlanEquipmentActivity implements HasViews, OnViewChangedListener {
    /**
     * Extra keys shared by injectExtras_ on the receiving side and IntentBuilder_ on the sending
     * side; renaming one string without the other silently drops that value in the hand-off.
     */
    public static final String REF_TEMPLATE_ID_EXTRA = "refTemplateId";
    public static final String PREMIUM_PLAN_STAGE_EXTRA = "premiumPlanStage";
    public static final String PLAN_ID_EXTRA = "planId";
    public static final String STAGE_INDEX_EXTRA = "stageIndex";
    public static final String WORKOUT_INDEX_EXTRA = "workoutIndex";
    public static final String POSITION_ARG_EXTRA = "positionArg";
    public static final String TRAINING_STYLES_EXTRA = "trainingStyles";

    /**
     * Holds the listener registered in init_ and is told by every setContentView overload to run
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Given the connectivity action in init_ and passed to registerReceiver in onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to the superclass's onConnectivityChange; it only
     * receives while registered, between onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration inside init_ goes to
        // it, then restores the previous notifier after super.onCreate so it is current again for
        // whatever runs next.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences, singletons and extras are already set
        // when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds views and calls setup(), so setup
        // runs only after super.onCreate has finished.
        setContentView(R.layout.activity_plan_equipment_options);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned, not here.
        return (T) findViewById(id);
    }

    /**
     * Order matters: the listener is registered and every injected field and extra is set before
     * setupAccountManager and setupEntitlements run at the end.
     */
    private void init_(Bundle savedInstanceState) {
        this.preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        planDatabase = PremiumPlanDatabase_.getInstance_(this);
        injectExtras_();
        supportRequestWindowFeature(1);
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the view is installed so onViewChanged can find views in it; the
        // other two overloads do the same.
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
     * Starting points for launching this activity from a Context, a platform Fragment or a support
     * Fragment; the fragment variants let startForResult deliver the result to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These three fields are assigned even when the id is absent from the layout, leaving them
        // null; the four clickable views below are wired only when found.
        listView = ((ListView) hasViews.internalFindViewById(R.id.list));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        desc = ((TextView) hasViews.internalFindViewById(R.id.desc));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_doneBtn = hasViews.internalFindViewById(R.id.doneBtn);
        View view_options_button = hasViews.internalFindViewById(R.id.options_button);
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }
        if (view_menu_home_button != null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    home();
                }
            });
        }
        if (view_doneBtn != null) {
            view_doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDoneButtonPressed();
                }
            });
        }
        if (view_options_button != null) {
            view_options_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionMenuClick();
                }
            });
        }
        // setup runs last, after every view field and click listener is in place.
        setup();
    }

    private void injectExtras_() {
        // Only keys actually present overwrite a field, so an absent extra keeps the field's
        // current value; with no extras bundle at all nothing changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(REF_TEMPLATE_ID_EXTRA)) {
                refTemplateId = extras_.getString(REF_TEMPLATE_ID_EXTRA);
            }
            if (extras_.containsKey(PREMIUM_PLAN_STAGE_EXTRA)) {
                // Read back as a Serializable, so the cast fails if a different type was stored
                // under this key.
                premiumPlanStage = ((PremiumPlanStage) extras_.getSerializable(PREMIUM_PLAN_STAGE_EXTRA));
            }
            if (extras_.containsKey(PLAN_ID_EXTRA)) {
                // Int keys are checked before reading, so a missing key keeps the field's value
                // instead of becoming 0.
                planId = extras_.getInt(PLAN_ID_EXTRA);
            }
            if (extras_.containsKey(STAGE_INDEX_EXTRA)) {
                stageIndex = extras_.getInt(STAGE_INDEX_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_INDEX_EXTRA)) {
                workoutIndex = extras_.getInt(WORKOUT_INDEX_EXTRA);
            }
            if (extras_.containsKey(POSITION_ARG_EXTRA)) {
                positionArg = extras_.getInt(POSITION_ARG_EXTRA);
            }
            if (extras_.containsKey(TRAINING_STYLES_EXTRA)) {
                trainingStyles = extras_.getIntegerArrayList(TRAINING_STYLES_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras after replacing the intent keeps fields in step with it; fields whose
        // keys are absent from the new intent keep their previous values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause; the two must stay balanced, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Each override in this group queues the superclass call on the main thread, so it can be
        // called from a background task; the caller returns without waiting for the superclass
        // method to run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.setupAndAttachHints(view);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Both showLoading overloads are rerouted, so either can be called from the background
        // methods below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.reportOffline();
            }
        }, 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.reportError(error);
            }
        }, 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        // Even analytics notification is moved to the main thread, so notify returns before the
        // event is handled.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.notify(event);
            }
        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.showWorkoutDetail(workout);
            }
        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.showClassDetail(classType);
            }
        }, 0);
    }

    @Override
    protected void postFetchUpdate() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.postFetchUpdate();
            }
        }, 0);
    }

    @Override
    public void finishActivityAfterUpdate() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PlanEquipmentActivity_.super.finishActivityAfterUpdate();
            }
        }, 0);
    }

    @Override
    public void clearHints() {
        // Each override in this group runs the superclass method on a BackgroundExecutor thread
        // and returns at once; since it runs off the main thread, any view work it causes has to
        // go through the UI-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PlanEquipmentActivity_.super.clearHints();
                } catch (Throwable e) {
                    // A Throwable is handed to the default uncaught-exception handler so a failure
                    // on the pool thread is reported rather than silently dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // All three arguments are final so the background task can capture them; the call returns
        // before the superclass method runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PlanEquipmentActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PlanEquipmentActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PlanEquipmentActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateDB(final PremiumPlan premiumPlan) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PlanEquipmentActivity_.super.updateDB(premiumPlan);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fills an Intent for this activity with typed extras under the keys above and starts it from
     * the Context, platform Fragment or support Fragment it was built with.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PlanEquipmentActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The Context comes from fragment.getActivity(), so the fragment must be attached to
            // an activity when the builder is created.
            super(fragment.getActivity(), PlanEquipmentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PlanEquipmentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Target order: support fragment first, then platform fragment, then an Activity
            // context, so the result goes to the fragment when one was given. A non-Activity
            // context cannot receive a result, so it falls back to plain startActivity and the
            // request code is not used.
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
         * Each setter stores its value under the key that injectExtras_ reads and returns the
         * builder so calls can be chained.
         */
        public IntentBuilder_ refTemplateId(String refTemplateId) {
            return ((IntentBuilder_) super.extra(REF_TEMPLATE_ID_EXTRA, refTemplateId));
        }

        public IntentBuilder_ premiumPlanStage(PremiumPlanStage premiumPlanStage) {
            return ((IntentBuilder_) super.extra(PREMIUM_PLAN_STAGE_EXTRA, premiumPlanStage));
        }

        public IntentBuilder_ planId(int planId) {
            // Stored as int extras to match the getInt reads on the receiving side.
            return ((IntentBuilder_) super.extra(PLAN_ID_EXTRA, planId));
        }

        public IntentBuilder_ stageIndex(int stageIndex) {
            return ((IntentBuilder_) super.extra(STAGE_INDEX_EXTRA, stageIndex));
        }

        public IntentBuilder_ workoutIndex(int workoutIndex) {
            return ((IntentBuilder_) super.extra(WORKOUT_INDEX_EXTRA, workoutIndex));
        }

        public IntentBuilder_ positionArg(int positionArg) {
            return ((IntentBuilder_) super.extra(POSITION_ARG_EXTRA, positionArg));
        }

        public IntentBuilder_ trainingStyles(ArrayList<Integer> trainingStyles) {
            // Stored as an Integer ArrayList so getIntegerArrayList can read it back.
            return ((IntentBuilder_) super.extra(TRAINING_STYLES_EXTRA, trainingStyles));
        }
    }
}
