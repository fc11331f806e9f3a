/*
 * Concrete form of PreferenceActivity that carries out the wiring its annotations ask for. init_
 * fills the injected fields before the base onCreate runs. setContentView then fires
 * onViewChanged, which binds preferencesList and the back and home buttons and only after that
 * calls hideLoadingScreen and setup. A connectivity receiver is live between onResume and onPause.
 * Many inherited methods are overridden only to move the superclass call onto the main thread
 * through UiThreadExecutor, or onto a worker through BackgroundExecutor. IntentBuilder_ builds the
 * Intent and starts this activity from a Context, a framework fragment or a support fragment.
 */
package com.valravan.droiduk.support.preferences;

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
import android.widget.ExpandableListView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferenceActivity_
        extends PreferenceActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during init_; each setContentView overload fires it so
     * that onViewChanged runs once the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Every connectivity broadcast is forwarded to the inherited onConnectivityChange.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
            ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this one so that registerOnViewChangedListener inside
        // init_ lands here. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; it fires onViewChanged and therefore setup, which needs
        // preferencesList already bound.
        setContentView(R.layout.preference_view);
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns the result to. A mismatched view type
        // fails with ClassCastException at that assignment, and an absent id gives null.
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so these fields are already set while the base onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        this.preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.title = resources_.getString(R.string.FILTERS_TITLE);
        this.userDataBean = UserDataBean_.getInstance_(this);
        // The platform broadcast sent when network connectivity changes; the filter is used only
        // when the receiver is registered in onResume.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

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
     * Entry points for callers. The Context version suits activities and other contexts, and the
     * fragment versions route the result back to that fragment.
     */
    public static PreferenceActivity_.IntentBuilder_ intent(Context context) {
        return new PreferenceActivity_.IntentBuilder_(context);
    }

    public static PreferenceActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PreferenceActivity_.IntentBuilder_(fragment);
    }

    public static PreferenceActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PreferenceActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound here rather than in onCreate so that it is found in the layout just set.
        preferencesList = ((ExpandableListView) hasViews.internalFindViewById(R.id.preferencesList));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        // findViewById returns null when the layout has no such button, so each listener is
        // attached only if its view exists.
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PreferenceActivity_.this.back();
                }
            });
        }
        if (view_menu_home_button != null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PreferenceActivity_.this.home();
                }
            });
        }
        // Both run only after every view above is bound; setup would fail at setAdapter on a null
        // preferencesList otherwise.
        hideLoadingScreen();
        setup();
    }

    @Override
    public void onResume() {
        // super.onResume still runs PreferenceActivity's EventBus registration before the receiver
        // is added.
        super.onResume();
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring onResume, so each registration is paired
        // with exactly one removal.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the superclass call to UiThreadExecutor with no delay, so it runs on the main
        // thread and this method returns without waiting. The overrides down to showClassDetail
        // follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PreferenceActivity_.super.setupAndAttachHints(view);
            }
        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PreferenceActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PreferenceActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PreferenceActivity_.super.reportOffline();
            }
        }, 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PreferenceActivity_.super.reportError(error);
            }
        }, 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PreferenceActivity_.super.notify(event);
            }
        }, 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PreferenceActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PreferenceActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }, 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PreferenceActivity_.super.showWorkoutDetail(workout);
            }
        }, 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PreferenceActivity_.super.showClassDetail(classType);
            }
        }, 0L);
    }

    @Override
    public void clearHints() {
        // BackgroundExecutor runs the superclass call on a worker thread. Any Throwable is passed
        // to the default uncaught-exception handler rather than being lost inside the executor.
        // The overrides down to fetchClassDetail repeat this.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PreferenceActivity_.super.clearHints();
                } catch (Throwable e) {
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
                    PreferenceActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    PreferenceActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    PreferenceActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The fragment fields decide which component receives the result; the intent and options come
     * from the inherited builder.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<PreferenceActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PreferenceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PreferenceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PreferenceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment comes first and is started without lastOptions. Next comes a
            // framework fragment with options, then an Activity context through ActivityCompat.
            // Any other Context cannot receive a result, so the activity is started plainly and
            // requestCode is dropped.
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
            // Returned so the caller can chain a transition on the same context.
            return new PostActivityStarter(context);
        }

    }

}
