/*
 * Plays an on-demand virtual class full screen and records how long it was watched. The player
 * first runs a countdown, then the stream, while a Handler task ticks once a second. Each tick
 * moves the countdown on, or adds to the training time and asks for calories. VideoPlayer
 * callbacks start and stop that tick. Leaving or finishing the class either shows an exit dialog
 * or goes to the completion screen. Watched time is saved to the local database, and a sync job is
 * queued once per activity.
 */
package com.valravan.droiduk.virtualclasses;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.VirtualClassCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.jobs.OnDemandTrackingSync;
import com.valravan.droiduk.support.models.OnDemandTrackingModel;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.virtualclasses.player.PlayModeEnum;
import com.valravan.droiduk.virtualclasses.player.VideoCallback;
import com.valravan.droiduk.virtualclasses.player.VideoPlayer;
import com.valravan.droiduk.virtualclasses.player.VideoStateEnum;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.WindowFeature;
import org.joda.time.DateTime;

@EActivity(R.layout.perform_virtual_class)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class PerformVirtualClassActivity extends BaseActionBarActivity implements VideoCallback,
        AgreeDisagreeDialogFragment.AgreeClickListener,
        AgreeDisagreeDialogFragment.DismissListener,
        GeneralDialogFragment.GeneralDialogListener,
        AgreeDisagreeDialogFragment.NeutralClickListener {

    public static String TAG = "VideoPlayer";
    // Number of one-second ticks before the video starts; the label shows COUNTDOWN_LIMIT -
    // countDown, counting 8 down to 1.
    public static final int COUNTDOWN_LIMIT = 8;
    public static final int COUNTER_MAIN_LIMIT = 5;

    @Extra
    protected VirtualClass virtualClass;

    @Bean
    WorkoutUtility workoutUtility;

    private VideoPlayer player;
    protected View mMainControlLayout;

    private Handler handler;

    // Starts at -1 so the first countdown tick makes it 0 and the label reads 8.
    private int countDown = -1;

    // Set only by onEventMainThread; updateLabels shows it and finishPerform stores it on the
    // class.
    private int caloriesCalculated = 0;

    // Gates the counting step in tick: cleared after a countdown or training-time step and set
    // again by updateLabels.
    protected boolean updatedUI = true;
    // Taken once in onCreate; it is used for both the tracking ID and the perform date, so every
    // save from this session carries the same ID.
    DateTime performDateTime;
    private boolean sourceThrewError;

    // The class's planned length, kept here because tick overwrites the class's duration with the
    // played time.
    int actualDurationSecondsOfVirtualClass = 0;
    // Once true, syncTrackingData does nothing, so later saves from this activity (including the
    // one in onPause) are skipped.
    boolean isAlreadyPostedOnserver = false;

    // Reposts itself only while the player is in PLAY, so the one-second loop stops on its own
    // when playback pauses or finishes; the null check makes a tick queued after onDestroy do
    // nothing.
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            if (player != null) {
                tick();
                if (player.getVideoStateEnum() == VideoStateEnum.PLAY)
                    handler.postDelayed(updateTimeTask, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // On Jelly Bean and later the status bar is hidden through system UI flags and the
            // action bar is hidden; older versions use the window fullscreen flag.
            final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // Read before any tick runs, because tick replaces the duration with the time played so
        // far.
        if (virtualClass != null) {
            actualDurationSecondsOfVirtualClass = virtualClass.getDurationSecond();
        }
        performDateTime = new DateTime();
    }

    @AfterViews
    void setup() {
        Log.d("", "VideoPlayerTime: afterViews..." + Calendar.getInstance().getTimeInMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // The Handler is created here, so addCallBack and removeCallBack work only after views are
        // bound.
        handler = new Handler();
        player = (VideoPlayer) findViewById(R.id.player);
        mMainControlLayout = player.findViewById(R.id.main_control_layout);

        // The player begins in countdown mode, not started; start() moves it to PLAY when the
        // player reports it has started.
        player.setPlayModeEnum(PlayModeEnum.COUNTDOWN);
        player.setVideoStateEnum(VideoStateEnum.NOT_STARTED);
        player.setCallback(this);

        String url = virtualClass.getStreamingLink();

        player.setBackgroundImage(virtualClass.getImageLink());
        player.setAlternateLinkString(virtualClass.getAlternateLink());
        // The stream link is only set as the source here; playback of it begins when the countdown
        // ends in tick.
        player.setSource(url, false);
        player.setTitleLabelText(virtualClass.getClassName());
        player.setNextLabelText(virtualClass.getClassName());
        player.setPreferences(preferences);

        if (!preferences.lifestyleTrackingSkipped().get()) {
            workoutUtility.initializeWeightAgeGender();
        }

        Log.d("", "VideoPlayerTime: afterViews end(Activity)..." + Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticking, then saves the tracking row with the onPause flag, which writes locally
        // but neither marks the session posted nor queues the sync job.
        pause();
        syncTrackingData( player.getTotalTrainingTime(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStarted(final VideoPlayer player) {
        Log.d(TAG, "onStarted()");
        start();
    }

    @Override
    public void onPaused(final VideoPlayer player) {
        Log.d(TAG, "onPaused");
        pause();
    }

    @Override
    public void onPreparing(final VideoPlayer player) {
        Log.d(TAG, "onPreparing");
    }

    @Override
    public void onPrepared(final VideoPlayer player) {
        Log.d(TAG, "onPrepared");
    }

    @Override
    public void onBuffering(final int percent) {
        Log.d(TAG, "onBuffering() " + percent);
    }

    @Override
    public void onError(final VideoPlayer player, final Exception e) {
        // With no network the error is ignored here and the activity stays open.
        if (isNetworkAvailable()) {
            Toast.makeText(this, R.string.CF_ONDEMAND_VIDEO_FAILURE_MESSAGE, Toast.LENGTH_SHORT).show();
            player.setVideoPaused();
            finishActivity();
        }
    }

    @Override
    public void onCompletion(final VideoPlayer player) {
        Log.d(TAG, "onCompletion()");
        // When the source has reported an error through setSourceThrewError, completion is
        // ignored.
        if (!sourceThrewError) {
            // Counts as a real finish only after the countdown has handed over to the video, the
            // player is playing or paused, and at least one second of training was counted;
            // anything else closes with an error toast.
            if ((player.getPlayModeEnum() == PlayModeEnum.VIDEO) && (player.getVideoStateEnum() == VideoStateEnum.PLAY || player.getVideoStateEnum() == VideoStateEnum.PAUSED || player.getVideoStateEnum() == VideoStateEnum.AUTO_PAUSED)
                    && player.getTotalTrainingTime() > 0) {
                finishPerform();
            } else {
                Toast.makeText(this, R.string.some_error_occured_try_again, Toast.LENGTH_SHORT).show();
                finishActivity();
            }
        }
    }

    @Override
    public void onExit(final VideoPlayer player) {
        // Same test as onCompletion: with real training time, ask whether to log or discard;
        // otherwise close at once.
        if ((player.getPlayModeEnum() == PlayModeEnum.VIDEO) && (player.getVideoStateEnum() == VideoStateEnum.PLAY || player.getVideoStateEnum() == VideoStateEnum.PAUSED || player.getVideoStateEnum() == VideoStateEnum.AUTO_PAUSED)
                && player.getTotalTrainingTime() > 0) {
            if (player.getVideoStateEnum() == VideoStateEnum.PLAY) pause();
            final AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder().title(getString(R.string.CF_VC_EXIT_TITLE))
                    .descStr(getString(R.string.leave_workout_msg))
                    .okStr(getString(R.string.CF_LOG))
                    .neutralStr(getString(R.string.CF_DISCARD))
                    .cancelStr(getString(R.string.CF_CANCEL)).build();
            // Not cancelable, so the user must choose Log (onAgree), Discard (onNeutralClick) or
            // Cancel.
            confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
            confirmationDialogFragment.setCancelable(false);
            executeFragment(confirmationDialogFragment);
        } else {
            finishActivity();
        }
    }

    @Override
    public void finishActivity() {
        try {
            // Stopping the player is wrapped so that a failure there still lets the result be set
            // and the activity finish.
            if (player != null) {
                player.stopResetPlayer();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBufferingStart(final VideoPlayer player) {
        // Pausing the tick while buffering keeps the training time from growing while no video is
        // shown.
        removeCallBack();
    }

    @Override
    public void onBufferingEnd(final VideoPlayer player) {
        addCallBack();
    }

    @Override
    public void showControls() {

    }

    @Override
    public void hideControls() {
        player.showOrHideView(mMainControlLayout, false);
    }

    // Runs once a second while playing. In countdown mode it counts up to COUNTDOWN_LIMIT - 1 (the
    // eighth tick), then switches to video and starts the media player. In video mode it adds to
    // the training time, copies it into the class, and asks for calories unless lifestyle tracking
    // was skipped.
    private void tick() {
        if (player.getVideoStateEnum() == VideoStateEnum.PLAY) {
            if (updatedUI) {
                if (player.getPlayModeEnum() == PlayModeEnum.COUNTDOWN) {
                    countDown++;
                    if (countDown == COUNTDOWN_LIMIT - 1) {
                        /*Remove image and start Video*/
                        player.setPlayModeEnum(PlayModeEnum.VIDEO);
                        player.startMediaPlayer();
                    }
                } else if (player.getPlayModeEnum() == PlayModeEnum.VIDEO) {
                    player.updateTotalTrainingTime();
                    virtualClass.setDurationSecond(player.getTotalTrainingTime());
                    if (!preferences.lifestyleTrackingSkipped().get()) {
                        calculateCalorie();
                    }
                }
                updatedUI = false;
            }
            updateLabels();
        }
    }

    // Returns nothing here; caloriesCalculated changes only when onEventMainThread receives a
    // calculation event.
    protected void calculateCalorie() {
        workoutUtility.getVirtualClassCalorie(virtualClass);
    }

    public void start() {
        // A first start always begins with the countdown; a resume keeps the current mode.
        if (player.getVideoStateEnum() == VideoStateEnum.NOT_STARTED) {
            player.setPlayModeEnum(PlayModeEnum.COUNTDOWN);
        }
        player.setVideoStateEnum(VideoStateEnum.PLAY);
        // Countdown mode starts the player's countdown display, and video mode resumes the media
        // player.
        if (player.getPlayModeEnum() == PlayModeEnum.COUNTDOWN) {
            addCallBack();
            player.startPlayer();
        } else if (player.getPlayModeEnum() == PlayModeEnum.VIDEO) {
            player.startMediaPlayer();
        }
        // addCallBack clears any pending tick before posting, so calling it twice here leaves one
        // tick queued.
        addCallBack();
    }

    public void pause() {
        player.pause();
        removeCallBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        // Cleared so that the tick Runnable stops touching a released player.
        player = null;
    }

    // Label shows 8 when countDown is 0 and 1 when it reaches 7; the video starts on that tick.
    private void updateLabels() {
        player.setCountDownLabelText(COUNTDOWN_LIMIT - countDown);
        if (!preferences.lifestyleTrackingSkipped().get()) {
            player.setCalorieLabelText(caloriesCalculated);
        }
        player.setTrainingTimeLabelText(player.getTotalTrainingTime());
        updatedUI = true;
    }

    @Override
    public void onAgree(DialogFragment dialogFragment) {
        finishPerform();
    }

    @Override
    public void onDismiss(DialogFragment dialogFragment) {

    }

    // The played time is read on this thread when the call is made, then the save runs in the
    // background with the posted flag set, so the onPause that follows finish does not save again.
    private void finishPerform() {
        /* Save Data in Server*/
        syncTrackingData( player.getTotalTrainingTime(), false);

        /* Launch complete screen */
        player.setVideoStateEnum(VideoStateEnum.FINISHED);
        virtualClass.setDurationSecond(player.getTotalTrainingTime());
        virtualClass.setCalorieBurn(caloriesCalculated);
        WorkoutResult result = virtualClass.generateWorkoutResult();
        showCompleteScreen(result);
        // Sets a preference flag marking that a class has been favourited or logged.
        preferences.isVirtualClassFavOrLogged().put(true);
    }

    // The player is stopped and this activity finished before the completion activity is started
    // with the workout result.
    private void showCompleteScreen(WorkoutResult result) {
        finishActivity();
        Intent intent = VirtualClassCompleteActivity_.intent(getBaseContext()).workoutResult(result).isPerformed(true).get();
        startActivityForResult(intent, ValraVanHelpers.WORKOUT_COMPLETE);
    }

    // Stores the reported calorie burn on both the field and the class, so the next label update
    // and finishPerform use it.
    public void onEventMainThread(VirtualClassCalorieBurnCalculationEvent event) {
        if (event != null) {
            Log.d("calorie_wd", "" + event.getClassCalorieBurn());
            caloriesCalculated = Integer.parseInt(String.valueOf(event.getClassCalorieBurn()));
            virtualClass.setCalorieBurn(caloriesCalculated);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same log-or-discard check as the player's exit control.
        onExit(player);
    }

    @Override
    public void onOk(DialogFragment dialogFragment) {
        onExit(player);
    }

    private void addCallBack() {
        handler.removeCallbacks(updateTimeTask);
        handler.postDelayed(updateTimeTask, 1000);
    }

    private void removeCallBack() {
        handler.removeCallbacks(updateTimeTask);
    }

    // Discard still saves and queues the tracking row with the played time, then closes without
    // the completion screen.
    @Override
    public void onNeutralClick(DialogFragment dialogFragment) {
        syncTrackingData( player.getTotalTrainingTime(), false);
        finishActivity();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final View decorView = getWindow().getDecorView();
        // Immersive flags are set again whenever the window regains focus, for example after the
        // exit dialog closes, so the system bars stay hidden.
        if (hasFocus) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void setSourceThrewError(boolean sourceThrewError) {
        // Set by the player; when true, onCompletion does nothing.
        this.sourceThrewError = sourceThrewError;
    }


    // Runs on a background thread. It builds the tracking row, writes it with createOrUpdate, and,
    // unless called from onPause, marks the session posted and queues OnDemandTrackingSync. Any
    // exception is printed and otherwise ignored.
    @Background
    protected void syncTrackingData(int totalTrainingTime, boolean isCalledFromOnPause) {

        try {
            if (!isAlreadyPostedOnserver) {

                boolean isTrial = false;

                OnDemandTrackingModel onDemandTrackingModel = new OnDemandTrackingModel();
                // ID is user id, class tag and session start millis joined by hyphens, so every
                // save from one session carries the same ID.
                onDemandTrackingModel.setID(preferences.userId().get() + "-" + virtualClass.getTag() + "-" + String.valueOf(performDateTime.getMillis()));
                onDemandTrackingModel.setTrial(isTrial);
                onDemandTrackingModel.setPerformDate(ValraVanHelpers.parseDateToString(performDateTime));

                onDemandTrackingModel.setProviderName(virtualClass.getProvider());
                onDemandTrackingModel.setCountryID(preferences.countryCode().get());
                onDemandTrackingModel.setCountryName(Util.getCountryName());
                onDemandTrackingModel.setContentID(virtualClass.getTag());
                onDemandTrackingModel.setContentName(virtualClass.getClassName());

                // Planned length and played length are stored side by side; the played value is
                // the argument captured by the caller.
                onDemandTrackingModel.setActualDurationSecond(actualDurationSecondsOfVirtualClass);
                onDemandTrackingModel.setPlayedDurationSecond(totalTrainingTime);

                onDemandTrackingModel.setSubscriptionStartDate(preferences.subscriptionStartDate().get());


                // Each getHelper is paired with releaseHelper in finally, so the helper is
                // released even when the write throws.
                try {
                    Dao<OnDemandTrackingModel, Integer> daoOnDemandTracking = OpenHelperManager.getHelper(this, DatabaseHelper.class).getDao(OnDemandTrackingModel.class);
                    daoOnDemandTracking.createOrUpdate(onDemandTrackingModel);
                } finally {
                    OpenHelperManager.releaseHelper();
                }

                // Saves from onPause only write locally; the posted flag and sync job wait for
                // finishing, logging or discarding.
                if (!isCalledFromOnPause) {
                    isAlreadyPostedOnserver = true;
                    manager.addJob(new OnDemandTrackingSync());
                }
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }
}
