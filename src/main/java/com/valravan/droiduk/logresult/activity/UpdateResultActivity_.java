/*
 * Wraps UpdateResultActivity with the wiring it needs. onCreate fills in preferences, the
 * user-data bean and the intent extras before the superclass runs, then inflates the layout. Each
 * setContentView call fires the view-changed notifier, so onViewChanged binds the view fields,
 * attaches click handlers and calls setUp. A connectivity receiver is active only between onResume
 * and onPause, while several superclass methods are re-dispatched onto the main thread or a
 * background executor. The nested IntentBuilder_ writes the title and userMetrics extras that
 * injectExtras_ reads back.
 */
package com.valravan.droiduk.logresult.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.DailyMetric;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateResultActivity_
    extends UpdateResultActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key for the title string extra; IntentBuilder_.title writes it and injectExtras_ reads it,
     * so both sides must keep using this constant.
     */
    public final static String TITLE_EXTRA = "title";
    /**
     * Key for the DailyMetric extra; the builder stores it as a Serializable and injectExtras_
     * casts it back, so any other type stored under this key fails that cast with
     * ClassCastException.
     */
    public final static String USER_METRICS_EXTRA = "userMetrics";
    /**
     * Belongs to this instance; onCreate makes it the current notifier while init_ registers the
     * listener, and every setContentView override fires it afterwards.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the connectivity action before onResume first registers the
     * receiver with this filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to onConnectivityChange; the intent's contents are not
     * inspected.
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
        // replaceNotifier installs this activity's notifier and returns the one it displaced, so
        // the listener registration inside init_ attaches here and not to another activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that preferences, userDataBean, title and
        // userMetrics are already set when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the displaced notifier so registrations made later by other components do not
        // land on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the superclass's onCreate, and the overridden
        // setContentView then triggers onViewChanged, so view binding and setUp come after it.
        setContentView(R.layout.activity_log_result);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: T is taken from the caller's assignment, so a view of the wrong
        // class fails there, not here.
        return ((T) findViewById(id));
    }

    /**
     * Order matters: the listener is registered and the extras are read before setupAccountManager
     * and setupEntitlements, which run last.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // The platform's connectivity-change broadcast action; this is the only action the
        // receiver listens for.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * All three setContentView variants notify after the superclass inflates, so replacing the
     * content again re-binds every field and calls setUp a second time.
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
     * Entry points for building the launch intent; the fragment overloads let startForResult
     * deliver the result to that fragment.
     */
    public static UpdateResultActivity_.IntentBuilder_ intent(Context context) {
        return new UpdateResultActivity_.IntentBuilder_(context);
    }

    public static UpdateResultActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new UpdateResultActivity_.IntentBuilder_(fragment);
    }

    public static UpdateResultActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new UpdateResultActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the current layout lacks the id; the field then stays null,
        // and the checks below skip attaching listeners to such views.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        ll_body_weight = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_body_weight));
        ll_weight = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_weight));
        ll_duration = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_duration));
        ll_reps = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_reps));
        ll_date = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_date));
        ll_distance = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_distance));
        select_body_weight = ((TextView) hasViews.internalFindViewById(R.id.select_body_weight));
        select_weight = ((TextView) hasViews.internalFindViewById(R.id.select_weight));
        select_duration = ((TextView) hasViews.internalFindViewById(R.id.select_duration));
        select_reps = ((TextView) hasViews.internalFindViewById(R.id.select_reps));
        select_distance = ((TextView) hasViews.internalFindViewById(R.id.select_distance));
        select_date = ((TextView) hasViews.internalFindViewById(R.id.select_date));
        title_log_result = ((TextView) hasViews.internalFindViewById(R.id.title_log_result));
        log_option = ((Button) hasViews.internalFindViewById(R.id.log_option));
        progressBar = ((FrameLayout) hasViews.internalFindViewById(R.id.progressBar));
        // The three menu buttons are not stored in fields; they are looked up only so click
        // handlers can be attached.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_menu_more_button = hasViews.internalFindViewById(R.id.menu_more_button);
        // Each click handler just delegates to the matching superclass method on the main thread,
        // where click events are delivered.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateResultActivity_.this.back();
                }
            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateResultActivity_.this.home();
                }
            });
        }
        if (select_body_weight!= null) {
            select_body_weight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateResultActivity_.this.selectBodyWeightClick();
                }
            });
        }
        if (select_weight!= null) {
            select_weight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateResultActivity_.this.selectWeightClick();
                }
            });
        }
        if (select_duration!= null) {
            select_duration.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateResultActivity_.this.selectDurationClick();
                }
            });
        }
        if (select_reps!= null) {
            select_reps.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateResultActivity_.this.selectRepsClick();
                }
            });
        }
        if (select_distance!= null) {
            select_distance.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateResultActivity_.this.selectDistanceClick();
                }
            });
        }
        if (select_date!= null) {
            select_date.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateResultActivity_.this.selectDate();
                }
            });
        }
        if (log_option!= null) {
            log_option.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateResultActivity_.this.logMetric();
                }
            });
        }
        if (view_menu_more_button!= null) {
            view_menu_more_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateResultActivity_.this.showOptions();
                }
            });
        }
        // Runs last, after every field is bound and every listener is attached, so setUp can rely
        // on the views that exist in the layout.
        setUp();
    }

    /**
     * A missing bundle or a missing key leaves title or userMetrics unchanged rather than
     * resetting it to null, so a replacement intent without a key keeps the old value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(USER_METRICS_EXTRA)) {
                userMetrics = ((DailyMetric) extras_.getSerializable(USER_METRICS_EXTRA));
            }
        }
    }

    /**
     * Re-reading the extras keeps title and userMetrics in step with the new intent; views are not
     * re-bound and setUp is not called again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so connectivity callbacks arrive only while
        // the activity is in the foreground. These calls must stay paired, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no broadcast reaches onConnectivityChange after the
        // activity begins pausing.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * Queued on the main thread with zero delay under an empty id. The call returns before the
     * superclass method runs, even when it is called from the main thread.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateResultActivity_.super.setupAndAttachHints(view);
            }
        }, 0L);
    }

    /**
     * Same main-thread dispatch as above, so a background task such as fetchWorkoutDetail can call
     * showLoading directly.
     */
    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateResultActivity_.super.showLoading(isLoading, loadingText,fullScreen);
            }
        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateResultActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0L);
    }

    /**
     * reportOffline and reportError are posted to the main thread the same way, so they are safe
     * to call from the executor tasks below.
     */
    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateResultActivity_.super.reportOffline();
            }
        }, 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateResultActivity_.super.reportError(error);
            }
        }, 0L);
    }

    /**
     * notify is dispatched to the main thread as well; each event is delivered in the order it was
     * posted.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateResultActivity_.super.notify(event);
            }
        }, 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateResultActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0L);
    }

    /**
     * The flag is captured as final so the queued Runnable sees the value passed at call time.
     */
    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetConAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateResultActivity_.super.updateLocaleChangeFragOnNetConn(isNetConAvailable);
            }
        }, 0L);
    }

    /**
     * showWorkoutDetail and showClassDetail run on the main thread, which lets the background
     * fetch methods below hand their results over directly.
     */
    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateResultActivity_.super.showWorkoutDetail(workout);
            }
        }, 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateResultActivity_.super.showClassDetail(classType);
            }
        }, 0L);
    }

    /**
     * Runs on the background executor with an empty id and serial, and with no delay; the call
     * returns at once.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UpdateResultActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Any Throwable from the superclass call is passed to the default
                    // uncaught-exception handler, so a failure is not silently dropped by the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The token and both flags are captured at call time; the superclass's update runs off the
     * main thread.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UpdateResultActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fetches off the main thread; showing the result or an error must go through the main-thread
     * overrides above.
     */
    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UpdateResultActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background dispatch and exception routing as fetchWorkoutDetail, keyed by the
     * class-type tag.
     */
    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UpdateResultActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects extras in the inherited intent and remembers an optional fragment, so
     * startForResult can choose the right component to launch from.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UpdateResultActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UpdateResultActivity_.class);
        }

        /**
         * The fragment's activity becomes the builder's context, so getActivity must already
         * return non-null when the builder is created.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), UpdateResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), UpdateResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launch target is chosen in this order: support fragment, then platform fragment,
         * then an Activity context, then a plain startActivity. A builder made from an Application
         * context takes the last branch, which ignores requestCode, so no result is delivered. The
         * support-fragment branch does not pass lastOptions.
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
         * Stores the title under TITLE_EXTRA; a null title is still stored, and injectExtras_ then
         * sets the field to null.
         */
        public UpdateResultActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        /**
         * Stores the metric as a Serializable extra, so DailyMetric must be serializable for the
         * intent to carry it.
         */
        public UpdateResultActivity_.IntentBuilder_ userMetrics(DailyMetric userMetrics) {
            return super.extra(USER_METRICS_EXTRA, userMetrics);
        }

    }

}
