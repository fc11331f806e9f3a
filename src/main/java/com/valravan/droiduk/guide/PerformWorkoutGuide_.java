/*
 * Activity subclass that PerformWorkoutGuide runs as. onCreate sets up preferences, user data,
 * accounts and entitlements, then inflates activity_perform_guide. The onViewChanged call that
 * follows binds next, exit, hintDetail, counter and imageView, wires their clicks along with back
 * and home, and finally calls setup. A receiver attached between onResume and onPause passes
 * connectivity broadcasts to onConnectivityChange. UI-facing overrides run their base method on
 * the main thread, while the fetch, terms and hint-clearing overrides run theirs on a background
 * executor.
 */
package com.valravan.droiduk.guide;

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
import android.widget.ImageView;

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

public final class PerformWorkoutGuide_
    extends PerformWorkoutGuide
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance listener list; this activity is its only registrant, added in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Receives CONNECTIVITY_ACTION in init_, before onResume first registers the receiver with it.
     */
    private final android.content.IntentFilter intentFilter1_ = new android.content.IntentFilter();
    /**
     * Live only between onResume and onPause; each broadcast calls onConnectivityChange.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ target this instance's notifier; restoring
        // it afterwards keeps other registrations away from this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base class sees preferences, userDataBean, accounts
        // and entitlements already prepared.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation triggers onViewChanged through the setContentView override, which binds the
        // views and then calls setup.
        setContentView(R.layout.activity_perform_guide);
    }

    /**
     * Unchecked cast: a view of the wrong class fails with ClassCastException at the field
     * assignment in onViewChanged, and a missing id gives null.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation is what lets onViewChanged find next, exit and the other
        // views; each overload follows the same order.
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
     * Builder for launching the guide; startForResult lets the caller read the RESULT_OK that
     * setup sets.
     */
    public static PerformWorkoutGuide_.IntentBuilder_ intent(Context context) {
        return new PerformWorkoutGuide_.IntentBuilder_(context);
    }

    public static PerformWorkoutGuide_.IntentBuilder_ intent(Fragment fragment) {
        return new PerformWorkoutGuide_.IntentBuilder_(fragment);
    }

    public static PerformWorkoutGuide_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PerformWorkoutGuide_.IntentBuilder_(supportFragment);
    }

    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before any listener is attached or setup runs; an id absent from the
        // layout leaves its field null.
        next = ((TextView) hasViews.internalFindViewById(R.id.next));
        exit = ((TextView) hasViews.internalFindViewById(R.id.exit));
        hintDetail = ((TextView) hasViews.internalFindViewById(R.id.hint_detail));
        counter = ((TextView) hasViews.internalFindViewById(R.id.counter));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.list_item_icon));
        View view_menu_back_button = ((View) hasViews.internalFindViewById(R.id.menu_back_button));
        View view_menu_home_button = ((View) hasViews.internalFindViewById(R.id.menu_home_button));
        // Back and home are optional in the layout; a null lookup skips only that listener.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    home();
                }

            }
            );
        }
        // This listener calls next() only until hintFinishedView puts a Done listener on the same
        // view.
        if (next!= null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    next();
                }

            }
            );
        }
        // Exit stays wired to exit(); hintFinishedView hides the view rather than removing this
        // listener.
        if (exit!= null) {
            exit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    exit();
                }

            }
            );
        }
        // setup must come last because it reads hintDetail and counter; calling it before the
        // lookups above would throw NullPointerException.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so broadcasts reach the guide only while it
        // is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on the matching onResume call.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Queued for the main thread; the call returns before the base method runs, so background
        // work may request it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutGuide_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // The loading flag, text and full-screen choice are captured as finals and applied on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutGuide_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutGuide_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutGuide_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        // Errors from any thread reach the base reportError on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutGuide_.super.reportError(error);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutGuide_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        // The locale update is deferred to the main thread, like the other UI-facing overrides.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutGuide_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        // The network flag is captured now and passed to the base method when the main-thread task
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutGuide_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutGuide_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutGuide_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs on a background thread, so the base method must not touch views; any Throwable is
        // passed to the default uncaught exception handler instead of being swallowed by the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PerformWorkoutGuide_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // Token and both flags are captured for the background task; the caller continues
        // immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PerformWorkoutGuide_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // The fetch runs off the main thread and the caller returns at once; failures go to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PerformWorkoutGuide_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PerformWorkoutGuide_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Keeps at most one launching fragment, so a result goes back to that fragment instead of its
     * activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PerformWorkoutGuide_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PerformWorkoutGuide_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity is read now, so the fragment must be attached or the builder holds a
            // null context.
            super(fragment.getActivity(), PerformWorkoutGuide_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PerformWorkoutGuide_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice is support fragment, then platform fragment, then an Activity
            // context, then any other context. Example: with requestCode 3 and a service context,
            // the last branch calls startActivity, which drops the 3, so no result arrives.
            if (fragmentSupport_!= null) {
                // This overload takes no options, so lastOptions is not applied on the
                // support-fragment path.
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

    }

}
