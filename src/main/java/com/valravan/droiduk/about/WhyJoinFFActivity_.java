/*
 * Extends WhyJoinFFActivity to supply its wiring. During onCreate it injects the preferences and
 * the shared user-data bean. After the layout is set, it looks up the toolbar and buttons,
 * attaches click handlers and calls init(). A connectivity broadcast receiver forwards each
 * network change to onConnectivityChange, but only between onResume and onPause. Several inherited
 * UI methods are re-posted to the main thread and several data methods are moved onto a background
 * executor, so callers can invoke them from any thread and they return before the work runs. The
 * nested builder creates the Intent that opens this screen from a context or a fragment.
 */
package com.valravan.droiduk.about;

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
import android.view.ViewGroup;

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

public final class WhyJoinFFActivity_
    extends WhyJoinFFActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ (this activity itself) and fires them each time
     * a setContentView variant completes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Empty when constructed; init_ adds the connectivity action before onResume first registers
     * the receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Does no work of its own and hands every matching broadcast to onConnectivityChange, so that
     * method runs on the thread that delivers broadcasts.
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
        // Swaps this activity's notifier in as the current one so that registration in init_ and
        // in super.onCreate lands here. The previous notifier is restored before the layout is
        // set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so preferences, userDataBean and the account and entitlement
        // setup are ready when the base class's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which calls onViewChanged to bind views
        // and then init(). Any code in the base onCreate therefore runs before the views are
        // bound.
        setContentView(R.layout.activity_why_join_ff);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's chosen T is not verified, so a mismatched view type fails
        // with ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Obtains the bean through getInstance_ instead of constructing it, so this screen shares
        // that instance rather than owning a fresh one.
        userDataBean = UserDataBean_.getInstance_(this);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies afterwards, so calling any of them again re-runs
        // onViewChanged: listeners are reattached and init() runs once more.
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
     * Entry points for opening this screen. The overload chosen decides which object's
     * startActivityForResult the builder uses later.
     */
    public static WhyJoinFFActivity_ .IntentBuilder_ intent(Context context) {
        return new WhyJoinFFActivity_ .IntentBuilder_(context);
    }

    public static WhyJoinFFActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new WhyJoinFFActivity_ .IntentBuilder_(fragment);
    }

    public static WhyJoinFFActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new WhyJoinFFActivity_ .IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolBar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        // Views missing from the current layout come back null, and their listener block is
        // skipped instead of throwing.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_textViewClubBrowse = hasViews.internalFindViewById(R.id.textViewClubBrowse);
        View view_textViewClassBrowse = hasViews.internalFindViewById(R.id.textViewClassBrowse);
        View view_btnJoinNow = hasViews.internalFindViewById(R.id.btnJoinNow);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClicked();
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
        if (view_textViewClubBrowse!= null) {
            view_textViewClubBrowse.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTextViewClubBrowseClicked();
                }

            }
            );
        }
        if (view_textViewClassBrowse!= null) {
            view_textViewClassBrowse.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ontextViewClassBrowseClicked();
                }

            }
            );
        }
        if (view_btnJoinNow!= null) {
            view_btnJoinNow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    joinNow();
                }

            }
            );
        }
        // Called after the toolbar field and all found listeners are in place, and it runs even
        // when none of the views exist.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so connectivity changes are only
        // handled while the screen is in the foreground and no receiver outlives a pause.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so broadcasts stop arriving before the base class
        // pauses.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posts the inherited call to the main thread with no delay. The caller returns at once,
        // and the work runs later on the main looper even when the caller is already on that
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WhyJoinFFActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WhyJoinFFActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WhyJoinFFActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WhyJoinFFActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WhyJoinFFActivity_.super.reportError(error);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WhyJoinFFActivity_.super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WhyJoinFFActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WhyJoinFFActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WhyJoinFFActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WhyJoinFFActivity_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the inherited call on a background executor thread, so it must not touch views
        // directly. Any Throwable is passed to the default uncaught exception handler rather than
        // being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WhyJoinFFActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Parameters are final so the anonymous task can capture them for the background call.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WhyJoinFFActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WhyJoinFFActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    WhyJoinFFActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void notAMemberjoinNow() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WhyJoinFFActivity_.super.notAMemberjoinNow();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for this screen and remembers which fragment, if any, it was created from,
     * so that results return to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WhyJoinFFActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WhyJoinFFActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), WhyJoinFFActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WhyJoinFFActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the framework fragment, then an Activity context;
         * for example, a builder made from a plain Context (not an Activity) starts the screen
         * without a result and ignores requestCode. The support fragment path does not pass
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
