/*
 * Wraps the MyPurchaseActivity logic with dependency setup, view binding, click wiring, a
 * connectivity receiver and thread switching. onCreate makes this instance's notifier current
 * while init_ builds preferences, singletons and request objects, then runs the parent's onCreate
 * and sets the layout. Setting the layout notifies onViewChanged, which binds views, attaches
 * click listeners and calls setup(). Overrides that touch the screen queue the parent method on
 * the main thread, and data overrides run it on BackgroundExecutor. IntentBuilder_ starts the
 * activity from a context or from either kind of fragment.
 */
package com.valravan.droiduk.dashboard;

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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler_;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.PremiumMypurchageRequests_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPurchaseActivity_
    extends MyPurchaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that is made current only for the duration of init_, so only listeners
     * registered there attach to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Receives CONNECTIVITY_ACTION in init_ and is only used by the registration in onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to the parent's onConnectivityChange without reading
     * the intent, so the parent must query connectivity itself.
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
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier, so
        // registerOnViewChangedListener inside init_ attaches this activity to it. Restoring the
        // previous notifier afterwards keeps later registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so preferences, userDataBean, db and the other
        // collaborators are already set when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Only this call fires onViewChanged, so every view field is still null while
        // super.onCreate runs, and setup() sees bound views.
        setContentView(R.layout.my_purchase_activity_layout);
    }

    /**
     * The cast is unchecked, so a mismatched type is only caught as a ClassCastException where the
     * result is assigned to a typed field.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Assigns collaborators in a fixed order: preferences and the notifier registration first,
     * then the singletons, then the request object, and last the two setup calls.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        db = WorkoutDatabase_.getInstance_(this);
        errorHandler = CustomResponseHandler_.getInstance_(this);
        // Only one action goes into the filter because init_ runs once per instance from onCreate.
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        premiumMypurchageRequests = new PremiumMypurchageRequests_(this);
        // These two parent methods run after every field above is assigned but before the parent's
        // onCreate and before any view exists.
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each overload notifies after replacing the content, so views are rebound and setup() runs
     * again every time content is set. This happens once per overload call, not once per activity.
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
     * Returns a builder for launching this activity from a plain context. It runs no result or
     * fragment routing unless startForResult is used.
     */
    public static MyPurchaseActivity_.IntentBuilder_ intent(Context context) {
        return new MyPurchaseActivity_.IntentBuilder_(context);
    }

    /**
     * The builder keeps the platform fragment so startForResult can deliver the result to that
     * fragment instead of its activity.
     */
    public static MyPurchaseActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MyPurchaseActivity_.IntentBuilder_(fragment);
    }

    public static MyPurchaseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MyPurchaseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the current layout yields null here. Null fields stay null, and the
        // checks below skip attaching listeners to them.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        errorHint = ((TextView) hasViews.internalFindViewById(R.id.errorHint));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        retryMessage = ((TextView) hasViews.internalFindViewById(R.id.retryMessage));
        retryLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.retryLinearLayout));
        myPurchaseList = ((ListView) hasViews.internalFindViewById(R.id.myPurchaseList));
        syncButton = ((Button) hasViews.internalFindViewById(R.id.syncButton));
        // The back and home views are only needed for their click listeners, so they are looked up
        // into locals rather than fields.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPurchaseActivity_ .this.back();
                }

            }
            );
        }
        if (view_menu_home_button != null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPurchaseActivity_ .this.home();
                }

            }
            );
        }
        if (retry!= null) {
            retry.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPurchaseActivity_ .this.onRetryClick();
                }

            }
            );
        }
        if (syncButton!= null) {
            syncButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPurchaseActivity_ .this.syncAllWorkoutClicked();
                }

            }
            );
        }
        // setup() is called last, after every field is assigned and every listener attached, so it
        // can rely on both.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps exactly one registration
        // active, and broadcasts arrive only while the activity is in the foreground.
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // these two must stay paired.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posts the parent method to the main thread with no delay, so the call returns before the
        // parent body runs, even when the caller is already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    /**
     * Can be called from a background task, because the parent's showLoading always executes on
     * the main thread.
     */
    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    /**
     * Offline and error reporting go through the same main-thread hop, so worker code can call
     * them directly.
     */
    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    /**
     * The analytics event is captured as a final reference and handed to the parent later on the
     * main thread, not copied.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    /**
     * Lets a background fetch such as fetchWorkoutDetail hand its Workout to the screen without
     * touching views off the main thread.
     */
    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    /**
     * The list reference is passed to the parent on the main thread as is. Changes the caller
     * makes after this call can show up when renderUI finally runs.
     */
    @Override
    public void renderUI(final java.util.ArrayList<Workout> renderData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.renderUI(renderData);
            }

        }
        , 0);
    }

    @Override
    public void error() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.error();
            }

        }
        , 0);
    }

    /**
     * Like error(), this is queued behind any main-thread work posted before it, so ordering
     * follows call order.
     */
    @Override
    public void NoItemAvailable() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPurchaseActivity_.super.NoItemAvailable();
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the parent method on a worker thread and returns at once. Any view change inside it
        // has to go through one of the main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyPurchaseActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Throwables are passed to the process's default handler instead of being
                    // dropped inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The token and both flags are captured when this method is called and read later on the
     * worker thread.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyPurchaseActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    MyPurchaseActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    MyPurchaseActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs off the main thread, so the parent can do blocking request or database work without
     * stalling the screen.
     */
    @Override
    public void getPurchasedItems() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyPurchaseActivity_.super.getPurchasedItems();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The list is not copied before it is handed to the worker thread, so the caller must not
     * change it while the sync runs.
     */
    @Override
    public void syncWorkout(final java.util.ArrayList<Workout> workoutToSync) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyPurchaseActivity_.super.syncWorkout(workoutToSync);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Launches MyPurchaseActivity_ and remembers which fragment, if any, started it, so a result
     * returns to the right component.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyPurchaseActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MyPurchaseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyPurchaseActivity_.class);
            fragment_ = fragment;
        }

        /**
         * The support fragment's activity serves as the context, and the fragment is stored for
         * result routing.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyPurchaseActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in a fixed order: support fragment, then platform fragment, then an
         * Activity context, and otherwise a plain start. For example, a builder made from an
         * application context reaches the plain start, so requestCode is ignored and no result
         * comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The support-fragment path does not pass lastOptions, so any launch options set
                // on the builder are not applied here.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive results, so only the intent and
                        // options are used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the same context for any follow-up call after
            // the launch.
            return new PostActivityStarter(context);
        }

    }

}
