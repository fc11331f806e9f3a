/*
 * Wraps FragmentHolderActivity with injected dependencies, including an API client, three intent
 * extras, view binding, thread dispatch and a connectivity receiver. onCreate installs this
 * instance's OnViewChangedNotifier while init_ fills fields, reads screenType, lockDrawer and
 * showClose, and registers this activity as a view listener. It then runs the base onCreate and
 * restores the previous notifier. No layout is set here, so onViewChanged binds the toolbar, frame
 * container and menu buttons, and calls setupMenu, only when a setContentView overload runs. UI
 * methods are queued to the UI thread, terms checks and step sync run on BackgroundExecutor, and
 * IntentBuilder_ writes the three extras.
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
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHolderActivity_
    extends FragmentHolderActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are written by IntentBuilder_'s screenType, lockDrawer and showClose methods and
     * read back by injectExtras_. Each key is handled independently of the others.
     */
    public final static String SCREEN_TYPE_EXTRA = "screenType";
    public final static String LOCK_DRAWER_EXTRA = "lockDrawer";
    public final static String SHOW_CLOSE_EXTRA = "showClose";
    /**
     * Holds the listener registered in init_. Every setContentView overload fires it, so
     * onViewChanged reruns whenever the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Receives CONNECTIVITY_ACTION in init_, before onResume registers the receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Each connectivity broadcast reaches the base onConnectivityChange on the main thread, but
     * only while the activity is between onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentHolderActivity_.this.onConnectivityChange();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration inside init_ lands on it. init_ runs
        // before the base onCreate, so fields and extras are ready when the base onCreate
        // executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // No layout is set after restoring the notifier. Until some setContentView overload runs,
        // mToolbar and frameContainer stay unassigned and setupMenu is not called.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched target type throws ClassCastException at the caller's
        // assignment, and an unknown id returns null.
        return ((T) findViewById(id));
    }

    /**
     * The API client is created before setupAccountManager and setupEntitlements, which run last,
     * once every field and extra above is in place. savedInstanceState is not read.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        logoutCleanup = LogoutJob_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The API client is built with this activity as its context.
        client = new ValraVanApiRequests_(this);
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the super call lets onViewChanged look up views in the content just
        // attached.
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

    public static FragmentHolderActivity_.IntentBuilder_ intent(Context context) {
        return new FragmentHolderActivity_.IntentBuilder_(context);
    }

    public static FragmentHolderActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FragmentHolderActivity_.IntentBuilder_(fragment);
    }

    public static FragmentHolderActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FragmentHolderActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mToolbar and frameContainer are assigned without a null check. They are null if the
        // current layout lacks those ids.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        frameContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.frame_container));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        // The menu buttons are optional. Each gets a listener only if present, and a tap calls
        // back() or home() respectively.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentHolderActivity_.this.back();
                }
            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentHolderActivity_.this.home();
                }
            });
        }
        // setupMenu is the last step of each binding pass, so it sees the views just assigned and
        // runs again on every later setContentView.
        setupMenu();
    }

    private void injectExtras_() {
        // A null extras bundle leaves all three fields untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SCREEN_TYPE_EXTRA)) {
                // getInt is reached only when the key exists, so an intent without the extra keeps
                // the field's current value rather than resetting it to 0. Built with
                // screenType(3), the field becomes 3.
                screenType = ((int) extras_.getInt(SCREEN_TYPE_EXTRA));
            }
            if (extras_.containsKey(LOCK_DRAWER_EXTRA)) {
                // lockDrawer and showClose are read independently, so an intent may carry either,
                // both or neither.
                lockDrawer = ((boolean) extras_.getBoolean(LOCK_DRAWER_EXTRA));
            }
            if (extras_.containsKey(SHOW_CLOSE_EXTRA)) {
                showClose = ((boolean) extras_.getBoolean(SHOW_CLOSE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras lets a replacing intent update the three fields. Keys the new intent
        // lacks keep their previous values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and removal in onPause must stay paired, because unregisterReceiver
        // throws IllegalArgumentException for an unregistered receiver.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Queued to the UI thread and returns immediately, so callers cannot assume the base
        // method has finished. Every UiThreadExecutor wrapper below behaves the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHolderActivity_.super.setupAndAttachHints(view);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHolderActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHolderActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHolderActivity_.super.reportOffline();
            }
        }, 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHolderActivity_.super.reportError(error);
            }
        }, 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHolderActivity_.super.notify(event);
            }
        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHolderActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHolderActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHolderActivity_.super.showWorkoutDetail(workout);
            }
        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentHolderActivity_.super.showClassDetail(classType);
            }
        }, 0);
    }

    @Override
    public void clearHints() {
        // Runs on a BackgroundExecutor thread and returns before completion. A Throwable from the
        // base method is handed to the default uncaught-exception handler instead of propagating
        // to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentHolderActivity_.super.clearHints();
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
                    FragmentHolderActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    FragmentHolderActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    FragmentHolderActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The terms check runs off the main thread, so anything it shows must reach the UI through the
     * queued wrappers such as reportError or showLoading.
     */
    @Override
    void checkTermsAndConditions() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentHolderActivity_.super.checkTermsAndConditions();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void syncStepData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Step sync runs on a background thread, so the calling thread is not held up
                    // while it runs.
                    FragmentHolderActivity_.super.syncStepData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void checkStartJob() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // checkStartJob also runs in the background and returns before the base method
                    // completes.
                    FragmentHolderActivity_.super.checkStartJob();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Collects extras for FragmentHolderActivity_. At most one fragment field is set, chosen by
     * the constructor.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FragmentHolderActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FragmentHolderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must already
            // be attached.
            super(fragment.getActivity(), FragmentHolderActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FragmentHolderActivity_.class);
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
                        // A non-Activity context cannot receive results, so the request code is
                        // not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Calls chain through the builder. intent(ctx).screenType(3).lockDrawer(true), once
         * started, gives screenType 3 and lockDrawer true, while showClose keeps its value.
         */
        public FragmentHolderActivity_.IntentBuilder_ screenType(int screenType) {
            return ((FragmentHolderActivity_.IntentBuilder_) super.extra(SCREEN_TYPE_EXTRA, screenType));
        }

        public FragmentHolderActivity_.IntentBuilder_ lockDrawer(boolean lockDrawer) {
            return ((FragmentHolderActivity_.IntentBuilder_) super.extra(LOCK_DRAWER_EXTRA, lockDrawer));
        }

        public FragmentHolderActivity_.IntentBuilder_ showClose(boolean showClose) {
            return ((FragmentHolderActivity_.IntentBuilder_) super.extra(SHOW_CLOSE_EXTRA, showClose));
        }

    }

}
