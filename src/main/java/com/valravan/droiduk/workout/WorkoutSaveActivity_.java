/*
 * Sets up WorkoutSaveActivity at runtime. During onCreate it fills in the string resources, beans
 * and intent extras; once setContentView runs it looks up the views, attaches the click handlers
 * and calls setup. It listens for connectivity broadcasts only between onResume and onPause. A
 * group of overrides moves inherited base-activity calls onto the UI thread or onto a background
 * executor, and IntentBuilder_ builds the launch intent with the same extra keys that
 * injectExtras_ reads back.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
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

public final class WorkoutSaveActivity_
        extends WorkoutSaveActivity
        implements HasViews, OnViewChangedListener {

    /**
     * IntentBuilder_ writes extras under these keys and injectExtras_ reads them back, so the two
     * sides must stay in step.
     */
    public static final String WORKOUT_ID_EXTRA = "workoutID";
    public static final String WORKOUT_EXTRA = "workout";
    public static final String START_DASHBOARD_EXTRA = "startDashboard";
    /**
     * Holds the view-changed listener registered in init_ and fires it from each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Passes each connectivity broadcast to the inherited onConnectivityChange for as long as it
     * is registered, between onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener inside init_ attaches
        // this activity to its own notifier; the previous one is put back once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields and the requested window
        // feature are in place before the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which binds the views and runs setup, so
        // all the injection above must already be complete by this point.
        setContentView(R.layout.workout_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = resources_.getString(R.string.save_your_workout);
        save_error_message = resources_.getString(R.string.WORKOUT_CREATE_TITLE_ERROR);
        error_message = resources_.getString(R.string.CF_SAVE_WORKOUT_ERROR_MESSAGE);
        userDataBean = UserDataBean_.getInstance_(this);
        database = WorkoutDatabase_.getInstance_(this);
        // The extras are read here, before setup needs workoutID and workoutExtra.
        injectExtras_();
        // Requested before the layout is set in onCreate, because window features must be set
        // before any content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The receiver matches this action only after onResume registers it.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Connect to AccountManager.
        setupAccountManager();
        // Sets up the entitlements for customer
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listener, so onViewChanged, and setup with
        // it, runs again each time the content view is replaced.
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
     * Launch entry points for a Context, a framework Fragment or a support Fragment; the one
     * chosen decides how startForResult dispatches.
     */
    public static WorkoutSaveActivity_.IntentBuilder_ intent(Context context) {
        return new WorkoutSaveActivity_.IntentBuilder_(context);
    }

    public static WorkoutSaveActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WorkoutSaveActivity_.IntentBuilder_(fragment);
    }

    public static WorkoutSaveActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WorkoutSaveActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id after each content change; an id missing from the layout
        // leaves its field null, and the null checks below cover that for the listeners.
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        workoutTitle = ((EditText) hasViews.internalFindViewById(R.id.workout_title));
        workoutDescription = ((EditText) hasViews.internalFindViewById(R.id.workout_description));
        workout_subtitle = ((TextView) hasViews.internalFindViewById(R.id.workout_subtitle));
        create_workout = ((Button) hasViews.internalFindViewById(R.id.create_workout));
        text_input_layout_title = ((TextInputLayout) hasViews.internalFindViewById(R.id.text_input_layout_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        View menuHomeButton = hasViews.internalFindViewById(R.id.menu_home_button);
        if (menu_back_button != null) {
            menu_back_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        // A view keeps a single click listener, so this one replaces the listener set just above,
        // and header back clicks reach onBack and its confirmation dialog.
        if (menu_back_button != null) {
            menu_back_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutSaveActivity_.this.onBack();
                }
            });
        }
        // The home button is optional here; its listener is attached only when the layout contains
        // it.
        if (menuHomeButton != null) {
            menuHomeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    home();
                }
            });
        }
        if (create_workout != null) {
            create_workout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateWorkout();
                }
            });
        }
        // setup runs last, after each view field and click listener has been assigned.
        setup();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Only keys present in the bundle overwrite fields, so absent extras keep their defaults:
        // workoutID 0, startDashboard false and workoutExtra null.
        if (extras_!= null) {
            if (extras_.containsKey(WORKOUT_ID_EXTRA)) {
                workoutID = extras_.getInt(WORKOUT_ID_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_EXTRA)) {
                workoutExtra = ((Workout) extras_.getSerializable(WORKOUT_EXTRA));
            }
            if (extras_.containsKey(START_DASHBOARD_EXTRA)) {
                startDashboard = extras_.getBoolean(START_DASHBOARD_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again when a new intent replaces the current one; setup does not run
        // again, so the loaded workout stays as it was.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each registration here is matched by the unregister in onPause, so the receiver is
        // active only while the activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors the order used in onResume.
        unregisterReceiver(onConnectivityChangeReceiver);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View iconView) {
        // Posts the inherited call to the UI thread with an empty id and no delay, so callers on
        // any thread can use it; every override below, up to showClassDetail, follows the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSaveActivity_.super.setupAndAttachHints(iconView);
            }
        }, 0);         
    }

    @Override
    public void showLoading(final boolean isLoading, final String message, final boolean isNoIcon) {
        // The arguments are captured as finals so the posted task uses the values passed at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSaveActivity_.super.showLoading(isLoading, message, isNoIcon);
            }
        }, 0);         
    }

    @Override
    public void showLoading(final boolean isLoading, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSaveActivity_.super.showLoading(isLoading, message);
            }
        }, 0);         
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSaveActivity_.super.reportOffline();
            }
        }, 0);         
    }

    @Override
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSaveActivity_.super.reportError(message);
            }
        }, 0);         
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSaveActivity_.super.notify(event);
            }
        }, 0);         
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSaveActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0);         
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean success) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSaveActivity_.super.updateLocaleChangeFragOnNetConn(success);
            }
        }, 0);         
    }

    /**
     * The workout reaches the inherited showWorkoutDetail on the UI thread, in the same way as the
     * wrappers above.
     */
    @Override
    public void showWorkoutDetail(final Workout bWorkout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSaveActivity_.super.showWorkoutDetail(bWorkout);
            }
        }, 0);         
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSaveActivity_.super.showClassDetail(classType);
            }
        }, 0);         
    }

    @Override
    public void clearHints() {
        // Runs the inherited call on BackgroundExecutor and hands any Throwable to the default
        // uncaught exception handler, so an error is not swallowed by the executor; the three
        // overrides below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WorkoutSaveActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });         
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // The token and both flags are captured as finals so the background task sees the values
        // passed at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WorkoutSaveActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });         
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // Same background pattern as clearHints, with the workout tag passed through unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WorkoutSaveActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });         
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        // Same background pattern, with the class type tag passed through unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WorkoutSaveActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });         
    }

    /**
     * Builds the launch intent and remembers which kind of caller created it, so that
     * startForResult can send the result back to that caller.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<WorkoutSaveActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WorkoutSaveActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the intent's context, and the fragment itself
            // is kept so it can receive the result.
            super(fragment.getActivity(), WorkoutSaveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkoutSaveActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then framework fragment, then an Activity
            // context; any other Context, such as an application context, only starts the activity
            // and gets no result back.
            if (fragmentSupport_!= null) {
                // This path passes no launch options, unlike the framework-fragment and Activity
                // paths below.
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
         * Each setter stores its value under the key injectExtras_ reads; for example,
         * workoutID(42) puts 42 under "workoutID", and setup then looks that id up in the
         * database.
         */
        public WorkoutSaveActivity_.IntentBuilder_ workoutID(int workoutID) {
            return ((WorkoutSaveActivity_.IntentBuilder_) super.extra(WORKOUT_ID_EXTRA, workoutID));
        }

        /**
         * Stored as a Serializable, which matches the getSerializable call in injectExtras_.
         */
        public WorkoutSaveActivity_.IntentBuilder_ workoutExtra(Workout workoutExtra) {
            return ((WorkoutSaveActivity_.IntentBuilder_) super.extra(WORKOUT_EXTRA, workoutExtra));
        }

        /**
         * Passing true makes finishActivity open the dashboard instead of returning a result.
         */
        public WorkoutSaveActivity_.IntentBuilder_ startDashboard(boolean startDashboard) {
            return ((WorkoutSaveActivity_.IntentBuilder_) super.extra(START_DASHBOARD_EXTRA, startDashboard));
        }
    }
}
