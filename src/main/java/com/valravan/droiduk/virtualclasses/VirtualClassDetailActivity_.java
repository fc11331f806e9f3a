/*
 * Subclasses the virtual-class detail screen to wire it up: it fills injected fields, reads the
 * VirtualClass passed in the launching Intent, finds the layout's views, and attaches click
 * handlers that call the parent's action methods. In onCreate, init_ runs while this instance's
 * own view-change notifier is the active one, so the activity registers itself as a listener
 * there. setContentView then fires that notifier, and onViewChanged binds the views and finishes
 * with setUp(). Many parent methods are overridden so the real work runs later on the main thread
 * or on a background executor, and the call returns at once. A nested builder creates and starts
 * the launching Intent.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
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

public final class VirtualClassDetailActivity_
    extends VirtualClassDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by injectExtras_ and IntentBuilder_.classObj, so the sender and the
     * receiver agree on where the VirtualClass is stored.
     */
    public final static String CLASS_OBJ_EXTRA = "classObj";
    /**
     * Per-instance notifier; this activity registers into it in init_ and it is fired from every
     * setContentView overload below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the connectivity action once, and onResume registers the receiver
     * with this filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered in onResume and unregistered in onPause, so connectivity broadcasts reach the
     * screen only while it is in the foreground.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, because the receiver is registered without a handler.
            VirtualClassDetailActivity_.this.onConnectivityChange();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registerOnViewChangedListener call inside init_
        // lands in onViewChangedNotifier_ and not in whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so injected fields and classObj are already set when the
        // parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier so other components built later are not tied to this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the override below, which binds the views and calls setUp();
        // any code that needs the views must therefore run after this line.
        setContentView(R.layout.activity_virtual_class_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type is trusted, so a wrong type fails with
        // ClassCastException only where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        // Must stay inside the window opened in onCreate, or this listener would be attached to
        // the previous notifier and onViewChanged would never run.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        workoutUtility = WorkoutUtility_.getInstance_(this);
        // Extras are read before setupAccountManager and setupEntitlements, so classObj is already
        // filled if those parent methods read it.
        injectExtras_();
        // The standard platform connectivity-change broadcast action; it is added once per
        // instance because init_ runs only from onCreate.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the parent has inflated or attached the
        // content, so lookups in onViewChanged can find the new views.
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
     * Entry point for callers: for example, intent(context).classObj(vc).start() builds an Intent
     * for this class that carries vc under CLASS_OBJ_EXTRA.
     */
    public static VirtualClassDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new VirtualClassDetailActivity_ .IntentBuilder_(context);
    }

    public static VirtualClassDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new VirtualClassDetailActivity_ .IntentBuilder_(fragment);
    }

    /**
     * A support-library fragment makes startForResult deliver the result to that fragment rather
     * than to its host activity.
     */
    public static VirtualClassDetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VirtualClassDetailActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks the id; the fields are assigned anyway,
        // so parent code must tolerate null views.
        classImage = ((ImageView) hasViews.internalFindViewById(R.id.class_image));
        classDesc = ((TextView) hasViews.internalFindViewById(R.id.class_desc));
        calorie_value = ((TextView) hasViews.internalFindViewById(R.id.calorie_value));
        intensity_value = ((TextView) hasViews.internalFindViewById(R.id.intensity_value));
        skill_value = ((TextView) hasViews.internalFindViewById(R.id.skill_value));
        calorie_label = ((TextView) hasViews.internalFindViewById(R.id.calorie_label));
        intensity_label = ((TextView) hasViews.internalFindViewById(R.id.intensity_label));
        time_label = ((TextView) hasViews.internalFindViewById(R.id.time_label));
        time_value = ((TextView) hasViews.internalFindViewById(R.id.time_value));
        equipmentName = ((TextView) hasViews.internalFindViewById(R.id.equipment_name));
        video_language_header = ((TextView) hasViews.internalFindViewById(R.id.video_language_header));
        video_language_name = ((TextView) hasViews.internalFindViewById(R.id.video_language_name));
        calorie_parameter = ((RelativeLayout) hasViews.internalFindViewById(R.id.calorie_parameter));
        skill_parameter = ((RelativeLayout) hasViews.internalFindViewById(R.id.skill_parameter));
        calculate_calorie_burn = ((com.selrolin.fontify.Button) hasViews.internalFindViewById(R.id.calculate_calorie_burn));
        calorie_progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.calorie_progressBar));
        main_calorie_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_calorie_layout));
        equipment_header = ((TextView) hasViews.internalFindViewById(R.id.equipment_header));
        menu_favourite_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_favourite_button));
        mClassTitle = ((TextView) hasViews.internalFindViewById(R.id.class_title));
        mInstructorName = ((TextView) hasViews.internalFindViewById(R.id.instructorname));
        purchaseSubscription = ((com.selrolin.fontify.Button) hasViews.internalFindViewById(R.id.purchaseSubscription));
        saved_workout_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.saved_workout_layout));
        // These four views get only click listeners and are not kept in fields.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_start_workout = hasViews.internalFindViewById(R.id.start_workout);
        View view_plan_workout = hasViews.internalFindViewById(R.id.plan_workout);
        // Listeners are attached only to views that exist, so a layout without one of these ids
        // just loses that action and does not crash.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VirtualClassDetailActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VirtualClassDetailActivity_.this.home();
                }

            }
            );
        }
        // purchaseSubscription and the two fields below are checked through the fields set above,
        // so the same views are reused rather than looked up a second time.
        if (purchaseSubscription!= null) {
            purchaseSubscription.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VirtualClassDetailActivity_.this.onPurchaseClick();
                }

            }
            );
        }
        if (view_start_workout!= null) {
            view_start_workout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VirtualClassDetailActivity_.this.startWorkout();
                }

            }
            );
        }
        if (view_plan_workout!= null) {
            view_plan_workout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VirtualClassDetailActivity_.this.planWorkout();
                }

            }
            );
        }
        if (calculate_calorie_burn!= null) {
            calculate_calorie_burn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VirtualClassDetailActivity_.this.calculateCalorieBurn();
                }

            }
            );
        }
        if (menu_favourite_button!= null) {
            menu_favourite_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VirtualClassDetailActivity_.this.changeFavorite();
                }

            }
            );
        }
        // Called last, after every view field is bound and every listener is attached, so setUp
        // can rely on both.
        setUp();
    }

    private void injectExtras_() {
        // getIntent() is read here, and setIntent calls this method again, so classObj follows the
        // most recent Intent that carries the key.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // If the key is absent, classObj keeps its previous value; a later Intent with no
            // extra does not clear it.
            if (extras_.containsKey(CLASS_OBJ_EXTRA)) {
                // The value must be a VirtualClass; any other Serializable under this key throws
                // ClassCastException here.
                classObj = ((VirtualClass) extras_.getSerializable(CLASS_OBJ_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement Intent updates classObj straight away.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; the platform throws IllegalArgumentException if a
        // receiver that is not registered is unregistered, so the two calls must stay balanced.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, so no connectivity callback reaches the screen once it
        // starts pausing.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Queues the parent call on the main thread with no delay and returns before it runs, so
        // it can be called from any thread. The other UI-thread wrappers below follow the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The final parameter is captured by the Runnable, so the view is used when the
                // task runs, not when it is queued.
                VirtualClassDetailActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Arguments are captured as finals, so later changes by the caller do not affect the
        // queued call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        // The parent's reportError runs later on the main thread, so errors raised on background
        // work can be reported from that thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.reportError(error);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    /**
     * The workout is shown on the main thread, so a background fetch can pass its result straight
     * to this method.
     */
    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    /**
     * The purchase-state methods here and below are package-private in the parent and are
     * overridden with the same access.
     */
    @Override
    void enableBuyOption() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.enableBuyOption();
            }

        }
        , 0L);
    }

    @Override
    void subscriptionAlreadyPurchased() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.subscriptionAlreadyPurchased();
            }

        }
        , 0L);
    }

    @Override
    public void subscriptionNotAvailable() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.subscriptionNotAvailable();
            }

        }
        , 0L);
    }

    /**
     * The calorie UI updates are queued on the main thread, so calorie work on the background
     * executor can call them directly.
     */
    @Override
    void setUpCalorie() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.setUpCalorie();
            }

        }
        , 0L);
    }

    @Override
    void showCalorieProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.showCalorieProgress();
            }

        }
        , 0L);
    }

    @Override
    void hideCalorieProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.hideCalorieProgress();
            }

        }
        , 0L);
    }

    @Override
    protected void setFavoriteIconOnTitleBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassDetailActivity_.super.setFavoriteIconOnTitleBar();
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the parent method on the background executor with no delay and returns at once; its
        // side effects happen later, off the main thread. The other background wrappers below
        // follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassDetailActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Passes any Throwable from the parent method to the default
                    // uncaught-exception handler instead of letting it end quietly on the pool
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The token and both flags are captured as finals and passed unchanged to the parent method on
     * the worker thread.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassDetailActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Pairs with showWorkoutDetail: the fetch runs in the background, and the parent can hand its
     * result to the main-thread wrapper.
     */
    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassDetailActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    VirtualClassDetailActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchPrice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassDetailActivity_.super.fetchPrice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The calorie calculation runs off the main thread, while the progress and result updates go
     * through the main-thread wrappers above.
     */
    @Override
    protected void calculateClasscalorie() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassDetailActivity_.super.calculateClasscalorie();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Writes the favourite state on a worker thread, so the preference write does not block the
     * click handler that calls it.
     */
    @Override
    protected void updateFavoritesToPreferences(final boolean isFavorite) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassDetailActivity_.super.updateFavoritesToPreferences(isFavorite);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Holds at most one fragment, set by the constructor used, and startForResult uses that
     * fragment to decide which component receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VirtualClassDetailActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VirtualClassDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context for the Intent, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), VirtualClassDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VirtualClassDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then platform fragment, then an Activity context,
            // then any other context.
            if (fragmentSupport_!= null) {
                // This path does not pass lastOptions, unlike the other three.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for the builder's chaining API; it wraps only the context.
            return new PostActivityStarter(context);
        }

        public VirtualClassDetailActivity_ .IntentBuilder_ classObj(VirtualClass classObj) {
            // Stores the VirtualClass as a Serializable extra under CLASS_OBJ_EXTRA, which
            // injectExtras_ reads back when the activity starts.
            return super.extra(CLASS_OBJ_EXTRA, classObj);
        }

    }

}
