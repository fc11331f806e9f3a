/*
 * Extends LifestyleTrackingActivity to inject its dependencies, intent extras and views, and to
 * move selected base methods onto the main thread or a background thread. In onCreate, init_
 * builds the preferences and the user bean, reads the extras and prepares the connectivity filter
 * while this activity's notifier is the current one. setContentView then fires onViewChanged,
 * which binds the toolbar, the title and the menu buttons, and finally calls the base setup. The
 * connectivity receiver is registered in onResume and removed in onPause, so onConnectivityChange
 * only runs while the activity is in the foreground. IntentBuilder_ builds the launch intent with
 * the two boolean extras and starts it from an activity, a fragment or a support fragment.
 */
package com.valravan.droiduk.setup.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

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

public final class LifestyleTrackingActivity_
    extends LifestyleTrackingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These are the extra keys read by injectExtras_ and written by the builder's setup and
     * workoutDetail methods, and both carry booleans.
     */
    public final static String WORKOUT_DETAIL_EXTRA = "workoutDetail";
    public final static String SETUP_EXTRA = "setup";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * init_ fills this with the connectivity-change action, and onResume reuses it on every
     * registration.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to the base class's onConnectivityChange, and receives
     * nothing between onPause and the next onResume.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            LifestyleTrackingActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the listener registration in init_
        // attaches to it. The previous notifier is restored right after the base onCreate, so
        // objects built later are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the base onCreate already sees the injected preferences, bean and
        // extras and the no-title window feature.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged through the overridden setContentView, so
        // view binding and setup happen only after the base onCreate has finished.
        setContentView(R.layout.lifestyle_tracking);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a caller that asks for the wrong view type gets a
        // ClassCastException at its own assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // Window features must be requested before any content is set, which is why this sits in
        // init_, ahead of setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // setupAccountManager and setupEntitlements run before super.onCreate and before any view
        // is bound, so they must not depend on views.
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, which rebinds the views and calls setup
        // again.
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

    public static LifestyleTrackingActivity_.IntentBuilder_ intent(Context context) {
        return new LifestyleTrackingActivity_.IntentBuilder_(context);
    }

    public static LifestyleTrackingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LifestyleTrackingActivity_.IntentBuilder_(fragment);
    }

    public static LifestyleTrackingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LifestyleTrackingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id. menu_title and toolbar are assigned
        // as they are, while the two buttons are null-checked below.
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifestyleTrackingActivity_.this.back();
                }

            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifestyleTrackingActivity_.this.home();
                }

            });
        }
        // setup runs after the views are bound, and again each time the content is set.
        setup();
    }

    private void injectExtras_() {
        // Each key overwrites its field only when it is present. A missing key leaves the field's
        // current value, which is the default on first launch or the value from an earlier intent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LifestyleTrackingActivity_.SETUP_EXTRA)) {
                setup = extras_.getBoolean(SETUP_EXTRA);
            }
            if (extras_.containsKey(LifestyleTrackingActivity_.WORKOUT_DETAIL_EXTRA)) {
                workoutDetail = extras_.getBoolean(WORKOUT_DETAIL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-reads the extras, so setup and workoutDetail follow the newest
        // intent. Keys absent from that intent keep their old values.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors the registration after super.onResume, which
        // keeps exactly one registration per resume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * Each override from here to showClassDetail posts its base call to the main thread through
     * UiThreadExecutor with zero delay, so callers on any thread reach the views through the main
     * thread. The call runs later, not before this method returns.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifestyleTrackingActivity_.super.setupAndAttachHints(view);
            }

        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifestyleTrackingActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifestyleTrackingActivity_.super.showLoading(isLoading, loadingText);
            }

        }, 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifestyleTrackingActivity_.super.reportOffline();
            }

        }, 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifestyleTrackingActivity_.super.reportError(error);
            }

        }, 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifestyleTrackingActivity_.super.notify(event);
            }

        }, 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifestyleTrackingActivity_.super.updateOnLocaleReceiveApi();
            }

        }, 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifestyleTrackingActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }, 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifestyleTrackingActivity_.super.showWorkoutDetail(workout);
            }

        }, 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LifestyleTrackingActivity_.super.showClassDetail(classType);
            }

        }, 0L);
    }

    @Override
    public void clearHints() {
        // Each override from here to fetchClassDetail runs its base call on a BackgroundExecutor
        // thread and returns at once. Any Throwable is handed to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    LifestyleTrackingActivity_.super.clearHints();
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
                    LifestyleTrackingActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    LifestyleTrackingActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    LifestyleTrackingActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch intent with the SETUP_EXTRA and WORKOUT_DETAIL_EXTRA booleans, and keeps
     * whichever fragment should start the activity for a result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LifestyleTrackingActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LifestyleTrackingActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), LifestyleTrackingActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LifestyleTrackingActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority, then a platform fragment, then an activity
            // context. Only the support-fragment path leaves out lastOptions.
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
                        // A context that is not an activity cannot receive a result, so
                        // requestCode is ignored here and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public LifestyleTrackingActivity_.IntentBuilder_ setup(boolean setup) {
            // Returns the builder itself so calls can chain, for example
            // intent(context).setup(true).workoutDetail(false).start().
            return super.extra(SETUP_EXTRA, setup);
        }

        public LifestyleTrackingActivity_.IntentBuilder_ workoutDetail(boolean workoutDetail) {
            return super.extra(WORKOUT_DETAIL_EXTRA, workoutDetail);
        }

    }

}
