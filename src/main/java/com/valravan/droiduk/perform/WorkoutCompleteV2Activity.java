/*
 * Shows the summary screen after a workout, plan workout or challenge is finished, then saves and
 * uploads the result. init picks one of two background loads. loadContent reads the premium plan,
 * day event and stored personal best, then ends in renderContent on the UI thread. processData
 * reloads the result from the database and then generates metrics. Generated metrics and calorie
 * estimates arrive through EventBus handlers that fill the recycler adapter. logWorkoutResult,
 * reached through postWorkoutResultObjectToServerAfterCreatingAllMetrices, stores the result and
 * queues an upload job, and finishActivityOnActivityResult then picks the next screen or the
 * result to return.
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
import com.valravan.droiduk.plan.PlanOrStageCompleteInfoActivity_;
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
import com.valravan.droiduk.support.models.LeaderBoard;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.UserWorkoutResult;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;

/**
 * Adds plan, challenge and personal-best handling to the base completion screen. It is also the
 * listener for the save-or-discard dialog, whose agree and dismiss callbacks end the activity with
 * different result extras.
 */
@EActivity(R.layout.plan_workout_complete_activity)
public class WorkoutCompleteV2Activity extends BaseWorkoutCompleteActivity
		implements AgreeDisagreeDialogFragment.AgreeClickListener,
		AgreeDisagreeDialogFragment.DismissListener {


	/**
	 * processData uses this to reload the result by id, so later steps work on the stored row.
	 */
	@OrmLiteDao(helper = DatabaseHelper.class)
	public Dao<WorkoutResult, Integer> workoutResultDao;

	@OrmLiteDao(helper = DatabaseHelper.class)
	public Dao<Workout, Integer> workoutDao;

	/**
	 * loadContent queries this for stored personal-best values, matching on metricTag for
	 * challenges and on metricLabel for timed workouts.
	 */
	@OrmLiteDao(helper = DatabaseHelper.class)
	public Dao<UserMetrics, Integer> userMetricDao;

	@Bean(PremiumPlanDatabase.class)
	protected PremiumPlanDatabaseInterface planDatabase;

	/**
	 * Id of the day event. loadContent reads it, and logWorkoutResult copies the mood to its
	 * booking and uses its start time as the planned time.
	 */
	@Extra("eventId")
	protected int eventId;

	@Bean
	protected DayEventDatabase eventDB;

	@Bean(ExerciseDatabase.class)
	protected ExerciseDatabaseInterface exerciseDB;

	@Bean(WorkoutDatabase.class)
	public WorkoutDatabaseInterface workoutDatabase;

	protected DayEvent dayEvent;

	@Extra
	public boolean isPerformed;

	@Extra
	protected int planId;

	/**
	 * One-based position of the workout in the active plan stage. loadContent subtracts one to
	 * index the stage detail list, so position 3 reads index 2, while updateWorkoutState receives
	 * the value unchanged.
	 */
	@Extra
	protected int workoutPosition;
	/**
	 * Combined list for plan workouts. onEvent creates it and inflateData refills it, so
	 * inflateData needs it to exist already.
	 */
	private List<UserMetrics> mTotalPlanMetrics;
	/**
	 * Label that premiumPlan.getLabel returns for this position, set in loadContent.
	 */
	private int planCompleteType;
	/**
	 * Stored personal best found by loadContent and compared directly with getDurationSeconds. A
	 * value of 0 means none was found, which renderContent shows as a first result.
	 */
	int pbTime;

	@ViewById(R.id.recyclerView)
	public RecyclerView recyclerView;

	public PlanWorkoutCompleteRecyclerAdapter mAdapter;

	@ViewById(R.id.workout_image)
    public ImageView workout_image;

	@ViewById(R.id.doneButton)
	public Button doneButton;

	/**
	 * When true the result is view-only: init reloads it through processData, the done and calorie
	 * buttons are hidden and no calorie calculation starts.
	 */
	@Extra("hideLogButton")
	public boolean hideLogButton = false;

	/**
	 * Challenge leaderboard entry. Null means there is no earlier time; otherwise its
	 * performedTime is parsed as an integer and compared with this duration.
	 */
	@Extra
	public LeaderBoard personalBest;

	/**
	 * loadContent generates metrics only while this stays true; init clears it before taking the
	 * processData path.
	 */
	public boolean isWorkoutResultFetcheFromDB = true;

	@Extra
	public boolean isChallenge = false;

	@Extra("challenge")
	protected Challenge challenge;

    @ViewById(R.id.calculateCalorieBurn)
    public Button calculateCalorieBurn;
	protected ObjectMapper mapper = new ObjectMapper();

	@Bean
	public WorkoutUtility workoutUtility;

	@Bean
	public WorkoutUtility WorkoutUtility;

	@ViewById
	protected LinearLayout bottom_layout;

	@ViewById
	protected RelativeLayout mainLayout;

	@ViewById
	protected TextView tv_complete_prompt;

	@ViewById
	protected TextView tv_complete_message;

	@ViewById
	protected Button tv_skip_challenge;

	/**
	 * When true, the non-challenge leave path in ifChangedShowPrompt opens the save-or-discard
	 * dialog.
	 */
	@Extra
	public boolean savePrompt;
	private PremiumPlanStage stage;
	protected PremiumPlanWorkoutDetail currentPlanWorkout;
	/**
	 * Progress metrics built in onEvent; they are sent with the upload job and merged into the
	 * plan list.
	 */
	protected List<UserMetrics> mUserMetrics;
	protected DotsProgressBar dotsProgressBar;
	/**
	 * Set when the done path logs the result; ifChangedShowPrompt uses it to choose between
	 * returning tappedDone and returning a plain no_change result.
	 */
	protected boolean tappedDone;
	protected PremiumPlan premiumPlan;

	/**
	 * loadContent builds the plan and personal-best state and then renders, while processData
	 * reloads the stored result first. Both run in the background, so the challenge changes below
	 * run before either finishes, and that analytics tag needs challenge and workoutResult to be
	 * set already.
	 */
	@AfterViews
	public void init() {
		showLoading(true);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setUp(toolbar);
		if (!hideLogButton) {
			loadContent();
		} else {
			isWorkoutResultFetcheFromDB = false;
			processData();
		}
		if (isChallenge) {
			recyclerView.setVisibility(View.GONE);
			mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
			doneButton.setText(R.string.CF_SUBMIT);
			bottom_layout.setVisibility(View.VISIBLE);
			LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
			localyticsUtil.tagCompleteChallengeEvent(challenge.getChallengeTag(), challenge.getChallengeName(), Util.getCurrentDate(),String.valueOf(workoutResult.getDurationSeconds()));
		}
		setupFB();
	}

	/**
	 * Initialises the Facebook SDK with this activity, ahead of the ShareDialog.canShow check in
	 * finishActivityOnActivityResult.
	 */
	private void setupFB() {
		FacebookSdk.sdkInitialize(this);
		FacebookSdk.setIsDebugEnabled(true);
	}


	/**
	 * Replaces workoutResult with the stored row that has the same id, refreshes its workout, then
	 * rebuilds the workout from its stored JSON and copies the database id onto it. Any failure,
	 * including an empty query result at get(0), is only printed, and afterFetchingData is then
	 * not called.
	 */
	@Background
	public void processData() {
		try {
			workoutResult = workoutResultDao.queryBuilder().where().idEq(workoutResult.getId()).query().get(0);
			workoutDao.refresh(workoutResult.getWorkout());
			if (workoutResult.getWorkout() != null) {
				Workout workout = mapper.readValue(workoutResult.getWorkout().getJsonRepresentation(), Workout.class);
				workout.setId(workoutResult.getWorkout().getId());
				workoutResult.setWorkout(workout);
			}
           afterFetchingData();
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread after processData. After the base handling it asks WorkoutUtility to
	 * generate metrics; onEvent handles the WorkoutMetricGenerationEvent that carries generated
	 * metric sets.
	 */
	@Override
	@UiThread
	public void afterFetchingData() {
		super.afterFetchingData();
		WorkoutUtility.generateWorkoutMetrics(this, workoutResult);
	}

	/**
	 * Runs in the background. The plan is looked up only for a positive planId. With a plan, the
	 * stage is the one at getCurrentActiveStage and the workout detail is taken at workoutPosition
	 * minus one. It then stores the personal best in pbTime and hands off to renderContent on the
	 * UI thread.
	 */
	@Background
	public void loadContent() {
		if (planId > 0)
			premiumPlan = planDatabase.get(planId);
		dayEvent = eventDB.get(eventId);
		if (premiumPlan != null) {
			planCompleteType = premiumPlan.getLabel(workoutPosition - 1);
			stage = premiumPlan.getPremiumPlanStage().get(premiumPlan.getCurrentActiveStage());
			currentPlanWorkout = stage.getStageDetail().get(workoutPosition - 1);
		}
		if (workoutResult != null  && isWorkoutResultFetcheFromDB)
			WorkoutUtility.generateWorkoutMetrics(this, workoutResult);
		// look up the stored personal best time for the challenge or timed workout
		pbTime = 0;
		Workout workout = workoutResult.getWorkout();
		// This local list is separate from the mUserMetrics field; it only feeds pbTime.
		List<UserMetrics> mUserMetrics = null;
		if (isChallenge && challenge != null) {
			// Challenge bests are stored under the challenge tag followed by _time and matched on
			// the metricTag column.
			String timedWorkoutTag = challenge.getChallengeTag() + "_time";
			if (timedWorkoutTag != null) {
				try {
					mUserMetrics = userMetricDao.queryBuilder().where().in("metricTag", timedWorkoutTag).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (mUserMetrics != null && mUserMetrics.size() > 0)
					pbTime = Integer.parseInt(mUserMetrics.get(0).getPersonalBestValue());
			}
		} else if (workout.isTimed()) {
			// Timed workouts are matched on metricLabel, built from the workout name, a dash and a
			// localised suffix.
			String timedWorkoutTag = workout.getName() + "-" + getString(R.string.la_a_workout_time);
			try {
				// Ordering by length first and then by value makes numeric strings sort by size.
				// For example, 95 comes before 120 because it is shorter, although as text 120
				// sorts first, so row 0 holds the lowest time.
				mUserMetrics = userMetricDao.queryBuilder().orderByRaw("LENGTH(personalBestValue), personalBestValue")
						.where().in("metricLabel", timedWorkoutTag).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (mUserMetrics != null && mUserMetrics.size() > 0)
				pbTime = Integer.parseInt(mUserMetrics.get(0).getPersonalBestValue());
		}
		renderContent();
	}

	/**
	 * Builds the screen on the UI thread. The progress dots are created before changeImage so
	 * loadImage can use them as the loading placeholder, and the adapter is created only once so
	 * repeated calls keep its data.
	 */
	@Override
	@UiThread
	public void renderContent() {
		tv_complete_prompt.setText(R.string.CF_RATEBOOKING_WORKOUT_COMPLETE);
		dotsProgressBar = new DotsProgressBar(this, workout_image);

		if (mAdapter == null) {
			mAdapter = new PlanWorkoutCompleteRecyclerAdapter(this,  workoutResult, hideLogButton, isChallenge);
		}
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(mAdapter);

		if (workoutResult != null) {
			if (workoutResult.getWorkoutName() != null) {
				menu_title.setText(workoutResult.getWorkoutName());
			} else {
				menu_title.setText(workoutResult.getUserWorkoutTag());
			}
			changeImage();
		}

		// The calorie button appears only when lifestyle tracking was skipped and the result is
		// editable and not a challenge. Otherwise timed non-challenge results start an automatic
		// calorie calculation.
		if ( preferences.lifestyleTrackingSkipped().get() && !hideLogButton && !isChallenge) {
            calculateCalorieBurn.setVisibility(View.VISIBLE);
        }else {
            calculateCalorieBurn.setVisibility(View.GONE);
            if ( workoutResult != null && !isChallenge && workoutResult.isTimed())
                startCalorieCalculation();
        }

		if ( hideLogButton ) {
			doneButton.setVisibility(View.GONE);
		} else {
			doneButton.setVisibility(View.VISIBLE);
		}

		// At or under the threshold counts as completing the challenge and is marked DONE. Above
		// it, a missing personal best or a time faster than the best is offered for SUBMIT, and
		// anything else is DONE. For example, threshold 60 with duration 45 gives DONE; threshold
		// 60, duration 90 and best 100 gives SUBMIT.
		if (isChallenge) {
			tv_complete_message.setVisibility(View.VISIBLE);
			if (workoutResult.getDurationSeconds() <= challenge.getThreshold()) {
				tv_complete_prompt.setText(R.string.CF_CHALLENGE_COMPLETE);
				tv_complete_message.setText(R.string.challenge_complete_lower_threshold__message);
				doneButton.setText(R.string.CF_DONE);
				workoutResult.setResultSubmitType(SkipTypeEnum.DONE.getValue());
			} else if (personalBest == null) {
				tv_complete_prompt.setText(R.string.TIMED_WORKOUT_PB_TITLE);
				tv_complete_message.setText(R.string.challenge_complete_1_message);
				bottom_layout.setVisibility(View.VISIBLE);
				tv_skip_challenge.setVisibility(View.VISIBLE);
				doneButton.setText(R.string.CF_SUBMIT);
				doneButton.setBackground(getResources().getDrawable(R.drawable.sign_in_button_bg));
				workoutResult.setResultSubmitType(SkipTypeEnum.SUBMIT.getValue());
			}
			else {
				// performedTime must parse as an integer. An equal time is not a new best because
				// the test is strictly less than.
				int performedTime = Integer.parseInt(personalBest.getPerformedTime());
				if (workoutResult.getDurationSeconds() < performedTime) {
					tv_complete_prompt.setText(R.string.TIMED_WORKOUT_PB_TITLE);
					tv_complete_message.setText(R.string.challenge_complete_pb__message);
					doneButton.setText(R.string.CF_SUBMIT);
					bottom_layout.setVisibility(View.VISIBLE);
					tv_skip_challenge.setVisibility(View.VISIBLE);
					doneButton.setBackground(getResources().getDrawable(R.drawable.sign_in_button_bg));
					workoutResult.setResultSubmitType(SkipTypeEnum.SUBMIT.getValue());
				}
				else {
					tv_complete_prompt.setText(R.string.CF_CHALLENGE_COMPLETE);
					tv_complete_message.setText(R.string.CF_CHALLENGE_COMPLETE_NO_PB);
					doneButton.setText(R.string.CF_DONE);
					workoutResult.setResultSubmitType(SkipTypeEnum.DONE.getValue());
				}
			}
		} else {
			// Timed workouts of creation type 2 are compared against pbTime from loadContent. A
			// pbTime of 0 shows the first-result message. A shorter duration shows a new best,
			// such as 280 seconds against a best of 300. An equal or longer duration shows the
			// no-best message.
			if (workoutResult.getWorkout().getWorkoutCreationType() == 2) {
				if (isTimed()) {
					if (pbTime == 0) {
						tv_complete_prompt.setText(R.string.CF_TEST_COMPLETE_CAPS);
						tv_complete_message.setText(R.string.TIMED_WORKOUT_1_MESSAGE);
					} else if (workoutResult.getDurationSeconds() < pbTime) {
						tv_complete_prompt.setText(R.string.TIMED_WORKOUT_PB_TITLE);
						tv_complete_message.setText(R.string.CF_TIMED_WORKOUT_PB_MESSAGE);
					} else {
						tv_complete_prompt.setText(R.string.CF_TEST_COMPLETE_CAPS);
						tv_complete_message.setText(R.string.TIMED_WORKOUT_NO_PB_MESSAGE);
					}
				} else {
					tv_complete_prompt.setText(R.string.workout_complete_txt);
					if (workoutResult.getWorkout() != null && workoutResult.getWorkout().getWorkoutCompleteDescription() != null) {
						tv_complete_message.setText(workoutResult.getWorkout().getWorkoutCompleteDescription());
					}
				}
			} else {
				tv_complete_prompt.setText(R.string.CF_RATEBOOKING_WORKOUT_COMPLETE);
				if (workoutResult.getWorkout() != null && workoutResult.getWorkout().getWorkoutCompleteDescription() != null) {
					tv_complete_message.setText(workoutResult.getWorkout().getWorkoutCompleteDescription());
				}
			}
		}
		// Turns off the loading state that init turned on.
		showLoading(false);
	}

	/**
	 * Stores the finished result. A missing mood defaults to UserFeedback status 4. Challenge
	 * results at or under the threshold return at once and are neither saved nor uploaded. Plan
	 * results mark the plan workout completed and store the plan before the result itself is
	 * saved. The upload job uses the variant that fits a plan, a challenge or a plain workout.
	 */
	public void logWorkoutResult() {
		if (TextUtils.isEmpty(workoutResult.getMood())) {
			workoutResult.setMood(PlanWorkoutCompleteRecyclerAdapter.UserFeedback.getStatus(4));
		}
		String stageTag = null;

		if ( isChallenge ) {
			if (workoutResult.getDurationSeconds() <= challenge.getThreshold())
				return;
			LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
			localyticsUtil.tagCompleteChallengeEvent(challenge.getChallengeTag(), challenge.getChallengeName(), Util.getCurrentDate(),String.valueOf(workoutResult.getDurationSeconds()));
			workoutResult.setUserWorkoutTag(challenge.getChallengeTag());
			workoutResult.setTrackingResult(EnvironmentConfiguration.CHALLENGE_TRACKING_TYPE);
		}

		// When both a plan and a challenge apply, the plan tracking type set here replaces the
		// challenge type.
		if ( premiumPlan != null ) {
			workoutResult.setTrackingResult(EnvironmentConfiguration.PREMIUM_PLAN_TRACKING_TYPE);
			String plannedTime;
			// Planned time is the day event start when known, otherwise now minus the duration; a
			// 1800-second result gives thirty minutes ago.
			if (dayEvent != null)
				plannedTime = ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventStartTime()));
			else {
				plannedTime = ValraVanHelpers.parseDateToString(new DateTime().minusSeconds(workoutResult.getDurationSeconds()));
			}
			// stage is set by loadContent, so this needs loadContent to have run with a plan
			// present.
			stageTag = stage.getTag();
			currentPlanWorkout = premiumPlan.updateWorkoutState(WorkoutStateEnum.COMPLETED.getValue(), plannedTime, workoutPosition);
			UserWorkoutResult userWorkoutResult = workoutResult.generatePlanUserWorkoutResult(plannedTime);
			currentPlanWorkout.setUserWorkoutResult(userWorkoutResult);
			// The updated plan is written to the local database and then passed to
			// updatePremiumPlan.
			planDatabase.update(premiumPlan);
			updatePremiumPlan(premiumPlan);
		}

		// Only results without a tag are saved and uploaded.
		if (workoutResult.getTag() == null) {

			workoutDatabase.saveWorkoutResult(workoutResult);


			if (dayEvent != null) {
				if (dayEvent.getWorkoutBooking() != null) {
					dayEvent.getWorkoutBooking().setMood(workoutResult.getMood());
					eventDB.saveBooking(dayEvent.getWorkoutBooking());
					eventDB.save(dayEvent);
				}
			}
			// Overwrites the stored workout-progress preference once the result is saved.
			preferences.workoutProgress().put("");
			// Checked again after saveWorkoutResult, so the metric reload event and the upload run
			// only while the tag is still unset.
			if (workoutResult.getTag() == null) {
				EventBus.getDefault().post(new MetricLoadEvent(true));
				if ( premiumPlan != null ) {
					String planTag = premiumPlan.getTag();
					String workoutTemplateId = currentPlanWorkout.getRefTemplateId();
					// mUserMetrics is the field that onEvent fills; it is null if no metric event
					// has arrived yet.
					getManager().addJobInBackground(new WorkoutResultUpload(workoutResult, mUserMetrics, planTag, stageTag, workoutTemplateId));
				}
				else if (isChallenge) {
					getManager().addJobInBackground(new WorkoutResultUpload(workoutResult, mUserMetrics, true));
				} else {
					getManager().addJobInBackground(new WorkoutResultUpload(workoutResult, mUserMetrics));
				}
			}
		}

		// Challenges were tagged earlier in this method, so only other results get the performed
		// or logged event.
		if (!isChallenge)
			tagLocalyticsEvent();
	}

    /**
     * Opens lifestyle tracking in workout-detail mode; its result comes back under
     * LIFESTYLE_RESULT_CODE.
     */
    @Click(R.id.calculateCalorieBurn)
    public void onCalculateCalorieBurnClicked(){
        startActivityForResult(LifestyleTrackingActivity_.intent(this).setup(false).workoutDetail(true).get(), LIFESTYLE_RESULT_CODE);
    }

    /**
     * Runs in the background and does nothing for view-only results or when there is no workout.
     * onEventMainThread handles the resulting calorie event.
     */
    @Override
    @Background
    public void startCalorieCalculation() {
        if ( !hideLogButton && workoutResult.getWorkout() != null)
            workoutUtility.calculateWorkoutCalorieBurn(workoutResult.getWorkout(), true);
    }

    /**
     * Marks that done was tapped before logging, so ifChangedShowPrompt later returns tappedDone.
     */
    @Override
	public void postWorkoutResultObjectToServerAfterCreatingAllMetrices(){
		tappedDone = true;
		logWorkoutResult();
	}

	/**
	 * Chooses where to go after the result is handled. The Facebook share screen comes first when
	 * it has not been triggered yet and photo sharing is available; its result returns under
	 * FACEBOOK_SHARE_RESULT_CODE. Challenges at or under the threshold finish at once. Otherwise
	 * plan results may open a plan-complete or stage-complete screen, and the flow ends in
	 * finishWithIntent for challenges or ifChangedShowPrompt for everything else.
	 */
	@Override
	protected void finishActivityOnActivityResult() {
		if (!isFacebookShareAlreadyTriggered && ShareDialog.canShow(SharePhotoContent.class)) {
			Intent intent = new Intent(ShareToFacebookActivity_.intent(this).get());
			startActivityForResult(intent, FACEBOOK_SHARE_RESULT_CODE);
			useSlideInTransition();
		} else if (isChallenge && workoutResult.getDurationSeconds() <= challenge.getThreshold()) {
			finishWithIntent();
		} else {
			if (premiumPlan != null) {
				if (premiumPlan.isPlanCompleted()) {
					Intent intent = null;
					// The info screen is used when the plan has completion text or an author
					// image. With neither, the app returns to the premium plan tab in a new task
					// that replaces the old one.
					if (premiumPlan.getPlanCompleteText() != null && premiumPlan.getPlanCompleteText().length() > 0 || premiumPlan.getEndorsementAuthorImageUrl() != null && premiumPlan.getEndorsementAuthorImageUrl().length() > 0) {
						intent = new Intent(PlanOrStageCompleteInfoActivity_
								.intent(this)
								.planName(premiumPlan.getTitle())
								.planCompletedText(premiumPlan.getPlanCompleteText())
								.endorsementAuthorImageUrl(premiumPlan.getEndorsementAuthorImageUrl())
								.get()
						);
					} else {
						intent = new Intent(TopMenuActivity_.intent(this)
								.extra("selected_fragment", TopMenuActivity.FRAGMENT_PREMIUM_PLAN_FRAGMENT).get());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}
					startActivity(intent);
					useSlideInTransition();
				} else if (premiumPlan.isCurrentStageCompleted() && stage != null && (stage.getStageCompleteText() != null && stage.getStageCompleteText().length() > 0 || premiumPlan.getEndorsementAuthorImageUrl() != null && premiumPlan.getEndorsementAuthorImageUrl().length() > 0)) {
					Intent intent = new Intent(PlanOrStageCompleteInfoActivity_
							.intent(this)
							.stageName(stage.getShortName())
							.stageCompletedText(stage.getStageCompleteText())
							.endorsementAuthorImageUrl(premiumPlan.getEndorsementAuthorImageUrl())
							.get()
					);
					startActivityForResult(intent, STAGE_COMPLETE_RESULT_CODE);
				} else {
					// Ordinary plan progress returns tappedDone, plan_logged and the completed
					// date to the caller.
					Intent returnIntent = new Intent();
					returnIntent.putExtra("tappedDone", true);
					returnIntent.putExtra("plan_logged", true);
					returnIntent.putExtra("completed_date", workoutResult.getCompletedDate());
					setResult(RESULT_OK, returnIntent);
					finish();
					useSlideOutTransition();
				}
				// Plan workout analytics run after every plan branch; currentPlanWorkout must be
				// set, which both loadContent and logWorkoutResult do.
				LocalyticsUtil  localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
				localyticsUtil.tagPlanWorkoutCompleteEvent(String.valueOf(premiumPlan.getPlanRefTag()), premiumPlan.getTitle(),
						workoutResult.getWorkoutName(),String.valueOf(workoutResult.getActualTime()), currentPlanWorkout.getRefTemplateId(),
						workoutResult.getCompletedDate(),String.valueOf(workoutResult.getIntensityLevel()),
						String.valueOf(PlanWorkoutCompleteRecyclerAdapter.UserFeedback.getStatus(workoutResult.getMood())), String.valueOf(workoutResult.getSkillLevel()),
						String.valueOf(workoutResult.getCalorieBurn()), workoutResult.isTimed(), String.valueOf(workoutResult.getDurationSeconds()) );
			}

			// This still runs after a plan branch, so non-challenge plan results also pass through
			// ifChangedShowPrompt.
			if (isChallenge) {
				finishWithIntent();
			} else {
				ifChangedShowPrompt();
			}
		}
	}

	/**
	 * isPerformed decides between the performed event and the logged event.
	 */
	protected void tagLocalyticsEvent() {
		LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(this);
		if (isPerformed) {
			localyticsUtil.tagWorkoutPerformedEvent(workoutResult);
		} else {
			localyticsUtil.tagWorkoutLoggedEvent(workoutResult);
		}
	}

	/**
	 * Class-tracked results always show the fixed workout drawable; all others load the workout's
	 * own image.
	 */
	@UiThread
	public void changeImage() {
		if (workoutResult.getTrackingResult() == EnvironmentConfiguration.CLASS_TRACKING_TYPE) {
			workout_image.setImageResource(R.drawable.workout_main);
		} else {
			loadImage();
		}
	}

	/**
	 * Uses the premium image URL first, then the normal one, and shows the fallback drawable when
	 * neither is set. The URL gets width and height query parameters from the screen width in
	 * pixels and a dimension resource; a 1080-pixel-wide screen gives ?width=1080&height= followed
	 * by that dimension. Does nothing when the result has no workout.
	 */
	void loadImage() {
		Workout workout = workoutResult.getWorkout();
		if (workout != null) {
			String imageUrltoPick = null;
			if (!TextUtils.isEmpty(workout.getPremiumImageUrl()))
				imageUrltoPick = workout.getPremiumImageUrl();
			else if (!TextUtils.isEmpty(workout.getImageUrl()))
				imageUrltoPick = workout.getImageUrl();
			if (!TextUtils.isEmpty(imageUrltoPick)) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(dotsProgressBar)
						.showImageForEmptyUri(R.drawable.burnrate_img).showImageOnFail(R.drawable.burnrate_img).cacheOnDisc(true).build();
				String dimen = "?width=" + Integer.toString(getResources().getDisplayMetrics().widthPixels);
				dimen += "&height=" + (int) getResources().getDimension(R.dimen.dimen_268_dp);
				ValraVanHelpers.getImageLoader().displayImage(imageUrltoPick + dimen, workout_image, options);
			} else {
				workout_image.setImageResource(R.drawable.burnrate_img);
			}
		}
	}

	/**
	 * Greenrobot EventBus calls onEvent on the posting thread. Each metric event starts a new
	 * combined list and builds progress metrics, with the flag set for timed workouts of creation
	 * type 2. It then shows the plan-merged list, or the progress metrics alone when there is no
	 * plan.
	 */
	public void onEvent(WorkoutMetricGenerationEvent event) {
		Log.d("on Event", event.getMetricSet().size() + ">>>");
		mTotalPlanMetrics = new ArrayList<>();
		if (workoutResult.getWorkout().getWorkoutCreationType() == 2 && workoutResult.getWorkout().isTimed()) {
			mUserMetrics = workoutUtility.generateProgressMetrics(workoutResult, event, true);
		} else {
			mUserMetrics = workoutUtility.generateProgressMetrics(workoutResult, event, false);
		}
		if (premiumPlan != null) {
			inflateData();
		} else {
			setAdapter(mUserMetrics);
		}
	}

	/**
	 * Rebuilds the plan list in a fixed order: this plan workout's metrics, then the progress
	 * metrics if any, then plan-wide metrics. Needs currentPlanWorkout, premiumPlan and
	 * mTotalPlanMetrics to be set.
	 */
	private void inflateData() {
		List<UserMetrics> currentPlanWorkoutUserMetric = currentPlanWorkout.generatePlanUserWorkoutMetrics(this, workoutResult);
		mTotalPlanMetrics.clear();
		mTotalPlanMetrics.addAll(currentPlanWorkoutUserMetric);
		if (mUserMetrics != null)
			mTotalPlanMetrics.addAll(mUserMetrics);
		List<UserMetrics> planUserMetric = premiumPlan.generatePlanMetrics(this, workoutResult);
		mTotalPlanMetrics.addAll(planUserMetric);
		setAdapter(mTotalPlanMetrics);
	}

    /**
     * Runs on the main thread. Events with no tag apply to any workout; tagged ones apply only
     * when the tag matches this workout's tag. The calorie value is cast to int before the plan
     * list is rebuilt.
     */
    public void onEventMainThread(WorkoutCalorieBurnCalculationEvent event) {
        if ( event != null ) {
            if ( event.getTag() == null || event.getTag().equals(workoutResult.getWorkout().getTag())) {
                workoutResult.setCalorieBurn((int)event.getWorkoutCalorieBurn());
                inflateData();
            }
        }
    }



	/**
	 * A null or empty list leaves the current adapter data unchanged; otherwise the adapter is
	 * created if needed and refreshed.
	 */
	@UiThread
	public void setAdapter(List<UserMetrics> userMetrics) {
		if (userMetrics != null && userMetrics.size() > 0) {
			if (mAdapter == null) {
				mAdapter = new PlanWorkoutCompleteRecyclerAdapter(this, workoutResult, hideLogButton, isChallenge);
			}
			mAdapter.setData(userMetrics);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Save was chosen: finishes with RESULT_OK and no extras.
	 */
	@Override
	public void onAgree(DialogFragment dialogFragment) {
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
		useSlideOutTransition();
	}

	/**
	 * Discard was chosen: non-challenge screens finish with discard_changes set, while challenges
	 * stay open.
	 */
	@Override
	public void onDismiss(DialogFragment dialogFragment) {
		if (!isChallenge) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("discard_changes", true);
			setResult(RESULT_OK, returnIntent);
			finish();
			useSlideOutTransition();
		}
	}

	/**
	 * Decides how to leave. Challenges are marked SKIP and go through onDoneButtonClicked. With
	 * savePrompt, a non-cancelable save-or-discard dialog opens, so only its buttons close it,
	 * through onAgree or onDismiss. Otherwise, after done was tapped, a creation type 2 workout
	 * returns tappedDone and no_change and any other workout opens the dashboard. When done was
	 * not tapped, the activity returns no_change.
	 */
	public void ifChangedShowPrompt() {
		if (isChallenge) {
			workoutResult.setResultSubmitType(SkipTypeEnum.SKIP.getValue());
			onDoneButtonClicked();
		} else if (savePrompt) {
			AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_
					.builder().title(getString(R.string.perform_save_dialog_title))
					.descStr(getString(R.string.perform_save_dialog_message))
					.okStr(getString(R.string.CF_SAVE_TXT)).cancelStr(getString(R.string.CF_DISCARD))
					.build();
			confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
			confirmationDialogFragment.setCancelable(false);
			executeFragment(confirmationDialogFragment);
		} else {
			if (tappedDone) {
				if (workoutResult.getWorkout().getWorkoutCreationType() == 2) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("tappedDone", true);
					returnIntent.putExtra("no_change", true);
					setResult(RESULT_OK, returnIntent);
					finish();
					useSlideOutTransition();
				} else
					startDashboard();
			} else {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("no_change", true);
				setResult(RESULT_OK, returnIntent);
				finish();
				useSlideOutTransition();
			}
		}
	}

	@Click(R.id.menu_leftButton)
	public void goBack() {
		onBackPressed();
	}

	/**
	 * The base back handling runs first, then the leave decision in ifChangedShowPrompt.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ifChangedShowPrompt();
	}

	/**
	 * Skipping a challenge uses the same leave path, which marks the result SKIP.
	 */
	@Click(R.id.tv_skip_challenge)
	public void skipChallenge() {
		ifChangedShowPrompt();
	}

	/**
	 * challenge_logged is added only when renderContent marked the result SUBMIT.
	 */
	protected void finishWithIntent() {
		Intent returnIntent = new Intent();
		if (workoutResult.getResultSubmitType() == SkipTypeEnum.SUBMIT.getValue())
			returnIntent.putExtra("challenge_logged", true);
		setResult(RESULT_OK, returnIntent);
		finish();
		useSlideOutTransition();
	}

	/**
	 * Gives the base class the challenge flag from the intent extra.
	 */
	@Override
	protected boolean isChallenge(){
		return isChallenge;
	}

	/**
	 * Timing comes from the result, so workoutResult must already be set.
	 */
	@Override
	protected boolean isTimed(){
		return workoutResult.isTimed();
	}
}
