/*
 * Extends ShowHintActivity with the setup its annotations call for. init_ builds the preferences
 * and the user data bean, prepares a connectivity filter, and runs account and entitlement setup;
 * onCreate then sets the activity_hint layout. Every setContentView fires the notifier so that
 * onViewChanged attaches the back and home buttons. A broadcast receiver forwards connectivity
 * changes to onConnectivityChange while the activity is resumed. Inherited UI methods are
 * re-queued onto the main thread and fetch or update methods onto a background executor, so either
 * kind can be called from any thread, and IntentBuilder_ starts the activity.
 */
package com.valravan.droiduk;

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

public final class ShowHintActivity_
        extends ShowHintActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier that holds this activity as a listener after onCreate; the setContentView overrides
     * fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its single action in init_ and is reused by every registration in onResume.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Forwards each matching broadcast to onConnectivityChange without reading the intent.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ShowHintActivity_.this.onConnectivityChange();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored, yet onViewChanged still runs,
        // because setContentView notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_hint);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the new content is in place, so replacing the
        // layout re-attaches the back and home listeners.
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
     * Three entry points build a start intent: from a context, from a platform fragment or from a
     * support fragment. The fragment forms let a result return to that fragment.
     */
    public static ShowHintActivity_.IntentBuilder_ intent(Context context) {
        return new ShowHintActivity_.IntentBuilder_(context);
    }

    public static ShowHintActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ShowHintActivity_.IntentBuilder_(fragment);
    }

    public static ShowHintActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShowHintActivity_.IntentBuilder_(supportFragment);
    }

    private void init_(Bundle savedInstanceState) {
        // This runs before super.onCreate, so these fields and the account and entitlement setup
        // are ready when CoreActivity's onCreate runs.
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        // The platform's connectivity-change broadcast action.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's window, so it returns null before any content view is set or
        // when the id is absent.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only click listeners are attached here and neither button is stored; a missing id leaves
        // that button without a handler.
        View view_menu_back_button = (View) hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = (View) hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowHintActivity_.this.back();
                }
            });
        }
        if (view_menu_home_button != null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowHintActivity_.this.home();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on resume and unregistered on pause as a pair. Connectivity
        // changes therefore reach onConnectivityChange only while the activity is in the
        // foreground, and the receiver is never registered twice.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops broadcasts first. Pairing with onResume avoids
        // the exception an unregister without a matching register would throw.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // The superclass call is posted to the main thread with no delay, so this returns before
        // the view work runs, even when called on the main thread. The UiThreadExecutor methods
        // below follow the same rule.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowHintActivity_.super.setupAndAttachHints(view);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Both showLoading variants forward their arguments unchanged; the final parameters let
        // the runnable capture them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowHintActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowHintActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowHintActivity_.super.reportOffline();
            }
        }, 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowHintActivity_.super.reportError(error);
            }
        }, 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        // The event object is held by the runnable until the main thread runs the superclass
        // notify.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowHintActivity_.super.notify(event);
            }
        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowHintActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        // The network flag is captured at call time, so the main-thread work sees the value passed
        // in even if connectivity changes before it runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowHintActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowHintActivity_.super.showWorkoutDetail(workout);
            }
        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShowHintActivity_.super.showClassDetail(classType);
            }
        }, 0);
    }

    @Override
    public void clearHints() {
        // From here on the superclass work runs on a background thread instead. Exceptions go to
        // the default uncaught-exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ShowHintActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // Token and both flags are captured for the background task. The call returns before the
        // update finishes, so callers get no result or error directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ShowHintActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // The tag is captured and the fetch runs off the main thread; this returns before the
        // fetch completes, as does fetchClassDetail below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ShowHintActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    ShowHintActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the start intent for ShowHintActivity_ and remembers a fragment, if one is given, so
     * that results go back to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ShowHintActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShowHintActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses fragment.getActivity() as the context, so the fragment must be attached when
            // the builder is made; the support constructor below does the same.
            super(fragment.getActivity(), ShowHintActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShowHintActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in this order: support fragment, platform fragment, Activity
            // context, other context. For example, a builder made from an application context
            // takes the last branch, which starts the activity without a request code, so no
            // result is delivered.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context for follow-up calls after the start.
            return new PostActivityStarter(context);
        }

    }

}
