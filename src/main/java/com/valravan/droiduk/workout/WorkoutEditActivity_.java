/*
 * Binds dependencies, intent extras, views and threads around WorkoutEditActivity, using the
 * AndroidAnnotations runtime. onCreate installs this activity's own notifier while init_ runs, so
 * init_ can register the activity as a view listener; the later setContentView then fires
 * onViewChanged. onViewChanged binds the view fields, attaches click handlers and calls setup().
 * Extras are read in init_ and again whenever setIntent is called, and a connectivity receiver is
 * live only between onResume and onPause. The other overrides run the superclass methods on the
 * main thread or on a background thread, and IntentBuilder_ builds launch intents that carry the
 * two extras.
 */
package com.valravan.droiduk.workout;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutEditActivity_
    extends WorkoutEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and calls them each time a setContentView
     * variant completes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Filled with the connectivity action in init_ and used each time the receiver is registered
     * in onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the process-wide current notifier, so
        // registerOnViewChangedListener in init_ lands on this activity's notifier; the previous
        // one is put back afterwards so that later registrations elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so injected fields, extras and the no-title window
        // feature are already set when the base class's onCreate runs; the window feature in
        // particular must be requested before any content view is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate is what triggers notifyViewChanged and therefore
        // onViewChanged, so views are bound and setup() runs only at this point.
        setContentView(R.layout.workout_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: if a caller assigns the result to the wrong view type, the
        // ClassCastException surfaces at that assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because of
        // the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        save_workout_error_message = resources_.getString(R.string.CF_SAVE_WORKOUT_ERROR_MESSAGE);
        error_message = resources_.getString(R.string.WORKOUT_CREATE_TITLE_ERROR);
        userDataBean = UserDataBean_.getInstance_(this);
        database = WorkoutDatabase_.getInstance_(this);
        // Fills workoutID and workoutExtra from the launching intent before setupAccountManager
        // and setupEntitlements run.
        injectExtras_();
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only connectivity-change broadcasts reach the receiver registered in onResume.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so any later layout change runs
        // onViewChanged again; views are rebound and setup() is called once more.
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
     * Entry points for building a launch intent from a context or from either fragment type; the
     * fragment variants let results go back to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is absent from the current layout; listeners are
        // attached only to views that were found, but setup() at the end runs regardless, after
        // all fields are assigned.
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        workoutTitle = ((EditText) hasViews.internalFindViewById(R.id.workout_title));
        workoutDescription = ((EditText) hasViews.internalFindViewById(R.id.workout_description));
        workout_subtitle = ((TextView) hasViews.internalFindViewById(R.id.workout_subtitle));
        create_workout = ((Button) hasViews.internalFindViewById(R.id.create_workout));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        text_input_layout_title = ((TextInputLayout) hasViews.internalFindViewById(R.id.text_input_layout_title));
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (menu_back_button!= null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {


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
        if (create_workout!= null) {
            create_workout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    updateWorkout();
                }

            }
            );
        }
        setup();
    }

    /**
     * If there is no bundle, or a key is missing, the field is left unchanged, so it keeps its
     * initial value or a value read from an earlier intent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WorkoutEditActivity_.WORKOUT_ID_EXTRA)) {
                workoutID = ((int) extras_.getInt(WorkoutEditActivity_.WORKOUT_ID_EXTRA));
            }
            if (extras_.containsKey(WorkoutEditActivity_.WORKOUT_EXTRA)) {
                workoutExtra = ((Workout) extras_.getSerializable(WorkoutEditActivity_.WORKOUT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras here makes a new intent overwrite workoutID and workoutExtra for every
        // key it contains.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregisterReceiver in onPause, so onConnectivityChange is
        // only called while the activity is resumed.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    private BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void setupAndAttachHints(final View view) {
        // Passes the superclass call to UiThreadExecutor with an empty id and no delay, so it runs
        // on the main thread whatever thread the caller is on; the same pattern repeats in the
        // overrides below up to showClassDetail.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutEditActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean loading, final String message, final boolean transparent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutEditActivity_.super.showLoading(loading, message, transparent);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean loading, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutEditActivity_.super.showLoading(loading, message);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutEditActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutEditActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutEditActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutEditActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean API) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutEditActivity_.super.updateLocaleChangeFragOnNetConn(API);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final com.valravan.droiduk.support.models.Workout mWorkException) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutEditActivity_.super.showWorkoutDetail(mWorkException);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final com.valravan.droiduk.support.models.ClassType mClassException) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkoutEditActivity_.super.showClassDetail(mClassException);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the superclass method on a background thread with an empty id and serial and no
        // delay. Any Throwable goes to the default uncaught-exception handler so the failure is
        // not lost in the executor; the three overrides below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutEditActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token_string, final boolean isULG, final boolean doNotShowAgain) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutEditActivity_.super.updateTermsAndconditions(token_string, isULG, doNotShowAgain);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String mWorkException) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutEditActivity_.super.fetchWorkoutDetail(mWorkException);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String mClassException) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WorkoutEditActivity_.super.fetchClassDetail(mClassException);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Keys read by injectExtras_; the builder methods workoutID and workoutExtra write the same
     * literal strings.
     */
    public static final String WORKOUT_ID_EXTRA = "workoutID";
    public static final String WORKOUT_EXTRA = "workout";

    /**
     * Fluent builder for intents that start this activity; the extra setters return the builder so
     * calls can be chained before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WorkoutEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so
            // startForResult can deliver the result to it.
            super(fragment.getActivity(), WorkoutEditActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses a launcher in this order: support fragment, then framework fragment, then an
            // Activity context. Any other context falls back to plain startActivity, which cannot
            // return a result, so requestCode is ignored in that case. The support-fragment path
            // is the only one that does not pass lastOptions.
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

        public IntentBuilder_ workoutID(int workoutID) {
            // Stored under "workoutID", the same key as WORKOUT_ID_EXTRA, so injectExtras_ reads
            // it back as an int.
            return super.extra("workoutID", workoutID);
        }

        public IntentBuilder_ workoutExtra(Workout workoutExtra) {
            return super.extra("workout", workoutExtra);
        }

    }

}
