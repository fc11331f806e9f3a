/*
 * Wraps ForgotPasswordActivity with injected dependencies, intent extras, view binding and thread
 * dispatch. onCreate makes this instance's OnViewChangedNotifier current while init_ fills fields,
 * reads extras and registers this activity as a view listener. It then runs the base onCreate and
 * sets the layout, which fires onViewChanged to bind views and click handlers and finally call
 * setUp. A connectivity receiver is live only between onResume and onPause. UI-facing methods are
 * queued to the UI thread through UiThreadExecutor, slower ones run on BackgroundExecutor, and
 * IntentBuilder_ builds the launching intent with its isReset extra.
 */
package com.valravan.droiduk;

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
import android.widget.FrameLayout;

import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.LogoutJob_;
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

public final class ForgotPasswordActivity_
    extends ForgotPasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_.isReset writes under this key and injectExtras_ reads it. If the two sides
     * ever used different keys, isReset would keep its default value.
     */
    public final static String IS_RESET_EXTRA = "isReset";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty and gets CONNECTIVITY_ACTION in init_. That runs during onCreate, so it is
     * ready before onResume registers the receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to the base onConnectivityChange. A receiver registered
     * without a handler gets onReceive on the main thread.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ForgotPasswordActivity_.this.onConnectivityChange();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this notifier and returns the old one, so the
        // registerOnViewChangedListener call inside init_ attaches this activity to its own
        // notifier. Putting the old notifier back afterwards keeps later registrations elsewhere
        // off this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so injected fields and extras are already set when the
        // base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the base onCreate fires onViewChanged. As a result, setUp runs
        // only after the base onCreate has finished and the views exist.
        setContentView(R.layout.activity_forgot_password);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's target type decides T. An id holding a different
        // view type fails with ClassCastException at the assignment, and an id not in the layout
        // yields null.
        return ((T) findViewById(id));
    }

    /**
     * setupAccountManager and setupEntitlements are called last, after every field above is
     * assigned. The savedInstanceState argument is not read.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        logoutCleanup = LogoutJob_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the super call means the new content is already attached, so
        // onViewChanged finds this layout's views. All three overloads do the same.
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

    public static ForgotPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new ForgotPasswordActivity_.IntentBuilder_(context);
    }

    public static ForgotPasswordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ForgotPasswordActivity_.IntentBuilder_(fragment);
    }

    public static ForgotPasswordActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ForgotPasswordActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // root_container and toolbar become null if the layout lacks those ids. Only the two menu
        // buttons below are null-checked.
        root_container = ((FrameLayout) hasViews.internalFindViewById(R.id.root_container));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        // The back and home buttons are optional in the layout. A listener is attached only when
        // the view exists, and a tap calls back() or home() on this activity.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordActivity_.this.back();
                }
            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordActivity_.this.home();
                }
            });
        }
        setUp();
    }

    private void injectExtras_() {
        // With no extras, or with extras but no isReset key, the field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_RESET_EXTRA)) {
                isReset = ((boolean) extras_.getBoolean(IS_RESET_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with onPause, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // The call is queued to the UI thread and returns at once, so the base method has not run
        // yet on return. The same holds for each UiThreadExecutor wrapper below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPasswordActivity_.super.setupAndAttachHints(view);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPasswordActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPasswordActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPasswordActivity_.super.reportOffline();
            }
        }, 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPasswordActivity_.super.reportError(error);
            }
        }, 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPasswordActivity_.super.notify(event);
            }
        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPasswordActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPasswordActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPasswordActivity_.super.showWorkoutDetail(workout);
            }
        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPasswordActivity_.super.showClassDetail(classType);
            }
        }, 0);
    }

    @Override
    public void clearHints() {
        // The work runs on a BackgroundExecutor thread and this method returns before it finishes.
        // Any Throwable from the base method goes to the default uncaught-exception handler, as in
        // each background wrapper below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ForgotPasswordActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ForgotPasswordActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ForgotPasswordActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ForgotPasswordActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void cleanup() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ForgotPasswordActivity_.super.cleanup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * At most one of the two fragment fields is set, depending on which constructor built this
     * object.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ForgotPasswordActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgotPasswordActivity_.class);
        }

        /**
         * getActivity() supplies the context, so the fragment has to be attached when the builder
         * is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ForgotPasswordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ForgotPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Puts the flag in as a boolean extra. intent(context).isReset(true), once started, leads
         * injectExtras_ to set isReset to true in the new activity.
         */
        public ForgotPasswordActivity_.IntentBuilder_ isReset(boolean isReset) {
            return ((ForgotPasswordActivity_.IntentBuilder_) super.extra(IS_RESET_EXTRA, isReset));
        }

    }

}
