/*
 * Adds dependency wiring, view binding, thread dispatch and an intent builder on top of
 * ChallengeDetailsActivity for the challenge details screen. onCreate injects preferences, beans
 * and the Challenge extra before the parent's onCreate runs. Setting the layout then notifies
 * onViewChanged, which binds views, attaches click handlers and finally calls setup(). A
 * connectivity BroadcastReceiver is registered only between onResume and onPause. Many parent
 * methods are re-routed to the UI thread or to a background executor, and IntentBuilder_ builds
 * the launching Intent with the challenge extra.
 */
package com.valravan.droiduk.challenges;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.LeaderBoardResponse;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.BackgroundExecutor.Task;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeDetailsActivity_
    extends ChallengeDetailsActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Extra key that injectExtras_ reads; IntentBuilder_.challenge writes the same literal
     * "challenge", so both must change together.
     */
    public final static String CHALLENGE_EXTRA = "challenge";
    /**
     * Per-activity notifier that collects the listener registered in init_ and later receives
     * notifyViewChanged from every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Delegates each connectivity broadcast to the parent's onConnectivityChange; it only receives
     * while registered in onResume with intentFilter1_.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so the registration done inside
        // init_ lands here rather than on whatever notifier was active.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so preferences, beans and the challenge extra are already set
        // when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations elsewhere are not captured by this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap is undone; the override below then notifies
        // onViewChanged, which binds views and runs setup().
        setContentView(R.layout.activity_challenge_details);
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a mismatch surfaces as a
        // ClassCastException at the caller's assignment, and a missing id yields null.
        return ((T) findViewById(id));
    }

    /**
     * Builds the preferences wrapper, fetches shared bean instances, registers this activity for
     * view-change callbacks, reads the extras and prepares the connectivity filter.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        workoutUtility = WorkoutUtility_.getInstance_(this);
        injectExtras_();
        supportRequestWindowFeature(1);
        // Only this action is added, so the receiver reacts to network connectivity broadcasts
        // alone.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Runs last in init_, after the extras have been injected.
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each setContentView overload notifies after the content is set, so replacing the content
     * binds fields again and calls setup() again.
     */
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
     * Entry point for launching this screen: chain challenge(...) on the builder and then start
     * it.
     */
    public static ChallengeDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new ChallengeDetailsActivity_.IntentBuilder_(context);
    }

    public static ChallengeDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChallengeDetailsActivity_.IntentBuilder_(fragment);
    }

    public static ChallengeDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChallengeDetailsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds every view field by id; a field stays null if the current layout lacks that id, and
     * the casts fail if a widget has a different type.
     */
    public void onViewChanged(HasViews hasViews) {
        start_challenge = ((Button) hasViews.internalFindViewById(R.id.start_challenge));
        challenge_image = ((ImageButton) hasViews.internalFindViewById(R.id.challenge_image));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        retryMessage = ((TextView) hasViews.internalFindViewById(R.id.retryMessage));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        rlNone = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNone));
        toolbarContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.toolbarContainer));
        transparent_bg = ((ImageView) hasViews.internalFindViewById(R.id.transparent_bg));
        challenge_title = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.challenge_title));
        rootLayoutChallengePB = ((RelativeLayout) hasViews.internalFindViewById(R.id.rootLayoutChallengePB));
        tv_no_entrants = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.tv_no_entrants));
        playBtn = ((ImageButton) hasViews.internalFindViewById(R.id.play_btn));
        {
            View view = hasViews.internalFindViewById(R.id.menu_back_button);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChallengeDetailsActivity_.this.back();
                    }
                }
                );
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChallengeDetailsActivity_.this.goBack();
                    }
                });
            }
        }
        {
            // Click handlers are attached only when the view exists, so layouts without a home
            // button are tolerated.
            View view = hasViews.internalFindViewById(R.id.menu_home_button);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChallengeDetailsActivity_.this.home();
                    }
                });
            }
        }
        // playBtn and start_challenge were just bound above; the null checks cover layouts that
        // omit them.
        if (playBtn!= null) {
            playBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChallengeDetailsActivity_.this.playVideo();
                }
            });
        }
        if (start_challenge!= null) {
            start_challenge.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChallengeDetailsActivity_.this.startWorkout();
                }
            });
        }
        // Called only after all fields are bound and listeners attached, so setup() can rely on
        // the views found in the current layout.
        setup();
    }

    /**
     * Without extras or without the key, challenge keeps its previous value, which is null on a
     * fresh instance.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CHALLENGE_EXTRA)) {
                // Read back as Serializable, matching the builder's extra(...) call; a different
                // stored type would fail this cast.
                challenge = ((Challenge) extras_.getSerializable(CHALLENGE_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras whenever the intent is replaced, so challenge tracks the most recently set
     * intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so connectivity callbacks arrive only while
        // the screen is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring the registration done after super.onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * Hands the parent's method to UiThreadExecutor so it can be called from background tasks;
     * arguments are captured as finals for the Runnable, and the same pattern repeats for the
     * overrides that follow.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.setupAndAttachHints(view);
            }
        }, 0L);
    }

    /**
     * Both showLoading overloads go through the same UI-thread dispatch, so each parent
     * implementation runs on the UI thread.
     */
    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.reportOffline();
            }
        }, 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.reportError(error);
            }
        }, 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.notify(event);
            }
        }, 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0L);
    }

    /**
     * The network flag is captured when the call is made, not when the Runnable runs.
     */
    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }, 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.showWorkoutDetail(workout);
            }
        }, 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.showClassDetail(classType);
            }
        }, 0L);
    }

    @Override
    public void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.renderContent();
            }
        }, 0L);
    }

    @Override
    protected void setupViewPager(final ViewPager viewPager) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.setupViewPager(viewPager);
            }
        }, 0L);
    }

    /**
     * Package-private like the parent method; the UI-thread dispatch lets the progress indicator
     * be toggled from worker code.
     */
    @Override
    void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.showProgress();
            }
        }, 0L);
    }

    @Override
    void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.hideProgress();
            }
        }, 0L);
    }

    /**
     * The leaderboard response is passed by reference to the UI thread, where the parent adds the
     * PB view.
     */
    @Override
    public void addPBView(final LeaderBoardResponse response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.addPBView(response);
            }
        }, 0L);
    }

    /**
     * Activity launch is dispatched to the UI thread, so results built by background work can
     * start it.
     */
    @Override
    public void startLogWorkoutActivity(final WorkoutResult result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChallengeDetailsActivity_.super.startLogWorkoutActivity(result);
            }
        }, 0L);
    }

    /**
     * Runs the parent's method on BackgroundExecutor and returns at once, so callers get no
     * completion signal; the same pattern repeats for the overrides that follow.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChallengeDetailsActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Forwards any Throwable to the default uncaught exception handler so failures
                    // in the worker are not silently swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Token and flags are captured as finals and read on the worker thread.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChallengeDetailsActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChallengeDetailsActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChallengeDetailsActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The map reference itself is captured, so changes the caller makes before the task runs are
     * visible to it.
     */
    @Override
    public void createWorkoutResult(final HashMap<Integer, Integer> history) {
        BackgroundExecutor.execute(new Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChallengeDetailsActivity_.super.createWorkoutResult(history);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Fluent builder that targets ChallengeDetailsActivity_ and remembers which fragment, if any,
     * should own a result request.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChallengeDetailsActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ChallengeDetailsActivity_.class);
        }

        /**
         * Uses the fragment's host activity as context, so the fragment must be attached when the
         * builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChallengeDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the result owner in order: support fragment, then platform fragment, then an
         * Activity context, so the result returns to whichever component built the intent.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity can receive a result, so ActivityCompat is used there with
                    // the last options.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the intent is started
                        // plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the builder's context so transitions can be chained after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the challenge under the key that injectExtras_ looks up in the started activity.
         */
        public ChallengeDetailsActivity_.IntentBuilder_ challenge(Challenge challenge) {
            return super.extra("challenge", challenge);
        }

    }

}
