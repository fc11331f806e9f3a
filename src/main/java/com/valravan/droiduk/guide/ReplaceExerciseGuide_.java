/*
 * Wires the annotated fields and callbacks of ReplaceExerciseGuide into the activity lifecycle. In
 * onCreate it fills the preferences, user data bean and intent extras before the parent's onCreate
 * runs, then sets the layout. Setting any content view fires onViewChanged, which binds the views
 * and menu buttons and only then calls setup. A connectivity receiver is live between onResume and
 * onPause. Several inherited methods are overridden to run the parent version on the main thread
 * or on a background executor, and IntentBuilder_ builds the launch intent with the two extras
 * under the keys read back here.
 */
package com.valravan.droiduk.guide;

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
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReplaceExerciseGuide_
    extends ReplaceExerciseGuide
    implements HasViews, OnViewChangedListener
{

    /**
     * These key strings match the literals used in injectExtras_ and in the builder methods, so
     * changing one without the others breaks the hand-off.
     */
    public final static String SUGGESTED_EXTRA = "suggested";
    public final static String TARGETED_WORKOUT_EXERCISE_EXTRA = "targetedWorkoutExercise";
    /**
     * Holds the listeners that want to know when a content view is set; this activity registers
     * itself on it during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its single action in init_, which runs before the first onResume registers the receiver
     * with this filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast that matches the filter is forwarded to the inherited
            // onConnectivityChange.
            ReplaceExerciseGuide_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registerOnViewChangedListener call
        // in init_ attaches here, and keeps the old notifier to restore afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This runs before super.onCreate so that the injected fields and extras are already set
        // when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that later registrations elsewhere don't attach to
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView notifies listeners, so the views are bound and setup runs
        // at this point.
        setContentView(R.layout.activity_perform_guide);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's declared type must match the view in the layout, or
        // a ClassCastException appears where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // Listens for the platform connectivity change broadcast.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners only after the parent call, so views are
        // looked up once they exist in the new layout.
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
     * Starts building a launch intent. The fragment versions let startForResult launch from that
     * fragment, so the result is delivered to the fragment.
     */
    public static ReplaceExerciseGuide_ .IntentBuilder_ intent(Context context) {
        return new ReplaceExerciseGuide_ .IntentBuilder_(context);
    }

    public static ReplaceExerciseGuide_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ReplaceExerciseGuide_ .IntentBuilder_(fragment);
    }

    public static ReplaceExerciseGuide_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ReplaceExerciseGuide_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these fields is null if the layout lacks that id, and setup then uses them
        // directly.
        next = hasViews.internalFindViewById(R.id.next);
        exit = hasViews.internalFindViewById(R.id.exit);
        hintDetail = hasViews.internalFindViewById(R.id.hint_detail);
        counter = hasViews.internalFindViewById(R.id.counter);
        imageView = hasViews.internalFindViewById(R.id.list_item_icon);
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        // The menu buttons may be missing from the layout, so listeners are attached only when a
        // button is found.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplaceExerciseGuide_.this.back();
                }
            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplaceExerciseGuide_.this.home();
                }
            });
        }
        // Called last so every view field above is bound before setup uses it; setup runs again
        // each time a content view is set.
        setup();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A field is only overwritten when its key is present, so a missing key leaves the current
        // value, which is null on first launch.
        if (extras_!= null) {
            if (extras_.containsKey("suggested")) {
                suggested = extras_.getString("suggested");
            }
            if (extras_.containsKey("targetedWorkoutExercise")) {
                // The exercise travels as a Serializable extra and is cast back to
                // WorkoutExercise.
                targetedWorkoutExercise = ((WorkoutExercise) extras_.getSerializable("targetedWorkoutExercise"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Injects the extras again so the fields follow the replacement intent.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so connectivity callbacks arrive only while
        // the activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before the parent's onPause, mirroring the registration after the parent's
        // onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the parent's call to the main thread with no delay and returns without waiting, so
        // it can be called from any thread while the view work still runs on the main thread. The
        // overrides up to showClassDetail follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplaceExerciseGuide_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean loading, final String animationFile, final boolean forceLight) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplaceExerciseGuide_.super.showLoading(loading, animationFile, forceLight);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean loading, final String animationFile) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplaceExerciseGuide_.super.showLoading(loading, animationFile);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplaceExerciseGuide_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String localiseKey) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplaceExerciseGuide_.super.reportError(localiseKey);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplaceExerciseGuide_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplaceExerciseGuide_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean reset) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplaceExerciseGuide_.super.updateLocaleChangeFragOnNetConn(reset);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplaceExerciseGuide_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplaceExerciseGuide_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the parent's clearHints on a background executor and returns at once. Any Throwable
        // is passed to the default uncaught exception handler so it is not lost inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ReplaceExerciseGuide_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String callerClass, final boolean isTermsAccepted, final boolean isEntitlementCheck) {
        // This uses the same background pattern, so the terms update has not happened yet when
        // this call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ReplaceExerciseGuide_.super.updateTermsAndconditions(callerClass, isTermsAccepted, isEntitlementCheck);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutID) {
        // The fetch runs in the background, so callers can't rely on its effect right after this
        // call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ReplaceExerciseGuide_.super.fetchWorkoutDetail(workoutID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeID) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ReplaceExerciseGuide_.super.fetchClassDetail(classTypeID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity and remembers which kind of fragment, if any, it
     * was created from, so startForResult can launch from it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReplaceExerciseGuide_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReplaceExerciseGuide_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's activity, so the fragment must be attached when the
            // builder is made.
            super(fragment.getActivity(), ReplaceExerciseGuide_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReplaceExerciseGuide_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context; only these three routes deliver a result for requestCode.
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
                        // activity is started normally and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ReplaceExerciseGuide_ .IntentBuilder_ suggested(String suggested) {
            // Stored under the key that injectExtras_ reads, so the guide receives it as its
            // suggested field.
            return super.extra("suggested", suggested);
        }

        public ReplaceExerciseGuide_ .IntentBuilder_ targetedWorkoutExercise(WorkoutExercise targetedWorkoutExercise) {
            // The exercise goes in as a Serializable extra and is read back with getSerializable
            // under the same key.
            return super.extra("targetedWorkoutExercise", targetedWorkoutExercise);
        }

    }

}
