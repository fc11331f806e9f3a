/*
 * Wraps PerformVirtualClassActivity with field injection, view binding and thread dispatch around
 * the behavior it inherits. onCreate installs this instance's notifier and runs init_, which
 * injects preferences, beans and the "virtualClass" intent extra, before the superclass onCreate
 * runs; it then sets the layout. Each setContentView overload fires the notifier, so onViewChanged
 * binds the back and home buttons and then calls setup. The overridden UI methods re-post the
 * superclass call to the main thread, and the fetch, sync, clear and terms methods run it on a
 * background executor. A connectivity receiver lives from onResume to onPause, and IntentBuilder_
 * builds launch intents that carry the virtual class.
 */
package com.valravan.droiduk.virtualclasses;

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

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PerformVirtualClassActivity_
    extends PerformVirtualClassActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key name for the virtual class extra; injectExtras_ and IntentBuilder_.virtualClass use the
     * same literal, so all three must stay identical.
     */
    public final static String VIRTUAL_CLASS_EXTRA = "virtualClass";
    /**
     * Owned by this instance: it collects listeners registered during init_ and fires on every
     * setContentView, even after the static notifier is restored.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Filled with the connectivity action in init_ and passed to registerReceiver in onResume.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Forwards every broadcast that matches intentFilter to the inherited onConnectivityChange; it
     * only receives between onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registerOnViewChangedListener
        // call inside init_ attaches to this instance's notifier; the old one is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so injected fields and the window feature request exist
        // before the base class sets up.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChangedNotifier_, which calls onViewChanged and therefore setup() once
        // the layout is inflated.
        setContentView(R.layout.perform_virtual_class);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Injects preferences, beans and extras first, then calls setupAccountManager and
     * setupEntitlements last, after those fields are assigned.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        workoutUtility = WorkoutUtility_.getInstance_(this);
        injectExtras_();
        // A window feature must be requested before any content is set, which is why this happens
        // here rather than after setContentView.
        supportRequestWindowFeature(1);
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Every overload calls super first and then notifies, so button bindings and setup() rerun
     * whenever content is replaced.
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
     * The three factories differ only in the launcher they record: a context, a framework fragment
     * or a support fragment, which decides the route taken in startForResult.
     */
    public static PerformVirtualClassActivity_ .IntentBuilder_ intent(Context context) {
        return new PerformVirtualClassActivity_ .IntentBuilder_(context);
    }

    public static PerformVirtualClassActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PerformVirtualClassActivity_ .IntentBuilder_(fragment);
    }

    public static PerformVirtualClassActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PerformVirtualClassActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * A layout without either id yields null, and that button simply gets no listener; setup()
     * runs whether or not the buttons were found.
     */
    public void onViewChanged(HasViews hasViews) {
        final View view_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        final View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    back();
                }

            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    home();
                }

            });
        }
        setup();
    }

    /**
     * Only the "virtualClass" key is read; with no extras or no such key, virtualClass keeps its
     * previous value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("virtualClass")) {
                virtualClass = ((VirtualClass) extras_.getSerializable("virtualClass"));
            }
        }
    }

    /**
     * Re-injects so that virtualClass follows the new intent; getIntent returns newIntent once
     * super.setIntent has run.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        registerReceiver(onConnectivityChangeReceiver, intentFilter);
    }

    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver);
        super.onPause();
    }

    public void setupAndAttachHints(final View view) {
        // Posts the inherited call to the main thread with no delay, so background tasks may call
        // it; the same pattern repeats for every UI method down to showClassDetail.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                PerformVirtualClassActivity_ .super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                PerformVirtualClassActivity_ .super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                PerformVirtualClassActivity_ .super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                PerformVirtualClassActivity_ .super.reportOffline();
            }

        }
        , 0L);
    }

    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                PerformVirtualClassActivity_ .super.reportError(message);
            }

        }
        , 0L);
    }

    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                PerformVirtualClassActivity_ .super.notify(event);
            }

        }
        , 0L);
    }

    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                PerformVirtualClassActivity_ .super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                PerformVirtualClassActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                PerformVirtualClassActivity_ .super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                PerformVirtualClassActivity_ .super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    public void clearHints() {
        // Runs the inherited call on BackgroundExecutor; the same wrapper repeats for the
        // following background methods.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute() {
                try {
                    PerformVirtualClassActivity_ .super.clearHints();
                } catch (Throwable e) {
                    // Any Throwable from the task is passed to the default uncaught handler rather
                    // than being swallowed inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void updateTermsAndconditions(final String configVal, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute() {
                try {
                    PerformVirtualClassActivity_ .super.updateTermsAndconditions(configVal, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute() {
                try {
                    PerformVirtualClassActivity_ .super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute() {
                try {
                    PerformVirtualClassActivity_ .super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Both arguments are captured as finals, so the task sees the values given at call time.
     */
    protected void syncTrackingData(final int totalTrainingTime, final boolean isCalledFromOnPause) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute() {
                try {
                    PerformVirtualClassActivity_ .super.syncTrackingData(totalTrainingTime, isCalledFromOnPause);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Records at most one launcher: fragment_ or supportFragment_, set by the matching
     * constructor, or neither when built from a context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PerformVirtualClassActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, PerformVirtualClassActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), PerformVirtualClassActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PerformVirtualClassActivity_ .class);
            supportFragment_ = fragment;
        }

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context; a
         * plain context such as the application falls back to startActivity, which drops
         * requestCode, so no result comes back. The support-fragment path passes no options
         * bundle.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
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
         * Stores the class as a Serializable extra under "virtualClass", the key injectExtras_
         * reads, and returns the builder for chaining.
         */
        public PerformVirtualClassActivity_ .IntentBuilder_ virtualClass(VirtualClass virtualClass) {
            return ((PerformVirtualClassActivity_ .IntentBuilder_) super.extra("virtualClass", virtualClass));
        }

    }

}
