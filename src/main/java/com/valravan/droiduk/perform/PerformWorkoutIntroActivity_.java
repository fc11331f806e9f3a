/*
 * Subclass of PerformWorkoutIntroActivity that does the wiring its parent relies on. In onCreate
 * it injects preferences, the user-data bean and the intent extras, requests a window feature, and
 * runs account and entitlement setup, all before the parent's onCreate. Setting the content view
 * then triggers onViewChanged, which binds views, attaches click handlers and calls setup(). A
 * connectivity-change receiver is registered in onResume and removed in onPause, and several
 * parent methods are rerouted onto the UI thread through UiThreadExecutor or onto a background
 * thread through BackgroundExecutor. The nested IntentBuilder_ builds intents that carry the three
 * string extras and starts this activity.
 */
package com.valravan.droiduk.perform;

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
import android.widget.ImageView;

import com.selrolin.fontify.Button;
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

public final class PerformWorkoutIntroActivity_
    extends PerformWorkoutIntroActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_. IntentBuilder_ writes the same values as string literals,
     * so renaming a key means changing both places.
     */
    public final static String ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA = "endorsementAuthorImageUrl";
    public final static String WORKOUT_INTRO_TEXT_EXTRA = "workoutIntroText";
    public final static String WORKOUT_NAME_EXTRA = "workoutName";
    /**
     * Collects the listeners registered during init_ and notifies them each time any
     * setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the connectivity action before onResume registers the receiver with
     * this filter.
     */
    private IntentFilter intentFilter1_ = new IntentFilter();
    private BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; every connectivity broadcast becomes a plain call
            // to the parent's onConnectivityChange.
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ attaches to it. The previous notifier is put back once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields, extras and entitlements are already
        // set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which leads to onViewChanged and then
        // setup(). This happens only after super.onCreate has returned.
        setContentView(R.layout.activity_workout_perform_intro);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A view of the wrong type surfaces as a ClassCastException at the
        // caller's cast or assignment, not here.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // Window features have to be requested before any content is set, and setContentView comes
        // later in onCreate.
        supportRequestWindowFeature(1);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three overloads notifies, so views get bound however the content is set.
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
     * Entry points for building a launch intent. The chained extra setters below return the same
     * builder, so calls can be strung together before it is started.
     */
    public static PerformWorkoutIntroActivity_.IntentBuilder_ intent(Context context) {
        return new PerformWorkoutIntroActivity_.IntentBuilder_(context);
    }

    public static PerformWorkoutIntroActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PerformWorkoutIntroActivity_.IntentBuilder_(fragment);
    }

    public static PerformWorkoutIntroActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PerformWorkoutIntroActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Views absent from the layout come back null. Their click handlers are skipped, but
     * workout_description and endorsementImgView are still assigned null. setup() runs last, after
     * every field and listener is in place.
     */
    public void onViewChanged(HasViews hasViews) {
        workout_description = ((TextView) hasViews.internalFindViewById(R.id.workout_description));
        done = ((Button) hasViews.internalFindViewById(R.id.done));
        endorsementImgView = ((ImageView) hasViews.internalFindViewById(R.id.endorsementImgView));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PerformWorkoutIntroActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PerformWorkoutIntroActivity_.this.home();
                }

            }
            );
        }
        if (done!= null) {
            done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PerformWorkoutIntroActivity_.this.pressDone();
                }

            }
            );
        }
        setup();
    }

    /**
     * An absent key leaves the field unchanged, so a later intent that lacks a key keeps the
     * earlier value. A key that is present with a null value does set the field to null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA)) {
                endorsementAuthorImageUrl = extras_.getString(ENDORSEMENT_AUTHOR_IMAGE_URL_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_NAME_EXTRA)) {
                workoutName = extras_.getString(WORKOUT_NAME_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_INTRO_TEXT_EXTRA)) {
                workoutIntroText = extras_.getString(WORKOUT_INTRO_TEXT_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras so the fields follow the new intent. setup() is not run again here.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, so the receiver is active
        // only while the activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    public void onPause() {
        // Unregistering a receiver that was never registered throws, and the pairing with onResume
        // is what keeps this call valid.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    public void setupAndAttachHints(final View view) {
        // Hands the parent call to UiThreadExecutor with no delay and an empty id, so the parent's
        // body runs on the main thread even when this is called from a background task. The
        // overrides below that use runTask follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutIntroActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutIntroActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutIntroActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutIntroActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutIntroActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    protected void notify(final AnalyticsEvent e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutIntroActivity_.super.notify(e);
            }

        }
        , 0);
    }

    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutIntroActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutIntroActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutIntroActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PerformWorkoutIntroActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    public void clearHints() {
        // The parent call runs on BackgroundExecutor, so this returns at once. A Throwable cannot
        // reach the caller, so it is passed to the default uncaught-exception handler instead. The
        // overrides below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PerformWorkoutIntroActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PerformWorkoutIntroActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PerformWorkoutIntroActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PerformWorkoutIntroActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The two fragment fields record which caller should launch the activity, and startForResult
     * checks them in a fixed order.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PerformWorkoutIntroActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PerformWorkoutIntroActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context comes from the fragment's activity, but the fragment itself is kept so
            // the result is delivered back to it.
            super(fragment.getActivity(), PerformWorkoutIntroActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PerformWorkoutIntroActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: support fragment, then platform fragment, then an Activity
            // context, then any other context. The last case uses startActivity, which drops
            // requestCode, so no result comes back. The support-fragment branch passes no options.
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

        /**
         * The keys must match the constants read by injectExtras_. For example,
         * workoutName("Core") is read back into the workoutName field.
         */
        public PerformWorkoutIntroActivity_.IntentBuilder_ endorsementAuthorImageUrl(String endorsementAuthorImageUrl) {
            return super.extra("endorsementAuthorImageUrl", endorsementAuthorImageUrl);
        }

        public PerformWorkoutIntroActivity_.IntentBuilder_ workoutName(String workoutName) {
            return super.extra("workoutName", workoutName);
        }

        public PerformWorkoutIntroActivity_.IntentBuilder_ workoutIntroText(String workoutIntroText) {
            return super.extra("workoutIntroText", workoutIntroText);
        }

    }

}
