/*
 * Subclass of MetricDetailActivity that wires the annotated fields and methods at run time. In
 * onCreate, init_ injects the intent extras and registers this instance as a view listener.
 * setContentView then fires onViewChanged, which looks up every view field, attaches the click
 * handlers and finally calls setUp. Several inherited methods are overridden so their super call
 * runs through UiThreadExecutor or BackgroundExecutor. A connectivity receiver is registered in
 * onResume and removed in onPause. IntentBuilder_ builds the launching intent, using the same
 * extra keys that injectExtras_ reads.
 */
package com.valravan.droiduk.metric;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class MetricDetailActivity_ extends MetricDetailActivity implements HasViews, OnViewChangedListener {
    /**
     * Bundle keys for the extras; IntentBuilder_ writes these same literal strings, so any rename
     * must change both.
     */
    public static final String METRIC_TYPE_EXTRA = "metricType";
    public static final String CHANGE_IN_WEIGHT_EXTRA = "changeInWeight";
    public static final String VALUES_EXTRA = "values";
    /**
     * Per-instance notifier: setContentView fires it, and it calls back onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to the inherited onConnectivityChange; it is only
     * registered between onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
            
      }
      
    };
    
    /**
     * The swap makes listener registrations made during init_ attach to this instance's notifier,
     * and the previous notifier is restored afterwards. init_ runs before super.onCreate, so
     * extras are already in the fields when the layout triggers setUp.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here starts view binding, which ends in setUp.
        setContentView(R.layout.activity_metric_detail);
    }

    /**
     * Unchecked cast: the caller's expected type must match the real view class or a
     * ClassCastException follows at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    /**
     * Called once from onCreate, before any view exists.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // The filter is filled here and used in onResume, so the receiver only sees connectivity
        // changes.
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.setupAccountManager();
        this.setupEntitlements();
    }
    /**
     * Every setContentView variant notifies the listeners, so replacing the layout rebinds the
     * fields and runs setUp again.
     */
    @Override
    public void setContentView(int layoutResID) {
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
    /**
     * Entry points for launching this screen; each returns a builder bound to the given context or
     * fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }
    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }
    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }
    /**
     * Reassigns each view field from the current layout; a missing id leaves that field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        lowTxt = ((TextView) hasViews.internalFindViewById(R.id.low_label));
        mediumTxt = ((TextView) hasViews.internalFindViewById(R.id.medium_label));
        highTxt = ((TextView) hasViews.internalFindViewById(R.id.high_label));
        lowValue = ((TextView) hasViews.internalFindViewById(R.id.low_level_value));
        hignValue = ((TextView) hasViews.internalFindViewById(R.id.high_level_value));
        mediumValue = ((TextView) hasViews.internalFindViewById(R.id.medium_level_value));
        description = ((TextView) hasViews.internalFindViewById(R.id.metric_description));
        lastRowView = ((RelativeLayout) hasViews.internalFindViewById(R.id.last_row));
        divider = ((LinearLayout) hasViews.internalFindViewById(R.id.row_divider));
        bodyWeightRow = ((RelativeLayout) hasViews.internalFindViewById(R.id.bodyWeight_row));
        bodyWeightDivider = ((LinearLayout) hasViews.internalFindViewById(R.id.bodyweight_divider));
        bodyWeightValue = ((TextView) hasViews.internalFindViewById(R.id.bodyweight_value));
        // The three menu buttons are optional: a click handler is attached only to those found in
        // the layout.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_menu_close_button = hasViews.internalFindViewById(R.id.menu_close_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    back();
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
        if (view_menu_close_button!= null) {
            view_menu_close_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    menu_close_button();
                }
            });
        }
        // Runs last, so setUp sees every field above already assigned.
        setUp();
    }

    /**
     * An absent bundle or key leaves the field at its current value, null on first creation,
     * rather than clearing it.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(VALUES_EXTRA)) {
                values = extras_.getFloatArray(VALUES_EXTRA);
            }
            if (extras_.containsKey(METRIC_TYPE_EXTRA)) {
                metricType = extras_.getString(METRIC_TYPE_EXTRA);
            }
            if (extras_.containsKey(CHANGE_IN_WEIGHT_EXTRA)) {
                changeInWeight = extras_.getString(CHANGE_IN_WEIGHT_EXTRA);
            }
        }
    }

    /**
     * Refreshes the extra fields from the new intent, but does not rerun setUp, so the views keep
     * their old content until the layout is set again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is live only while the screen is
        // in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * Each override in this group passes its arguments to UiThreadExecutor with no delay, and the
     * inherited method then runs on the main thread, whatever thread made the call.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MetricDetailActivity_.super.setupAndAttachHints(view);
            }
        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MetricDetailActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MetricDetailActivity_.super.showLoading(isLoading, loadingText);
            }
        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MetricDetailActivity_.super.reportOffline();
            }
        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MetricDetailActivity_.super.reportError(error);
            }
        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MetricDetailActivity_.super.notify(event);
            }
        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MetricDetailActivity_.super.updateOnLocaleReceiveApi();
            }
        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MetricDetailActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MetricDetailActivity_.super.showWorkoutDetail(workout);
            }
        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MetricDetailActivity_.super.showClassDetail(classType);
            }
        }
        , 0L);
    }

    /**
     * Each override in this group runs the inherited method on a BackgroundExecutor task; the
     * caller returns at once and gets no result.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    MetricDetailActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler instead of
                    // being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    MetricDetailActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    MetricDetailActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    MetricDetailActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the launch intent; the setters below put the extras that injectExtras_
     * reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on which constructor was used; startForResult
         * checks them to choose who starts the activity.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MetricDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MetricDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MetricDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the support fragment first, then the platform fragment, then an Activity context,
         * so the result goes back to whichever started it. The support-fragment path does not pass
         * lastOptions.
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
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and a plain start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Key strings match VALUES_EXTRA, METRIC_TYPE_EXTRA and CHANGE_IN_WEIGHT_EXTRA above.
         */
        public IntentBuilder_ values(float[] values) {
            return super.extra("values", values);
        }

        public IntentBuilder_ metricType(String metricType) {
            return super.extra("metricType", metricType);
        }

        public IntentBuilder_ changeInWeight(String changeInWeight) {
            return super.extra("changeInWeight", changeInWeight);
        }

    }

}
