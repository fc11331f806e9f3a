/*
 * Subclass that carries out the injection and wiring declared by the annotations on
 * GenerateCustomFitWorkoutsActivity. onCreate injects preferences, the user bean and intent
 * extras. setContentView then fires the view-changed notifier, whose callback binds views,
 * attaches click listeners and finally runs the base setup(). A connectivity receiver is
 * registered only between onResume and onPause. Several base methods are overridden to run on the
 * UI thread or a background executor, and the nested IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads.
 */
package com.valravan.droiduk.setup.activity;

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
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.TryWorkoutPushModel;
import com.valravan.droiduk.support.models.TryWorkoutResponseModel;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.github.johnkil.print.PrintButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GenerateCustomFitWorkoutsActivity_ extends GenerateCustomFitWorkoutsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Each key matches the base field it fills; IntentBuilder_ writes and injectExtras_ reads
     * through these same constants, so both sides stay in step.
     */
    public static final String TRY_WORKOUT_PUSH_MODEL_EXTRA = "tryWorkoutPushModel";
    public static final String TRY_WORKOUT_RESPONSE_MODEL_EXTRA = "tryWorkoutResponseModel";
    public static final String SETUP_EXTRA = "setup";
    public static final String INTRO_EXTRA = "intro";
    /**
     * Per-activity notifier; it holds this activity as its listener once init_ registers it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the static listener registration inside init_ land on this activity's notifier;
        // the previous notifier is restored right after super.onCreate so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras, preferences and the user bean are filled before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged and therefore setup(); extras are already injected, so setup sees
        // the real setup flag.
        setContentView(R.layout.generate_custom_fit_workouts);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T at the call site fails with ClassCastException where the
        // result is used, not here.
        return (T) findViewById(id);
    }

    /**
     * The listener registration must happen while onViewChangedNotifier_ is the current notifier,
     * which onCreate arranges around this call.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // The filter is filled once here and reused by every registration in onResume.
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies only after the content is set, so lookups in
        // onViewChanged see the new layout.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view,
                               ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GenerateCustomFitWorkoutsActivity_.IntentBuilder_ intent(Context context) {
        return new GenerateCustomFitWorkoutsActivity_.IntentBuilder_(context);
    }

    public static GenerateCustomFitWorkoutsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GenerateCustomFitWorkoutsActivity_.IntentBuilder_(fragment);
    }

    public static GenerateCustomFitWorkoutsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GenerateCustomFitWorkoutsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when the layout lacks an id; listeners below are attached only to
        // views that exist.
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        options_button = ((PrintButton) hasViews.internalFindViewById(R.id.options_button));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        no_result = ((RelativeLayout) hasViews.internalFindViewById(R.id.no_result));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        retryMessage = ((android.widget.TextView) hasViews.internalFindViewById(R.id.retryMessage));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        // The home button has no field; it is looked up only to attach a listener that calls
        // home().
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (menu_back_button != null) {
            // setOnClickListener keeps a single listener, so the assignment just below replaces
            // this one, and clicks reach backPress rather than back.
            menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GenerateCustomFitWorkoutsActivity_.this.back();
                }
            });
            menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GenerateCustomFitWorkoutsActivity_.this.backPress();
                }
            });
        }
        if (view_menu_home_button != null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GenerateCustomFitWorkoutsActivity_.this.home();
                }
            });
        }
        if (retry != null) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GenerateCustomFitWorkoutsActivity_.this.retry();
                }
            });
        }
        // Runs last so every bound field is set before the base setup uses it.
        setup();
    }

    /**
     * Only keys present in the bundle overwrite a field; a null bundle or missing key leaves the
     * default (false or null) or an earlier value. Example: an intent built with only setup(true)
     * sets setup and leaves both models null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SETUP_EXTRA)) {
                setup = extras_.getBoolean(SETUP_EXTRA);
            }
            if (extras_.containsKey(INTRO_EXTRA)) {
                intro = extras_.getBoolean(INTRO_EXTRA);
            }
            if (extras_.containsKey(TRY_WORKOUT_RESPONSE_MODEL_EXTRA)) {
                // getSerializable plus a cast: a value of another type under this key throws
                // ClassCastException here.
                tryWorkoutResponseModel = ((TryWorkoutResponseModel) extras_.getSerializable(TRY_WORKOUT_RESPONSE_MODEL_EXTRA));
            }
            if (extras_.containsKey(TRY_WORKOUT_PUSH_MODEL_EXTRA)) {
                tryWorkoutPushModel = ((TryWorkoutPushModel) extras_.getSerializable(TRY_WORKOUT_PUSH_MODEL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keeps the fields in line with a replaced intent; setup() does not run again, so the
        // fragments already shown stay.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        // Registered on every resume and unregistered on every pause, so each unregister follows a
        // register; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        super.onResume();
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before the base pause logic, the reverse order of onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast received while resumed calls the base
            // onConnectivityChange.
            GenerateCustomFitWorkoutsActivity_.this.onConnectivityChange();
        }
    };
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Hands the base implementation to the UI thread executor with an empty id and zero delay, so
     * callers on any thread end up running it on the main thread. The same pattern repeats down
     * through showClassDetail.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        GenerateCustomFitWorkoutsActivity_.super.setupAndAttachHints(view);
                    }
                }, 0);

    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        GenerateCustomFitWorkoutsActivity_.super.showLoading(isLoading, loadingText, fullScreen);
                    }
                }, 0);

    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        GenerateCustomFitWorkoutsActivity_.super.showLoading(isLoading, loadingText);
                    }
                }, 0);

    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        GenerateCustomFitWorkoutsActivity_.super.reportOffline();
                    }
                }, 0);

    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        GenerateCustomFitWorkoutsActivity_.super.reportError(error);
                    }
                }, 0);

    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        GenerateCustomFitWorkoutsActivity_.super.notify(event);
                    }
                }, 0);

    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        GenerateCustomFitWorkoutsActivity_.super.updateOnLocaleReceiveApi();
                    }
                }, 0);

    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        GenerateCustomFitWorkoutsActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
                    }
                }, 0);

    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        GenerateCustomFitWorkoutsActivity_.super.showWorkoutDetail(workout);
                    }
                }, 0);

    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        GenerateCustomFitWorkoutsActivity_.super.showClassDetail(classType);
                    }
                }, 0);

    }

    /**
     * Runs the base method on the background executor with empty id and serial and no delay, so
     * the call returns before the work is done. Any Throwable is passed to the default uncaught
     * exception handler for the worker thread. The remaining background overrides follow this
     * pattern.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GenerateCustomFitWorkoutsActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // The three arguments are captured as final and passed to the base method unchanged on the
        // worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GenerateCustomFitWorkoutsActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // Same background pattern; the tag reaches the base fetch unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GenerateCustomFitWorkoutsActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GenerateCustomFitWorkoutsActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent; the constructor chosen decides which object starts the activity
     * and receives any result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<GenerateCustomFitWorkoutsActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GenerateCustomFitWorkoutsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, and the fragment is kept so results
            // return to it.
            super(fragment.getActivity(), GenerateCustomFitWorkoutsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GenerateCustomFitWorkoutsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context,
            // then any other context. The support-fragment path does not pass lastOptions.
            if (fragmentSupport_ != null) {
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
                        // dropped and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain a follow-up, such as a transition, after starting.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under SETUP_EXTRA and read back into the setup field by injectExtras_.
         */
        public GenerateCustomFitWorkoutsActivity_.IntentBuilder_ setup(boolean setup) {
            return super.extra(SETUP_EXTRA, setup);
        }

        public GenerateCustomFitWorkoutsActivity_.IntentBuilder_ intro(boolean intro) {
            return super.extra(INTRO_EXTRA, intro);
        }

        /**
         * Both models travel as Serializable extras and are cast back on the receiving side.
         */
        public GenerateCustomFitWorkoutsActivity_.IntentBuilder_ tryWorkoutResponseModel(TryWorkoutResponseModel tryWorkoutResponseModel) {
            return super.extra(TRY_WORKOUT_RESPONSE_MODEL_EXTRA, tryWorkoutResponseModel);
        }

        public GenerateCustomFitWorkoutsActivity_.IntentBuilder_ tryWorkoutPushModel(TryWorkoutPushModel tryWorkoutPushModel) {
            return super.extra(TRY_WORKOUT_PUSH_MODEL_EXTRA, tryWorkoutPushModel);
        }

    }

}
