/*
 * Subclass that does the wiring the annotations on BurnRateActivity ask for. It injects extras,
 * preferences, the user bean and the WorkoutResult DAO, then finds the views, attaches click
 * handlers and calls setup once the layout is set. onCreate runs init_ before the base onCreate so
 * those fields are ready early, and setContentView then drives onViewChanged through the notifier.
 * Methods marked for the main thread or for the background are overridden to hand the base call to
 * UiThreadExecutor or BackgroundExecutor. IntentBuilder_ builds the launching Intent with the same
 * extra keys that injectExtras_ reads back.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.views.BurnRateProgressView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BurnRateActivity_
    extends BurnRateActivity
    implements HasViews, OnViewChangedListener
{

    public final static String M_BURN_RATE_EXTRA = "BURN_RATE";
    public final static String WORKOUT_RESULT_EXTRA = "workoutResult";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Filled with the connectivity action in init_ and used for every registration in onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * While the activity is resumed, forwards every connectivity broadcast to onConnectivityChange
     * in the base activity.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            BurnRateActivity_.this.onConnectivityChange();
        }

    };
    /**
     * Kept so that onDestroy can pair the getHelper call in init_ with a release.
     */
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier stays installed through init_ and the base onCreate, so the
        // registerOnViewChangedListener call in init_ attaches this activity to it. The previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. setContentView notifies
        // onViewChangedNotifier_ directly, so onViewChanged and then setup still run from here.
        setContentView(R.layout.burn_rate_activity);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with a ClassCastException where the caller
        // assigns it, and an id absent from the layout returns null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        // Extras are injected before the base onCreate runs, so workoutResult and mBurnRate are
        // set before any view work.
        injectExtras_();
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            // If the DAO cannot be created, the error is only logged and workoutResultDao stays
            // null for the life of the activity.
            workoutResultDao = databaseHelper_.getDao(WorkoutResult.class);
        } catch (SQLException e) {
            Log.e("BurnRateActivity_", "Could not create DAO workoutResultDao", e);
        }
        // Account and entitlement setup run last in init_, after the extras and the DAO are in
        // place.
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so setting content in any of the three ways
        // triggers the view lookup and setup.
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
     * Entry points for callers. Which overload is used decides how startForResult launches the
     * activity.
     */
    public static BurnRateActivity_.IntentBuilder_ intent(Context context) {
        return new BurnRateActivity_.IntentBuilder_(context);
    }

    public static BurnRateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BurnRateActivity_.IntentBuilder_(fragment);
    }

    public static BurnRateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new BurnRateActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id, and any view missing from the layout stays null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        workout_image = ((ImageView) hasViews.internalFindViewById(R.id.workout_image));
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        burnRateProgressView = ((BurnRateProgressView) hasViews.internalFindViewById(R.id.burnRateProgressView));
        intensityText = ((TextView) hasViews.internalFindViewById(R.id.intensityText));
        intensityStringValueTextView = ((TextView) hasViews.internalFindViewById(R.id.intensityStringValueTextView));
        doneBtn = ((Button) hasViews.internalFindViewById(R.id.doneBtn));
        // The home button is needed only for its click, so it is not kept in a field.
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        // Listeners are attached only to views that exist, so a layout without one of these
        // buttons still works.
        if (menu_back_button!= null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BurnRateActivity_.this.back();
                }

            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BurnRateActivity_.this.home();
                }

            });
        }
        if (doneBtn!= null) {
            doneBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Performs the same action that the @Click annotation on onDoneClicked
                    // declares.
                    BurnRateActivity_.this.onDoneClicked();
                }

            });
        }
        // setup runs last because it uses every view assigned above.
        setup();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Fields are overwritten only when their key is present, so absent keys leave the
            // defaults and mBurnRate stays 4. setup reads workoutResult without a null check, so
            // the workoutResult extra is required.
            if (extras_.containsKey(WORKOUT_RESULT_EXTRA)) {
                workoutResult = ((WorkoutResult) extras_.getSerializable(WORKOUT_RESULT_EXTRA));
            }
            if (extras_.containsKey(M_BURN_RATE_EXTRA)) {
                mBurnRate = extras_.getInt(M_BURN_RATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed. setup is not rerun, so the screen keeps what it already
        // shows.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered while resumed and removed in onPause, which keeps each registration paired
        // with one unregistration.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before the base onPause, mirroring the registration that follows the base
        // onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Each UiThreadExecutor override queues the base call on the main thread's handler with no
        // delay. The call therefore runs after the current main-thread work returns, even when it
        // is made from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.setupAndAttachHints(view);
            }

        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.showLoading(isLoading, loadingText);
            }

        }, 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.reportOffline();
            }

        }, 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.reportError(error);
            }

        }, 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.notify(event);
            }

        }, 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.updateOnLocaleReceiveApi();
            }

        }, 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }, 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.showWorkoutDetail(workout);
            }

        }, 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.showClassDetail(classType);
            }

        }, 0L);
    }

    @Override
    public void changeImage() {
        // Because this posts the call, the changeImage call inside setup only runs after setup has
        // disabled Done and returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BurnRateActivity_.super.changeImage();
            }

        }, 0L);
    }

    @Override
    public void clearHints() {
        // Each BackgroundExecutor override runs the base method on a pool thread. Any Throwable is
        // passed to the default uncaught exception handler, so a failure is not silently lost on
        // that thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BurnRateActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BurnRateActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BurnRateActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BurnRateActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void updateDataInDBAndOnServer() {
        // onDoneClicked calls this and finishes right away, so the database write and the job
        // queueing happen on the pool thread after that.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BurnRateActivity_.super.updateDataInDBAndOnServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the getHelper call in init_. The helper manager counts its users, so each
        // activity releases once.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Builds the Intent for BurnRateActivity_ and remembers which fragment, if any, is starting
     * it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BurnRateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), BurnRateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BurnRateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is the support fragment, then the framework fragment, then the context
            // as an activity, so the result comes back to whichever one started it.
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
                        // A context that is not an activity cannot receive a result, so this falls
                        // back to a plain start and the request code goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public BurnRateActivity_.IntentBuilder_ workoutResult(WorkoutResult workoutResult) {
            // Stored under the key that injectExtras_ reads back with getSerializable.
            return super.extra(WORKOUT_RESULT_EXTRA, workoutResult);
        }

        public BurnRateActivity_.IntentBuilder_ mBurnRate(int mBurnRate) {
            // Sets the starting burn rate; setup still replaces it with 6 for class-tracked
            // results.
            return super.extra(M_BURN_RATE_EXTRA, mBurnRate);
        }

    }

}
