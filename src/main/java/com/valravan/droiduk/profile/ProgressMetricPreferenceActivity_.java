/*
 * Extends the metric preference screen with the wiring its annotations call for: it builds
 * preferences, user data and the UserMetrics DAO before the base onCreate runs, then binds views
 * and click listeners once content is set and calls setUp. Methods marked for the main thread are
 * rerouted through UiThreadExecutor, and those marked for background work through
 * BackgroundExecutor, each forwarding to the superclass body. A connectivity receiver is
 * registered from onResume to onPause, and the database helper obtained in init_ is released in
 * onDestroy. IntentBuilder_ starts this screen from a context or from either kind of fragment.
 */
package com.valravan.droiduk.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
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

/**
 * The intent builders below target this class, since only it binds the views and moves the
 * annotated methods onto their threads.
 */
public final class ProgressMetricPreferenceActivity_ extends ProgressMetricPreferenceActivity
        implements HasViews, OnViewChangedListener {

    private DatabaseHelper databaseHelper_;
    /**
     * Holds the listener that init_ registers, and is fired from each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Runs on the main thread for each connectivity broadcast received while the screen is resumed
     * and passes it to the base onConnectivityChange.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ProgressMetricPreferenceActivity_.this.onConnectivityChange();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener in init_ adds this
        // activity to its own notifier; restoring the previous one afterward leaves any outer
        // notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so preferences, userDataBean and userMetricDao are
        // already set when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the fields and ends in setUp, so
        // loading starts here.
        setContentView(R.layout.progress_metric_preference_activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: an id bound to a view of another type fails with ClassCastException when
        // onViewChanged assigns it.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        // Only connectivity-change broadcasts reach onConnectivityChangeReceiver_.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // OpenHelperManager counts each getHelper, so this call must stay matched by the
        // releaseHelper in onDestroy.
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            userMetricDao = databaseHelper_.getDao(UserMetrics.class);
        } catch (SQLException e) {
            // On failure the DAO stays null; processData's query then throws, its own catch prints
            // the exception, and setupData is never reached.
            Log.e("ProgressMetricPreferenc", "Could not create DAO userMetricDao", e);
        }
        setupAccountManager();
        setupEntitlements();

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the superclass has set the content, so the lookups in
        // onViewChanged find the new views.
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
     * Each factory returns a fresh builder; the fragment forms keep the fragment so startForResult
     * can route the result back to it.
     */
    public static ProgressMetricPreferenceActivity_.IntentBuilder_ intent(Context context) {
        return new ProgressMetricPreferenceActivity_.IntentBuilder_(context);
    }

    public static ProgressMetricPreferenceActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ProgressMetricPreferenceActivity_.IntentBuilder_(fragment);
    }

    public static ProgressMetricPreferenceActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProgressMetricPreferenceActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, since internalFindViewById returns whatever
        // findViewById gives.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        expandaleList = ((ExpandableListView) hasViews.internalFindViewById(R.id.expandaleList));
        noDataTextView = ((TextView) hasViews.internalFindViewById(R.id.noDataTextView));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    back();
                }

            });
        }
        // A view keeps one click listener, so this one replaces the back() listener set just
        // above, and a tap on the back button runs onBackClicked.
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackClicked();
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
        // setUp runs last, after every field and listener is in place.
        setUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume runs first, so the base class registers with EventBus before the receiver
        // is added; onPause removes the receiver before calling up, mirroring this order.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Like the other main-thread wrappers below, this hands the superclass body to
        // UiThreadExecutor with no delay, so it runs on the main thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressMetricPreferenceActivity_.super.setupAndAttachHints(view);
            }
        }, 0L);
    }

    @Override
    public void showLoading(final boolean isProgressDialog, final String loadingMsg, final boolean forcelyUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressMetricPreferenceActivity_.super.showLoading(isProgressDialog, loadingMsg, forcelyUpdate);
            }
        }, 0L);
    }

    @Override
    public void showLoading(final boolean show, final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressMetricPreferenceActivity_.super.showLoading(show, msg);
            }
        }, 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressMetricPreferenceActivity_.super.reportOffline();
            }
        }, 0L);
    }

    @Override
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressMetricPreferenceActivity_.super.reportError(message);
            }
        }, 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressMetricPreferenceActivity_.super.notify(event);
            }
        }, 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressMetricPreferenceActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean connectionEstablished) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressMetricPreferenceActivity_.super.updateLocaleChangeFragOnNetConn(connectionEstablished);
            }
        }, 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressMetricPreferenceActivity_.super.showWorkoutDetail(workout);
            }
        }, 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressMetricPreferenceActivity_.super.showClassDetail(classType);
            }
        }, 0L);
    }

    @Override
    public void setupData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // processData calls this from its worker thread; this hop is what lets setupData
                // touch expandaleList and noDataTextView.
                ProgressMetricPreferenceActivity_.super.setupData();
            }
        }, 0L);
    }

    @Override
    public void clearHints() {
        // Like the other background wrappers below, the superclass body runs on a
        // BackgroundExecutor thread, and any Throwable it throws is handed to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProgressMetricPreferenceActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String event, final boolean socialSignUp, final boolean isAuthenticationProviderConfigured) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProgressMetricPreferenceActivity_.super.updateTermsAndconditions(event, socialSignUp, isAuthenticationProviderConfigured);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProgressMetricPreferenceActivity_.super.fetchWorkoutDetail(workoutCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchClassDetail(final String code) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProgressMetricPreferenceActivity_.super.fetchClassDetail(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void processData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The superclass body catches Exception itself, so only throwables that are
                    // not Exceptions, such as Errors, reach the handler below.
                    ProgressMetricPreferenceActivity_.super.processData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateMetric(final UserMetrics userMetrics) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Called from onEventMainThread, so the database write leaves the main thread
                    // here.
                    ProgressMetricPreferenceActivity_.super.updateMetric(userMetrics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Balances the getHelper in init_; the field is cleared so the released helper is no
        // longer referenced.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ProgressMetricPreferenceActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProgressMetricPreferenceActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context, which is null for a fragment not
            // yet attached.
            super(fragment.getActivity(), ProgressMetricPreferenceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProgressMetricPreferenceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing order is a support fragment first, then a platform fragment, then an
            // Activity context, each receiving the result; the support fragment path passes no
            // options, and a plain context gets a normal start with the request code dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

    }

}
