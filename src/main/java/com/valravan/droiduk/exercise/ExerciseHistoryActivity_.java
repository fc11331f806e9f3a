/*
 * Wires up ExerciseHistoryActivity at runtime: it fills the annotated fields, binds the views and
 * starts the history list. onCreate first runs init_ to load resources, beans and intent extras,
 * then sets the layout; that fires onViewChanged, which finds the views, attaches the back and
 * home click handlers and finally calls setup(). The base-class helpers it overrides are passed to
 * either the UI thread or a background executor. IntentBuilder_ lets callers start the screen with
 * an exercise tag and an optional workout id stored under the same extra keys that injectExtras_
 * reads back.
 */
package com.valravan.droiduk.exercise;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase_;

import it.gmariotti.cardslib.library.view.CardListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseHistoryActivity_
    extends ExerciseHistoryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key for the workout id; injectExtras_ reads it and IntentBuilder_.workoutID writes it,
     * so both must use this constant.
     */
    public final static String WORKOUT_ID_EXTRA = "workoutID";
    public final static String EXERCISE_TAG_EXTRA = "exerciseTag";
    /**
     * Collects the listeners registered while init_ runs, so that each setContentView call can
     * notify this activity and trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Receives the connectivity-change action in init_, and onResume registers the receiver with
     * it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast received between onResume and onPause ends up in
            // onConnectivityChange.
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that registerOnViewChangedListener in init_
        // adds this activity to it; the previous notifier is put back afterwards so later
        // registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so fields such as preferences, userDataBean and the
        // databases are already set when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged, then onViewChanged and setup(), so the
        // views are bound and the list is built only after all fields are injected.
        setContentView(R.layout.exercise_history);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a view of another type fails with
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    /**
     * Fills the fields the base class declares with annotations; the order matters only in that
     * registration with the notifier must happen while onCreate has it swapped in.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        heading = resources_.getString(R.string.PREVIOUS_WORKOUT_LIST_ZERO_CONTENT_TITLE);
        message = resources_.getString(R.string.PREVIOUS_WORKOUT_LIST_ZERO_CONTENT_DESCRIPTION);
        // ContextCompat picks the right color lookup for the running API level.
        textColor = ContextCompat.getColor(this, R.color.text);
        userDataBean = UserDataBean_.getInstance_(this);
        // exerciseFinder and exerciseDatabase both get ExerciseDatabase_.getInstance_, one per
        // annotated field.
        exerciseFinder = ExerciseDatabase_.getInstance_(this);
        workoutResultDatabase = WorkoutResultDatabase_.getInstance_(this);
        resultsDatabase = ExerciseResultDatabase_.getInstance_(this);
        exerciseDatabase = ExerciseDatabase_.getInstance_(this);
        workoutDatabase = WorkoutDatabase_.getInstance_(this);
        injectExtras_();
        // Window features must be requested before any content is set, which holds because init_
        // runs before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three setContentView overloads notifies the listeners after the layout is
        // attached, so views are found only once they exist.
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
     * Creates the intent builder helper for {@link ExerciseHistoryActivity}.
     * <p>
     * Call one of the {@code intent} methods to instantiate the helper.
     * Then use it to build your intent.
     * 
     * @see ExerciseHistoryActivity_#intent(Context)
     * @see ExerciseHistoryActivity_#intent(Fragment)
     * @see ExerciseHistoryActivity_#intent(android.support.v4.app.Fragment)
     * @param context
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Instantiate the activity intent builder using a support fragment.
     * 
     * @param fragment
     *     An activity calling a startActivityForResult from this fragment will receive the result in this fragment's 
     *     onActivityResult
     * @see ExerciseHistoryActivity_#intent(Context)
     * @see ExerciseHistoryActivity_#intent(Fragment)
     * @see ExerciseHistoryActivity_#intent(android.support.v4.app.Fragment)
     */
    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Instantiate the activity intent builder using a {@link Fragment}.
     * 
     * @param fragment
     *     An activity calling a startActivityForResult from this fragment will receive the result in this fragment's 
     *     onActivityResult
     * @see ExerciseHistoryActivity_#intent(Context)
     * @see ExerciseHistoryActivity_#intent(Fragment)
     * @see ExerciseHistoryActivity_#intent(android.support.v4.app.Fragment)
     */
    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; setup() then uses title, menu_back_button and
        // listView directly.
        title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        listView = ((CardListView) hasViews.internalFindViewById(R.id.workout_cards_list));
        // The home button is used only to attach its click handler, so it is kept in a local
        // rather than a field.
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
        // setup() is called last, after every view field is assigned, because it reads them
        // straight away.
        setup();
    }

    private void injectExtras_() {
        // Extras are optional: a missing key leaves the field's default, so workoutID stays -1 and
        // setup() takes the branch that loads results by exercise tag alone (any value of 0 or
        // less does the same).
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXERCISE_TAG_EXTRA)) {
                exerciseTag = extras_.getString(EXERCISE_TAG_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_ID_EXTRA)) {
                workoutID = extras_.getInt(WORKOUT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent only refreshes the extra fields; the list built by setup() is not rebuilt
        // here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause so the receiver is only active while the
        // screen is in the foreground and the two calls stay balanced.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors the registration made after super.onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Passes the base implementation to the UI thread with no delay; each override of this
        // form only changes which thread the inherited method runs on.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseHistoryActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseHistoryActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseHistoryActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseHistoryActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseHistoryActivity_.super.reportError(error);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseHistoryActivity_.super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseHistoryActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseHistoryActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseHistoryActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExerciseHistoryActivity_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the base clearHints on a background thread; anything it throws is handed to the
        // default uncaught exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExerciseHistoryActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // Same background pattern as clearHints, with the arguments captured as finals for the
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExerciseHistoryActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // Fetches the workout detail in the background; showWorkoutDetail, by contrast, is sent to
        // the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExerciseHistoryActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    ExerciseHistoryActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * An intent builder for {@link ExerciseHistoryActivity}
     * 
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ExerciseHistoryActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor built the
         * builder; startForResult checks them to decide who starts the activity.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * Instantiate the IntentBuilder with a given context.
         * 
         * @param context
         *      A non null context, usually the caller activity
         */
        public IntentBuilder_(Context context) {
            super(context, ExerciseHistoryActivity_.class);
        }

        /**
         * Instantiate the IntentBuilder using a support fragment.
         * 
         * @param fragment
         *      A non null support fragment that starts the activity
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // getActivity() supplies the context, so the fragment has to be attached to an
            // activity when the builder is created.
            super(fragment.getActivity(), ExerciseHistoryActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Instantiate the IntentBuilder using a {@link Fragment}.
         * 
         * @param fragment
         *      A non null fragment that starts the activity
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ExerciseHistoryActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Starts the activity for a result, from the support fragment, the fragment
         * or the context, whichever the builder was created with.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starters are tried in a fixed order: support fragment, then framework fragment, then
            // an Activity context; the first two make the result come back to that fragment's
            // onActivityResult.
            if (fragmentSupport_!= null) {
                // This path passes no launch options, unlike the other branches, which forward
                // lastOptions.
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and the request code is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context so the caller can chain a transition after launching.
            return new PostActivityStarter(context);
        }

        public ExerciseHistoryActivity_.IntentBuilder_ exerciseTag(String exerciseTag) {
            // Stored under EXERCISE_TAG_EXTRA so injectExtras_ finds it; setup() looks the
            // exercise up by this tag.
            return super.extra(EXERCISE_TAG_EXTRA, exerciseTag);
        }

        public ExerciseHistoryActivity_.IntentBuilder_ workoutID(int workoutID) {
            // Any value above 0 makes setup() load only this workout's results for the exercise;
            // leaving it unset keeps the -1 default and shows every recorded result.
            return super.extra(WORKOUT_ID_EXTRA, workoutID);
        }

    }

}
