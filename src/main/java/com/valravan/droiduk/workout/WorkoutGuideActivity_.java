/*
 * Subclass of WorkoutGuideActivity that fills in its annotated fields and behaviour at runtime:
 * preferences, the user-data bean, intent extras, views, click handlers and a connectivity
 * broadcast receiver. During onCreate it swaps in its own view-change notifier, so that the
 * setContentView call that follows triggers onViewChanged, which binds views and then calls
 * setup(). Overridden parent methods are re-routed onto the UI thread or a background pool before
 * running the parent's code. The nested IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads back, so callers and this activity agree on the intent contract.
 */
package com.valravan.droiduk.workout;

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
import com.valravan.droiduk.setup.util.CustomViewPager;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutGuideActivity_
    extends WorkoutGuideActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (which writes them) and injectExtras_ (which reads
     * them); renaming one side alone would silently leave the field at its default.
     */
    public static final String WORKOUT_LIST_EXTRA = "workout_list";
    public static final String SHOW_WORKOUT_OPTION_EXTRA = "show_workout_option";
    public static final String SETUP_EXTRA = "setup";
    /**
     * Collects this activity as its view-change listener; onCreate makes it current so that the
     * static register call in init_ attaches here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast to the parent's onConnectivityChange; it only receives
     * while the activity is resumed, between onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            WorkoutGuideActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call inside init_ adds listeners to whichever notifier is current,
        // so this one is installed first and the previous one is restored afterwards, keeping
        // other components' registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that preferences, the bean and the extras are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the override below still notifies onViewChanged_,
        // so views are bound and setup() runs at this point.
        setContentView(R.layout.activity_workout_guide);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails with ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // The action is added once here; the filter is used each time onResume registers the
        // receiver.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Account manager and entitlements are set up last, after preferences, the bean and the
        // extras are in place.
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the parent inflates, so onViewChanged always
        // sees the new view tree.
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
     * Three entry points for the builder; which one is used decides how startForResult launches
     * the activity.
     */
    public static WorkoutGuideActivity_.IntentBuilder_ intent(Context context) {
        return new WorkoutGuideActivity_.IntentBuilder_(context);
    }

    public static WorkoutGuideActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WorkoutGuideActivity_.IntentBuilder_(fragment);
    }

    public static WorkoutGuideActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WorkoutGuideActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // toolbar and mViewPager are assigned even if the layout lacks them, leaving them null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mViewPager = ((CustomViewPager) hasViews.internalFindViewById(R.id.viewpager));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_menu_close_button = hasViews.internalFindViewById(R.id.menu_close_button);
        View view_menu_more_button = hasViews.internalFindViewById(R.id.menu_more_button);
        // Each listener is attached only when the layout contains that button, so layouts without
        // some of the menu buttons still bind.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutGuideActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutGuideActivity_.this.home();
                }

            }
            );
        }
        if (view_menu_close_button!= null) {
            view_menu_close_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutGuideActivity_.this.backPress();
                }

            }
            );
        }
        if (view_menu_more_button!= null) {
            view_menu_more_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutGuideActivity_.this.showOptions();
                }

            }
            );
        }
        // Called last, so the parent's setup sees every view field and listener already in place.
        setup();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, or a missing key, the fields keep whatever value the parent gave
        // them.
        if (extras_!= null) {
            if (extras_.containsKey(SETUP_EXTRA)) {
                setup = extras_.getBoolean(SETUP_EXTRA);
            }
            if (extras_.containsKey(SHOW_WORKOUT_OPTION_EXTRA)) {
                show_workout_option = extras_.getBoolean(SHOW_WORKOUT_OPTION_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_LIST_EXTRA)) {
                // Unchecked cast of the serializable value; a value stored under this key with a
                // different type fails here with ClassCastException.
                workout_list = ((java.util.ArrayList<Workout> )extras_.getSerializable(WORKOUT_LIST_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacement intent; the view setup is not
        // re-run.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register and unregister are paired across onResume and onPause, so the receiver never
        // stays registered past a pause.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View contentView) {
        // UiThreadExecutor posts the call to the main-thread handler with no delay, so the caller
        // returns straight away and the parent's code runs later on the UI thread; the other
        // UiThreadExecutor overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutGuideActivity_.super.setupAndAttachHints(contentView);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean showLoading, final String loadingMessage, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutGuideActivity_.super.showLoading(showLoading, loadingMessage, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean showLoading, final String loadingMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutGuideActivity_.super.showLoading(showLoading, loadingMessage);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Empty id and serial give the task no identity or queue, so it can run at the same time
        // as the other background tasks below; the next three overrides run the same way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutGuideActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Any failure in the parent's code is handed to the default uncaught-exception
                    // handler instead of being lost on the pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutGuideActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    WorkoutGuideActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    WorkoutGuideActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutGuideActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutGuideActivity_.super.reportError(message);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutGuideActivity_.super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutGuideActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutGuideActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutGuideActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutGuideActivity_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    /**
     * Builds intents for this activity, with typed setters for each extra, and chooses the start
     * call from whatever it was built from.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WorkoutGuideActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WorkoutGuideActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WorkoutGuideActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutGuideActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, then framework fragment, then an Activity context; the
            // support-fragment branch passes no options bundle.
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
                        // A context that is not an Activity cannot receive results, so the
                        // activity is started without a request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets the caller chain a transition on the same context after starting.
            return new PostActivityStarter(context);
        }

        public WorkoutGuideActivity_.IntentBuilder_ setup(boolean setup) {
            return super.extra(SETUP_EXTRA, setup);
        }

        public WorkoutGuideActivity_.IntentBuilder_ show_workout_option(boolean show_workout_option) {
            return super.extra(SHOW_WORKOUT_OPTION_EXTRA, show_workout_option);
        }

        public WorkoutGuideActivity_.IntentBuilder_ workout_list(ArrayList<Workout> workout_list) {
            return super.extra(WORKOUT_LIST_EXTRA, workout_list);
        }

    }

}
