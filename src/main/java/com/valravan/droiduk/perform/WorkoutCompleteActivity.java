/*
 * Shows the summary screen after a workout or challenge ends, then saves and queues the result for
 * upload when it is posted. init either loads the linked day event in the background or, in
 * view-only mode, re-reads the inherited workoutResult from the database. Both paths end in
 * renderContent on the UI thread, which fills the header, image, calorie area and the challenge or
 * plan texts. Metric generation answers with a WorkoutMetricGenerationEvent whose metrics fill
 * mAdapter and later travel with the upload job. finishActivityOnActivityResult,
 * ifChangedShowPrompt and the dialog callbacks then decide which result intent the caller
 * receives.
 */
package com.valravan.droiduk.perform;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.plan.ShareToFacebookActivity_;
import com.valravan.droiduk.plan.support.PlanWorkoutCompleteRecyclerAdapter;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity_;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.enums.SkipTypeEnum;
import com.valravan.droiduk.support.enums.WorkoutStateEnum;
import com.valravan.droiduk.support.events.MetricLoadEvent;
import com.valravan.droiduk.support.events.WorkoutCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.events.WorkoutMetricGenerationEvent;
import com.valravan.droiduk.support.jobs.WorkoutResultUpload;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.LeaderBoard;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.UserWorkoutResult;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.support.WorkoutCompleteRecyclerAdapter;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;

/**
 * Implements both dialog listeners so the save prompt built in ifChangedShowPrompt reports Save to
 * onAgree and Discard to onDismiss.
 */
@EActivity(R.layout.workout_complete_activity)
public class WorkoutCompleteActivity extends BaseWorkoutCompleteActivity implements AgreeDisagreeDialogFragment.AgreeClickListener, AgreeDisagreeDialogFragment.DismissListener {
    /**
     * When true the screen is view-only: the Done button is hidden, the result is re-read from the
     * database instead of loading the day event, and calorie calculation is not started.
     */
    @Extra("hideLogButton")
    public boolean hideLogButton = false;
    /**
     * Stays true unless hideLogButton is set, and gates onResume's metric generation, because the
     * view-only path starts generation itself in afterFetchingData once the re-read result is
     * ready.
     */
    public boolean isWorkoutResultFetcheFromDB = true;
    /**
     * Created lazily by whichever of renderContent or setAdapter(List) runs first, since metric
     * events and content rendering can arrive in either order.
     */
    public WorkoutCompleteRecyclerAdapter mAdapter;
    @ViewById(R.id.recyclerView)
    public RecyclerView recyclerView;
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<Workout, Integer> workoutDao;
    @ViewById(R.id.doneButton)
    public Button doneButton;
    @ViewById(R.id.timeTextView)
    public TextView timeTextView;
    @ViewById(R.id.calorieBurnTextView)
    public TextView calorieBurnTextView;
    @ViewById(R.id.workout_image)
    public ImageView workout_image;
    /**
     * Plan workout entry returned by premiumPlan.updateWorkoutState when the result is posted; its
     * template id is sent with the plan upload job.
     */
    PremiumPlanWorkoutDetail currentPlanWorkout;
    /**
     * Stays null in view-only mode; when it is null, the plan completion time is derived from the
     * workout duration instead of the event start.
     */
    DayEvent dayEvent;
    Set<String> metricSet;
    List<String> metricTagList;
    @StringRes(R.string.calorie_burn_time_unit)
    String calorie_burn_time_unit;

    @StringRes(R.string.workouttime_usermetric_name)
    String workouttime_usermetric_name;

    @StringRes(R.string.reps_text_in_metric_name)
    String reps_text_in_metric_name;
    @StringRes(R.string.CF_KG_LABEL)
    String kg_label;
    /**
     * Two separately injected WorkoutUtility fields: generateWorkoutMetrics is called through the
     * capitalized one, while calorie calculation and metric building go through this one.
     */
    @Bean
    public WorkoutUtility workoutUtility;
    @Bean
    public WorkoutUtility WorkoutUtility;
    @Extra("eventId")
    int eventId;
    /**
     * Chooses between the performed and logged analytics events in tagLocalyticsEvent.
     */
    @Extra
    public boolean isPerformed;
    /**
     * Progress metrics built in onEvent; they fill the adapter and are handed to the
     * WorkoutResultUpload job, so an upload queued before any metric event carries null.
     */
    List<UserMetrics> mUserMetrics;
    @Bean
    DayEventDatabase eventDB;
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<WorkoutResult, Integer> workoutResultDao;
    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exerciseDB;

    @Bean(WorkoutDatabase.class)
    public WorkoutDatabaseInterface workoutDatabase;

    private ObjectMapper mapper = new ObjectMapper();
    @Extra
    public boolean isChallenge = false;
    @Extra("challenge")
    Challenge challenge;
    @Extra
    PremiumPlan premiumPlan;
    /**
     * The label lookup in renderContent uses workoutPosition - 1, while updateWorkoutState
     * receives workoutPosition unchanged.
     */
    @Extra
    int workoutPosition;
    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface planDatabase;
    /**
     * Set when the result is posted; ifChangedShowPrompt then returns a tappedDone result or opens
     * the dashboard instead of a plain no-change result.
     */
    boolean tappedDone;
    /**
     * Previous best for a challenge; its performed time must parse as an integer, and a lower
     * duration counts as a new best.
     */
    @Extra
    public LeaderBoard personalBest;
    /**
     * When set, leaving the screen outside a challenge first asks the user to save or discard.
     */
    @Extra
    public boolean savePrompt;
    /**
     * Animated placeholder shown while the workout image loads; recreated on every renderContent.
     */
    private DotsProgressBar dotsProgressBar;
    @ViewById(R.id.calculateCalorieBurn)
    public Button calculateCalorieBurn;
    @ViewById
    protected LinearLayout bottom_layout;
    @ViewById
    protected TextView tv_complete_prompt;
    @ViewById
    protected RelativeLayout mainLayout;
    @ViewById
    protected TextView tv_complete_message;
    @ViewById
    protected Button tv_skip_challenge;
    @ViewById
    protected LinearLayout calorieBurnLay;

    /**
     * The code here runs synchronously, but both content paths finish later on the UI thread, so
     * renderContent's challenge texts and button labels overwrite those set in the challenge block
     * below. That block reads workoutResult and challenge immediately, so both must already be set
     * when a challenge is shown.
     */
    @AfterViews
    public void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUp(toolbar);
        if (!hideLogButton) {
            loadContent();
        } else {
            // Clearing the flag keeps onResume from generating metrics for the result before it is
            // refreshed; afterFetchingData starts generation instead.
            isWorkoutResultFetcheFromDB = false;
            processData();
        }
        if (isChallenge) {
            calorieBurnLay.setVisibility(View.GONE);
            LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
            // The challenge completion event is tagged here when the screen opens, and again when
            // a result above the threshold is posted.
            localyticsUtil.tagCompleteChallengeEvent(challenge.getChallengeTag(), challenge.getChallengeName(), Util.getCurrentDate(), String.valueOf(workoutResult.getDurationSeconds()));
            doneButton.setText(R.string.CF_SUBMIT);
            bottom_layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        setupFB();
    }
    /**
     * Initialises the Facebook SDK with this activity before ShareDialog is queried in
     * finishActivityOnActivityResult.
     */
    private void setupFB() {
        FacebookSdk.sdkInitialize(this);

        FacebookSdk.setIsDebugEnabled(true);
    }


    /**
     * Runs off the UI thread: re-queries the result by its id, refreshes its workout row, then
     * replaces that workout with one parsed from its stored JSON. Any failure, including an empty
     * query where get(0) throws, is only printed, and renderContent is then not reached on this
     * path.
     */
    @Background
    public void processData() {

        try {

            workoutResult = workoutResultDao.queryBuilder().where().idEq(workoutResult.getId()).query().get(0);

            // refresh fills the workout's columns, since the queried result may only carry the
            // workout's foreign id.
            workoutDao.refresh(workoutResult.getWorkout());

            if (workoutResult.getWorkout() != null) {
                Workout workoutReadValue = mapper.readValue(workoutResult.getWorkout().getJsonRepresentation(), Workout.class);
                // Copies the database row id onto the parsed object so it still matches the stored
                // workout.
                workoutReadValue.setId(workoutResult.getWorkout().getId());
                workoutResult.setWorkout(workoutReadValue);
            }

            afterFetchingData();
        } catch (Exception er) {
            er.printStackTrace();
        }
    }


    /**
     * Renders the screen first, then starts metric generation. The resulting
     * WorkoutMetricGenerationEvent feeds mAdapter, which renderContent shows.
     */
    @UiThread
    @Override
    public void afterFetchingData() {
        renderContent();
        WorkoutUtility.generateWorkoutMetrics(this, workoutResult);
    }

    /**
     * Reads the day event off the UI thread, then hands over to renderContent, which is posted
     * back to the UI thread.
     */
    @Background
    public void loadContent() {
        dayEvent = eventDB.get(eventId);
        renderContent();
    }

    /**
     * Fills the header, image, calorie area and completion texts from workoutResult and the
     * extras; the metric list itself arrives separately through setAdapter.
     */
    @UiThread
    @Override
    public void renderContent() {
        tv_complete_prompt.setText(R.string.CF_RATEBOOKING_WORKOUT_COMPLETE);
        dotsProgressBar = new DotsProgressBar(WorkoutCompleteActivity.this, workout_image);
        if (mAdapter == null) {
            // onResume's metrics may have made it first, while the day event was still loading.
            mAdapter = new WorkoutCompleteRecyclerAdapter(this, workoutResult, hideLogButton, isChallenge);
        }
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        // Header values are filled only when a result is present; a class-tracked result gets the
        // bundled image, others a remote one.
        if (workoutResult != null) {
            if(workoutResult.getWorkoutName() != null) {
                menu_title.setText(workoutResult.getWorkoutName());
            } else {
                menu_title.setText(workoutResult.getUserWorkoutTag());
            }

            changeImage();
            timeTextView.setText(Util.formattedClock(workoutResult.getDurationSeconds()));
            calorieBurnTextView.setText(String.valueOf(workoutResult.getCalorieBurn()));
        }

        // If lifestyle tracking was not skipped, or the screen is view-only or a challenge, the
        // calculate button stays hidden and a timed non-challenge result starts the calculation,
        // whose event later updates the label. Only a normal result with skipped tracking shows
        // the button, with a dash in place of calories.
        if(!preferences.lifestyleTrackingSkipped().get() || hideLogButton || isChallenge){
            calculateCalorieBurn.setVisibility(View.GONE);
            if(workoutResult != null && !isChallenge && workoutResult.isTimed()) {
                startCalorieCalculation();
            }
        } else {
            calculateCalorieBurn.setVisibility(View.VISIBLE);
            calorieBurnTextView.setText("-");
        }
        if(hideLogButton) {
            doneButton.setVisibility(View.GONE);
        } else {
            doneButton.setVisibility(View.VISIBLE);
        }

        if (isChallenge) {
            tv_complete_message.setVisibility(View.VISIBLE);
            // Example: threshold 60 and duration 45 give DONE with no submission; duration 120
            // with no personal best gives SUBMIT; with a best of 150, a duration of 120 submits,
            // while 150 or more ends as DONE.
            if(workoutResult.getDurationSeconds() <= challenge.getThreshold()) { //less than threshold
                tv_complete_prompt.setText(R.string.CF_CHALLENGE_COMPLETE);
                tv_complete_message.setText(R.string.challenge_complete_lower_threshold__message);
                doneButton.setText(R.string.CF_DONE);
                workoutResult.setResultSubmitType(SkipTypeEnum.DONE.getValue());
            } else {
                if(personalBest == null) { //first time completed
                    tv_complete_prompt.setText(R.string.TIMED_WORKOUT_PB_TITLE);
                    tv_complete_message.setText(R.string.challenge_complete_1_message);
                    bottom_layout.setVisibility(View.VISIBLE);
                    tv_skip_challenge.setVisibility(View.VISIBLE);
                    doneButton.setText(R.string.CF_SUBMIT);
                    doneButton.setBackground(getResources().getDrawable(R.drawable.sign_in_button_bg));
                    workoutResult.setResultSubmitType(SkipTypeEnum.SUBMIT.getValue());
                } else {
                    // The stored best must parse as an integer, otherwise parseInt throws
                    // NumberFormatException on the UI thread.
                    int performedTime = Integer.parseInt(personalBest.getPerformedTime()); //latest PB time
                    if(workoutResult.getDurationSeconds() < performedTime) { //less than PB
                        tv_complete_prompt.setText(R.string.TIMED_WORKOUT_PB_TITLE);
                        tv_complete_message.setText(R.string.challenge_complete_pb__message);
                        doneButton.setText(R.string.CF_SUBMIT);
                        bottom_layout.setVisibility(View.VISIBLE);
                        tv_skip_challenge.setVisibility(View.VISIBLE);
                        doneButton.setBackground(getResources().getDrawable(R.drawable.sign_in_button_bg));
                        workoutResult.setResultSubmitType(SkipTypeEnum.SUBMIT.getValue());
                    } else { //no change in PB
                        tv_complete_prompt.setText(R.string.CF_CHALLENGE_COMPLETE);
                        tv_complete_message.setText(R.string.CF_CHALLENGE_COMPLETE_NO_PB);
                        doneButton.setText(R.string.CF_DONE);
                        workoutResult.setResultSubmitType(SkipTypeEnum.DONE.getValue());
                    }
                }
            }
        } else {
            // Creation type 2 takes its prompt from the premium plan label, so premiumPlan must be
            // set for such workouts; the completion description, when present, is shown for every
            // type.
            if(workoutResult.getWorkout().getWorkoutCreationType() == 2) {
                tv_complete_prompt.setText(premiumPlan.getLabel(workoutPosition - 1));
                if (workoutResult.getWorkout() != null && workoutResult.getWorkout().getWorkoutCompleteDescription() != null) {
                    tv_complete_message.setText(workoutResult.getWorkout().getWorkoutCompleteDescription());
                }
            } else {
                if (workoutResult.getWorkout() != null && workoutResult.getWorkout().getWorkoutCompleteDescription() != null) {
                    tv_complete_message.setText(workoutResult.getWorkout().getWorkoutCompleteDescription());
                }
            }
        }
    }

    /**
     * Opens lifestyle tracking in workout-detail mode; its answer comes back under
     * LIFESTYLE_RESULT_CODE to the inherited result handling.
     */
    @Click(R.id.calculateCalorieBurn)
    public void onCalculateCalorieBurnClicked() {
        startActivityForResult(LifestyleTrackingActivity_.intent(this).setup(false).workoutDetail(true).get(), LIFESTYLE_RESULT_CODE);
    }

    /**
     * The computed burn arrives later as a WorkoutCalorieBurnCalculationEvent handled by
     * onEventMainThread; nothing is started in view-only mode or without a workout.
     */
    @Background
    @Override
    public void startCalorieCalculation() {
        if (!hideLogButton && workoutResult.getWorkout() != null) {
            workoutUtility.calculateWorkoutCalorieBurn(workoutResult.getWorkout(), true);
        }
    }


    /**
     * Marks the result as done, applies challenge or plan data, saves it locally and queues the
     * upload job. Only a result whose tag is null is saved and queued, and a challenge at or under
     * its threshold stops early with nothing saved.
     */
    @Override
    public void postWorkoutResultObjectToServerAfterCreatingAllMetrices() {
        String stageTag = null;
        String plannedTime = null;
        String workoutTemplateId = null;

        // A null or empty mood is filled from UserFeedback status 4, so every saved result carries
        // one.
        if (TextUtils.isEmpty(workoutResult.getMood())) {
            workoutResult.setMood(PlanWorkoutCompleteRecyclerAdapter.UserFeedback.getStatus(4));
        }

        // Set before the early challenge return, so the exit logic treats the screen as completed
        // even for an under-threshold challenge.
        tappedDone = true;

        if (isChallenge) {
            if (workoutResult.getDurationSeconds() <= challenge.getThreshold()) {
                return;
            }

            LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
            localyticsUtil.tagCompleteChallengeEvent(challenge.getChallengeTag(), challenge.getChallengeName(), Util.getCurrentDate(), String.valueOf(workoutResult.getDurationSeconds()));

            workoutResult.setUserWorkoutTag(challenge.getChallengeTag());
            workoutResult.setTrackingResult(EnvironmentConfiguration.CHALLENGE_TRACKING_TYPE);
        }
        // When both a challenge and a plan apply, the plan tracking type overwrites the challenge
        // one.
        if (premiumPlan != null) {

            workoutResult.setTrackingResult(EnvironmentConfiguration.PREMIUM_PLAN_TRACKING_TYPE);

            // Example: with no day event and an 1800-second result, the planned time is 30 minutes
            // before now, the estimated start of the workout.
            if (dayEvent != null) {
                plannedTime = ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventStartTime()));
            } else {
                plannedTime = ValraVanHelpers.parseDateToString(new DateTime().minusSeconds(workoutResult.getDurationSeconds()));
            }

            // The stage tag comes from the plan's current active stage index and goes with the
            // plan upload job.
            stageTag = (premiumPlan.getPremiumPlanStage().get(premiumPlan.getCurrentActiveStage())).getTag();

            // Marks this position completed with the planned time and returns its detail entry, to
            // which the duration and completion date are attached before the plan is saved to the
            // database and through updatePremiumPlan.
            currentPlanWorkout = premiumPlan.updateWorkoutState(WorkoutStateEnum.COMPLETED.getValue(), plannedTime, workoutPosition);

            UserWorkoutResult userWorkoutResult = new UserWorkoutResult();
            userWorkoutResult.setDurationMinute(workoutResult.getDurationMinutes());
            userWorkoutResult.setDurationSecond(workoutResult.getDurationSeconds());
            userWorkoutResult.setCompletionDate(plannedTime);

            currentPlanWorkout.setUserWorkoutResult(userWorkoutResult);

            planDatabase.update(premiumPlan);

            updatePremiumPlan(premiumPlan);

        }

        if (workoutResult.getTag() == null) {
            workoutDatabase.saveWorkoutResult(workoutResult);
            // The booking takes over the result's mood; booking and event are saved separately.
            if (dayEvent != null && dayEvent.getWorkoutBooking() != null) {
                dayEvent.getWorkoutBooking().setMood(workoutResult.getMood());
                eventDB.saveBooking(dayEvent.getWorkoutBooking());
                eventDB.save(dayEvent);
            }
            // Empties the saved workout progress preference once the result is stored.
            preferences.workoutProgress().put("");

            if (workoutResult.getTag() == null) {
                EventBus.getDefault().post(new MetricLoadEvent(true));

                // The upload variant depends on context: plan uploads carry the plan tag, stage
                // tag and template id, challenge uploads a flag, and others only the result and
                // metrics; all run as background jobs through the inherited manager.
                if(premiumPlan != null) {
                    String planTag = premiumPlan.getTag();
                    workoutTemplateId = currentPlanWorkout.getRefTemplateId();

                    getManager().addJobInBackground(
                            new WorkoutResultUpload(workoutResult, mUserMetrics, planTag,
                                    stageTag, workoutTemplateId));
                } else if (isChallenge) {
                    getManager().addJobInBackground(
                            new WorkoutResultUpload(workoutResult, mUserMetrics, true));
                } else {
                    getManager().addJobInBackground(
                            new WorkoutResultUpload(workoutResult, mUserMetrics));
                }
            }
        }
    }


    /**
     * Runs when a child activity returns. If sharing has not yet been triggered and Facebook photo
     * sharing is available, the share screen opens instead of exiting; otherwise an exit path is
     * chosen. The premium-plan branch does not return, so the challenge or analytics step below it
     * still runs afterwards.
     */
    @Override
    protected void finishActivityOnActivityResult() {
        if (!isFacebookShareAlreadyTriggered && ShareDialog.canShow(SharePhotoContent.class)) {
            Intent intent = new Intent(ShareToFacebookActivity_.intent(this).get());
            startActivityForResult(intent, FACEBOOK_SHARE_RESULT_CODE);
            useSlideInTransition();
        } else {

            if (isChallenge && workoutResult.getDurationSeconds() <= challenge.getThreshold()) {
                finishWithIntent();
            } else {
                if (premiumPlan != null) {
                    if (premiumPlan.isPlanCompleted()) {
                        // A completed plan restarts the top menu on the premium plan fragment,
                        // clearing the task so back does not return here.
                        Intent intent = new Intent(TopMenuActivity_.intent(this).extra("selected_fragment", TopMenuActivity.FRAGMENT_PREMIUM_PLAN_FRAGMENT).get());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        useSlideInTransition();
                    } else {
                        // An unfinished plan returns tappedDone, plan_logged and the completion
                        // date to the caller.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("tappedDone", true);
                        returnIntent.putExtra("plan_logged", true);
                        returnIntent.putExtra("completed_date", workoutResult.getCompletedDate());
                        setResult(android.app.Activity.RESULT_OK, returnIntent);
                        finish();
                        useSlideOutTransition();
                    }
                }
                if (isChallenge) {
                    finishWithIntent();
                } else {
                    tagLocalyticsEvent();
                    ifChangedShowPrompt();
                }
            }
        }
    }

    /**
     * Let the base class branch on challenge mode and on whether the result is timed.
     */
    @Override
    protected boolean isChallenge() {
        return isChallenge;
    }

    @Override
    protected boolean isTimed() {
        return workoutResult.isTimed();
    }

    /**
     * Sends the performed event when isPerformed is set, otherwise the logged event.
     */
    protected void tagLocalyticsEvent() {
        //send to localytics - workout performed or logged
        LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(this);
        if(isPerformed){
            localyticsUtil.tagWorkoutPerformedEvent(workoutResult);
        }else{
            localyticsUtil.tagWorkoutLoggedEvent(workoutResult);
        }
    }

    @UiThread
    public void changeImage() {
        if (workoutResult.getTrackingResult() == EnvironmentConfiguration.CLASS_TRACKING_TYPE) {
            workout_image.setImageResource(R.drawable.workout_main);
        } else {
            loadImage();
        }
    }

    /**
     * Prefers the premium image URL over the plain one and appends width and height query
     * parameters sized for the screen. Example: a 1080-pixel-wide screen where the 268dp dimension
     * resolves to 804 pixels requests url?width=1080&height=804. With no usable URL the fallback
     * drawable is shown; a null workout leaves the image untouched.
     */
    void loadImage() {
        Workout workout = workoutResult.getWorkout();
        if(workout != null) {
            String imageUrltoPick = null;
            if (!TextUtils.isEmpty(workout.getPremiumImageUrl())) {
                imageUrltoPick = workout.getPremiumImageUrl();
            } else if (!TextUtils.isEmpty(workout.getImageUrl())) {
                imageUrltoPick = workout.getImageUrl();
            }
            if (!TextUtils.isEmpty(imageUrltoPick)) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(dotsProgressBar)
                        .showStubImage(R.drawable.burnrate_img).showImageForEmptyUri(R.drawable.burnrate_img)
                        .showImageOnFail(R.drawable.burnrate_img).cacheOnDisc(true).build();
                String dimen = "?width=" + Integer.toString(getResources().getDisplayMetrics().widthPixels);
                dimen += "&height=" + (int) getResources().getDimension(R.dimen.dimen_268_dp);
                ValraVanHelpers.getImageLoader().displayImage(imageUrltoPick + dimen, workout_image, options);
            } else {
                workout_image.setImageResource(R.drawable.burnrate_img);
            }
        }
    }

    /**
     * EventBus delivers this on the posting thread, so the metrics are built there and only the
     * adapter update is posted to the UI thread.
     */
    public void onEvent(WorkoutMetricGenerationEvent event) {
        Log.d("on Event", event.getMetricSet().size() + ">>>");
        mUserMetrics = workoutUtility.generateProgressMetrics(workoutResult, event, false);
        setAdapter(mUserMetrics);

    }

    /**
     * Re-applies held metrics; does nothing while the list is null or empty.
     */
    @UiThread
    protected void setAdapter() {
        if (mUserMetrics != null && mUserMetrics.size() > 0) {
            setAdapter(mUserMetrics);
        }
    }

    /**
     * Replaces the adapter data and redraws, creating the adapter first if metrics arrive before
     * renderContent.
     */
    @UiThread
    public void setAdapter(List<UserMetrics> mUserMetrics) {
        if (mAdapter == null) {
            mAdapter = new WorkoutCompleteRecyclerAdapter(this, workoutResult, hideLogButton, isChallenge);
        }
        mAdapter.setData(mUserMetrics);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a workout time metric flagged as a personal best, keyed to the workout tag, with its
     * fields filled by setTimedWorkoutMetricData.
     */
    private UserMetrics getNewTimedWorkoutUserMetric(String tag, Workout workout, WorkoutResult workoutResult) {
        UserMetrics um = new UserMetrics();
        um.setMetricTag(tag);
        um.setIsPersonalBest(true);
        um.setMetricRefTag(workout.getTag());
        um.setIsFilterActive(false);
        setTimedWorkoutMetricData(um);
        return um;
    }

    /**
     * Because the flag is set beforehand, both best and latest values are the result's actual time
     * with its completion date. Example: a workout named Core with actual time 300 gets the label
     * Core-300.
     */
    private void setTimedWorkoutMetricData(UserMetrics um1) {

        if (um1.isPersonalBest()) {
            um1.setPersonalBestValue(String.valueOf(workoutResult.getActualTime()));
            um1.setPersonalBestValueDate(workoutResult.getCompletedDate());
        }

        um1.setLatestValueDate(String.valueOf(workoutResult.getCompletedDate()));
        um1.setLatestValue(String.valueOf(workoutResult.getActualTime()));
        um1.setMetricType("WorkoutTime");
        um1.setMetricName(workouttime_usermetric_name);
        um1.setMetricCategory("Performance");
        um1.setMetricLabel(workoutResult.getWorkout().getName()+"-"+workoutResult.getActualTime());

        um1.setUnit(calorie_burn_time_unit);
    }

    /**
     * Creates one personal-best metric per tag generated for the exercise, in the set's iteration
     * order, and returns null when no tag set is produced.
     */
    private ArrayList<UserMetrics> getNewUserMetric(ExerciseResult exerciseResult, Workout workout, WorkoutResult workoutResult) {
        ArrayList<UserMetrics> x =  null;

        Set<String> tagsSet = workoutUtility.generateMetricIdsForExercise(this, exerciseResult, (workoutResult.isTimed()?true:false));
        if(tagsSet == null){
            return null;
        }

        UserMetrics um1 = null;
        x = new ArrayList<UserMetrics>();
        for(String tag:tagsSet){
            um1 = new UserMetrics();
            um1.setIsPersonalBest(true);
            setDataInUserMetric(um1, tag, exerciseResult);
            um1.setMetricRefTag(exerciseResult.getExerciseTag());
            um1.setIsFilterActive(false);
            x.add(um1);

        }

        return x;
    }

    /**
     * The tag text picks the metric type: a tag containing weight is a weight metric in kg,
     * otherwise one containing time is a workout time metric, and anything else is reps. Weight is
     * checked first, so a tag containing both words counts as weight. Best and latest values are
     * both the exercise's personal best, dated with the workout's completion date.
     */
    public UserMetrics setDataInUserMetric(UserMetrics um1, String tag, ExerciseResult exerciseResult) {
        um1.setMetricTag(tag);
        if (um1.isPersonalBest()) {
            um1.setPersonalBestValue(String.valueOf(exerciseResult.getPersonalBest()));
            um1.setPersonalBestValueDate(workoutResult.getCompletedDate());
        }
        um1.setLatestValueDate(workoutResult.getCompletedDate());
        um1.setLatestValue(String.valueOf(exerciseResult.getPersonalBest()));
        if(tag.contains("weight")) {
            um1.setMetricType("ExerciseWeight");
            um1.setMetricName(formatMetricName(tag, "ExerciseWeight", exerciseResult.getExerciseTag()));
            um1.setUnit(kg_label);
            um1.setMetricCategory("Performance");
            um1.setMetricLabel(um1.getMetricName());

        } else if(tag.contains("time")) {
            um1.setMetricType("WorkoutTime");
            um1.setMetricName(workouttime_usermetric_name);
            um1.setUnit(calorie_burn_time_unit);
            um1.setMetricCategory("Performance");
            um1.setMetricLabel(workoutResult.getWorkout().getName()+"-"+workoutResult.getActualTime());
        } else {
            um1.setMetricType("ExerciseReps");
            um1.setMetricName(formatMetricName(tag, "ExerciseReps", exerciseResult.getExerciseTag()));
            um1.setUnit(calorie_burn_time_unit);
            um1.setMetricCategory("Performance");
            um1.setMetricLabel(um1.getMetricName());
        }
        return um1;
    }

    /**
     * With a stored exercise, reps tags get the exercise name, the last underscore part and the
     * reps text; for example, tag squat_10 on an exercise named Squat gives Squat-10 followed by
     * the reps text. Other types get just the name. Without a stored exercise, the tag itself is
     * turned into a label.
     */
    public String formatMetricName(String tag, String metricType, String refTag) {
        Exercise exercise = exerciseDB.get(refTag);
        String formatedMetricName = null;
        if (exercise != null) {
            if (metricType.equalsIgnoreCase("ExerciseReps")) {
                String[] splittedTag = tag.split("_");
                if (splittedTag.length  > 1) {
                    formatedMetricName = exercise.getName()+"-"+splittedTag[splittedTag.length - 1] + " " + reps_text_in_metric_name;
                } else {
                    formatedMetricName = exercise.getName();
                }
            } else {
                formatedMetricName = exercise.getName();
            }

        } else {
            // Example without a stored exercise: reps tag push-up_12 becomes push up-12 and then
            // Push up-12; a weight tag bench-press_max becomes Bench press. The tag must be
            // non-empty or charAt(0) throws.
            String dbTag = tag.replace("-", " ");
            if (metricType.equalsIgnoreCase("ExerciseReps")) {
                dbTag = dbTag.replace("_", "-");
            } else {
                String[] tagSplit = dbTag.split("_");
                dbTag = tagSplit[0];
            }
            formatedMetricName = Character.toUpperCase(dbTag.charAt(0)) + dbTag.substring(1);
        }
        return formatedMetricName;
    }

    /**
     * Handled on the main thread by EventBus; the result keeps the burn truncated to an int, while
     * the label shows the event value as delivered.
     */
    public void onEventMainThread(WorkoutCalorieBurnCalculationEvent event) {
        if (event != null) {
            workoutResult.setCalorieBurn((int) event.getWorkoutCalorieBurn());
            Log.d("workoutCompleteCalorie", "" + event.getWorkoutCalorieBurn());
            calorieBurnTextView.setText("" + event.getWorkoutCalorieBurn());
        }
    }

    /**
     * Orders metrics by metric type in descending string order, e.g. WorkoutTime before
     * ExerciseWeight before ExerciseReps; a null type throws NullPointerException.
     */
    public class NameComparator implements Comparator<UserMetrics>{

        @Override
        public int compare(UserMetrics first, UserMetrics second) {
            String firtsString 	= first.getMetricType();
            String secondString	= second.getMetricType();

            return secondString.compareTo(firtsString);
        }

    }

    /**
     * Regenerates metrics on every resume for results that did not come through processData; the
     * reply lands in onEvent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(workoutResult != null && isWorkoutResultFetcheFromDB){
            WorkoutUtility.generateWorkoutMetrics(this, workoutResult);
        }
    }

    /**
     * Save in the prompt returns OK without extras.
     */
    @Override
    public void onAgree(DialogFragment dialogFragment) {
        Intent returnIntent = new Intent();
        setResult(android.app.Activity.RESULT_OK, returnIntent);
        finish();
        useSlideOutTransition();
    }

    /**
     * Discard outside a challenge returns discard_changes; in a challenge the dismissal does
     * nothing here.
     */
    @Override
    public void onDismiss(DialogFragment dialogFragment) {
        if (!isChallenge) {//discard
            Intent returnIntent = new Intent();
            returnIntent.putExtra("discard_changes", true);
            setResult(android.app.Activity.RESULT_OK, returnIntent);
            finish();
            useSlideOutTransition();
        }
    }


    /**
     * Decides how the screen exits. A challenge is marked skipped and handed to the inherited done
     * handler; with savePrompt, a non-cancelable save or discard dialog decides through onAgree or
     * onDismiss; after the result was posted, creation type 2 returns tappedDone and no_change
     * while other types open the dashboard; otherwise no_change is returned.
     */
    public void ifChangedShowPrompt() {
        if (isChallenge) {
            workoutResult.setResultSubmitType(SkipTypeEnum.SKIP.getValue());
            onDoneButtonClicked();
        } else if (savePrompt) {
            AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder()
                    .title(getString(R.string.perform_save_dialog_title))
                    .descStr(getString(R.string.perform_save_dialog_message)).okStr(getString(R.string.CF_SAVE_TXT))
                    .cancelStr(getString(R.string.CF_DISCARD)).build();
            confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
            confirmationDialogFragment.setCancelable(false);
            executeFragment(confirmationDialogFragment);
        } else if (tappedDone) {
            if (workoutResult.getWorkout().getWorkoutCreationType() == 2) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("tappedDone", true);
                returnIntent.putExtra("no_change", true);
                setResult(android.app.Activity.RESULT_OK, returnIntent);
                finish();
                useSlideOutTransition();
            } else {
                startDashboard();
            }
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("no_change", true);
            setResult(android.app.Activity.RESULT_OK, returnIntent);
            finish();
            useSlideOutTransition();
        }
    }

    @Click(R.id.iv_badge_back)
    public void goBack() {
        onBackPressed();
    }

    /**
     * The base back handling runs first, then the exit decision.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ifChangedShowPrompt();
    }

    /**
     * Bound by AndroidAnnotations to the view whose id matches the method name; skipping takes the
     * same exit path as back.
     */
    @Click
    public void skip() {
        ifChangedShowPrompt();
    }

    /**
     * challenge_logged is added only when the result was marked for submission, so DONE and SKIP
     * outcomes return a bare OK.
     */
    protected void finishWithIntent() {
        Intent returnIntent = new Intent();
        if (workoutResult.getResultSubmitType() == SkipTypeEnum.SUBMIT.getValue()) {
            returnIntent.putExtra("challenge_logged", true);
        }
        setResult(android.app.Activity.RESULT_OK, returnIntent);
        finish();
        useSlideOutTransition();
    }

}
