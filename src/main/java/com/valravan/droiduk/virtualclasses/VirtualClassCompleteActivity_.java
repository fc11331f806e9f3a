/*
 * Fills in and drives the virtual class completion screen for its superclass: it injects
 * preferences, shared singletons, database DAOs and intent extras, binds views and click handlers,
 * and sends selected superclass methods to the main thread or to background tasks. The flow starts
 * in onCreate, which runs init_, then the superclass setup, then setContentView. Setting the
 * layout fires onViewChanged, which binds the views and only then calls init(). A connectivity
 * receiver is active only between onResume and onPause. The nested IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads back.
 */
package com.valravan.droiduk.virtualclasses;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.valravan.droiduk.week.support.DayEventDatabase_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VirtualClassCompleteActivity_
    extends VirtualClassCompleteActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (when writing) and injectExtras_ (when reading), so
     * renaming one side alone drops that value.
     */
    public final static String WORKOUT_RESULT_EXTRA = "workoutResult";
    public final static String SAVE_PROMPT_EXTRA = "savePrompt";
    public final static String IS_PERFORMED_EXTRA = "isPerformed";
    public final static String EVENT_ID_EXTRA = "eventId";
    public final static String HIDE_LOG_BUTTON_EXTRA = "hideLogButton";
    /**
     * Collects this activity as a view listener during init_ and later calls onViewChanged each
     * time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to the superclass's onConnectivityChange; it is
     * registered with intentFilter1_ in onResume and unregistered in onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
            ;
    /**
     * Helper from OpenHelperManager, obtained in init_ and released in onDestroy; the DAOs are
     * created from it.
     */
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
        // attaches to onViewChangedNotifier_, and not to whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that injected fields, extras, DAOs and the window feature
        // are ready when the superclass's setup reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier, so registration made elsewhere after this point does not
        // land on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which leads to onViewChanged and then to
        // init(), so init() always sees bound views.
        setContentView(R.layout.virtual_class_complete_activity);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type decides T, so a wrong view type for an id
        // fails only with a ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    /**
     * Order matters here: the extras must be read before the window feature request and before the
     * account and entitlement setup that follow.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        workoutDatabase = WorkoutDatabase_.getInstance_(this);
        workoutUtility = WorkoutUtility_.getInstance_(this);
        eventDB = DayEventDatabase_.getInstance_(this);
        injectExtras_();
        // Feature id 1 is Window.FEATURE_NO_TITLE; it has to be requested before any content view
        // is set, which is why it sits in init_ and not after setContentView.
        supportRequestWindowFeature(1);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        // A failed DAO lookup is only logged, so that DAO field keeps its previous value (normally
        // null), and later use of it by the superclass must allow for that.
        try {
            workoutResultDao = databaseHelper_.getDao(WorkoutResult.class);
        } catch (SQLException e) {
            Log.e("VirtualClassCompleteAct", "Could not create DAO workoutResultDao", e);
        }
        try {
            workoutDao = databaseHelper_.getDao(Workout.class);
        } catch (SQLException e) {
            Log.e("VirtualClassCompleteAct", "Could not create DAO workoutDao", e);
        }
        setupAccountManager();
        setupEntitlements();
    }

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
     * Entry points for building a launch intent from a Context, a platform Fragment or a support
     * Fragment; the fragment forms keep the fragment so that results go back to it.
     */
    public static VirtualClassCompleteActivity_ .IntentBuilder_ intent(Context context) {
        return new VirtualClassCompleteActivity_ .IntentBuilder_(context);
    }

    public static VirtualClassCompleteActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VirtualClassCompleteActivity_ .IntentBuilder_(fragment);
    }

    public static VirtualClassCompleteActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VirtualClassCompleteActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        calculateCalorieBurn = ((Button) hasViews.internalFindViewById(R.id.calculateCalorieBurn));
        workout_image = ((ImageView) hasViews.internalFindViewById(R.id.workout_image));
        calorieBurnTextView = ((TextView) hasViews.internalFindViewById(R.id.calorieBurnTextView));
        timeTextView = ((TextView) hasViews.internalFindViewById(R.id.timeTextView));
        doneButton = ((Button) hasViews.internalFindViewById(R.id.doneButton));
        calorieBurnLay = ((LinearLayout) hasViews.internalFindViewById(R.id.calorieBurnLay));
        // The back and home menu views are not kept in fields; they are used here only to attach
        // the back() and home() handlers.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (view_menu_home_button != null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    home();
                }

            }
            );
        }
        if (doneButton!= null) {
            doneButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDoneButtonClicked();
                }

            }
            );
        }
        if (calculateCalorieBurn!= null) {
            calculateCalorieBurn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCalculateCalorieBurnClicked();
                }

            }
            );
        }
        // Called last, so the superclass's init() can rely on every bound field and listener being
        // in place.
        init();
    }

    /**
     * Only keys present in the extras overwrite fields; a missing key, or a null extras bundle,
     * leaves the field's current value untouched. For example, an intent carrying only eventId=5
     * sets eventId and leaves savePrompt, isPerformed and hideLogButton as they were.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WORKOUT_RESULT_EXTRA)) {
                // The cast assumes the serializable stored under this key is a WorkoutResult,
                // which IntentBuilder_.workoutResult guarantees for intents it builds.
                workoutResult = ((WorkoutResult) extras_.getSerializable(WORKOUT_RESULT_EXTRA));
            }
            if (extras_.containsKey(SAVE_PROMPT_EXTRA)) {
                savePrompt = extras_.getBoolean(SAVE_PROMPT_EXTRA);
            }
            if (extras_.containsKey(IS_PERFORMED_EXTRA)) {
                isPerformed = extras_.getBoolean(IS_PERFORMED_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getInt(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(HIDE_LOG_BUTTON_EXTRA)) {
                hideLogButton = extras_.getBoolean(HIDE_LOG_BUTTON_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps the fields in step with the latest intent; keys absent from
        // the new intent keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and paired with the unregister in onPause, so connectivity
        // changes reach the screen only while it is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, which mirrors the order used in onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.reportError(error);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    public void afterFetchingData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        VirtualClassCompleteActivity_ .super.afterFetchingData();
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    @Override
    public void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.renderContent();
            }

        }
        , 0L);
    }

    @Override
    public void changeImage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassCompleteActivity_ .super.changeImage();
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassCompleteActivity_ .super.clearHints();
                } catch (Throwable e) {
                    // Any throwable from the background work is passed to the default uncaught
                    // exception handler, so it is reported as a crash and not lost inside the
                    // executor.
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
                    VirtualClassCompleteActivity_ .super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    VirtualClassCompleteActivity_ .super.fetchWorkoutDetail(workoutTag);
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
                    VirtualClassCompleteActivity_ .super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void processData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassCompleteActivity_ .super.processData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassCompleteActivity_ .super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void startCalorieCalculation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassCompleteActivity_ .super.startCalorieCalculation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onDestroy() {
        // The helper is released before super.onDestroy, and the field is cleared so that it is
        // not used after release.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Builds the launch intent for this activity; each extra setter stores a value under the key
     * that injectExtras_ later reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VirtualClassCompleteActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VirtualClassCompleteActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the intent context, so the fragment must be
            // attached at this point.
            super(fragment.getActivity(), VirtualClassCompleteActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VirtualClassCompleteActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses how to start the activity: a support fragment first, then a platform fragment,
         * then an Activity context; only in the final branch, with a non-Activity context, does it
         * start without a request code, and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The support fragment path passes only the intent and request code, not
                // lastOptions.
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
            // Returned so that callers can chain post-start steps on the same context.
            return new PostActivityStarter(context);
        }

        public VirtualClassCompleteActivity_ .IntentBuilder_ workoutResult(WorkoutResult workoutResult) {
            return super.extra(WORKOUT_RESULT_EXTRA, workoutResult);
        }

        public VirtualClassCompleteActivity_ .IntentBuilder_ savePrompt(boolean savePrompt) {
            return super.extra(SAVE_PROMPT_EXTRA, savePrompt);
        }

        public VirtualClassCompleteActivity_ .IntentBuilder_ isPerformed(boolean isPerformed) {
            return super.extra(IS_PERFORMED_EXTRA, isPerformed);
        }

        public VirtualClassCompleteActivity_ .IntentBuilder_ eventId(int eventId) {
            // Stored as an int extra to match the getInt read in injectExtras_.
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

        public VirtualClassCompleteActivity_ .IntentBuilder_ hideLogButton(boolean hideLogButton) {
            return super.extra(HIDE_LOG_BUTTON_EXTRA, hideLogButton);
        }

    }

}
