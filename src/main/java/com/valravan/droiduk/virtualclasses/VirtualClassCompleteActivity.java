/*
 * Shows the summary screen after a virtual class: name, duration, calories and class image, plus a
 * route to lifestyle tracking so calories can be calculated. init runs after views are bound; it
 * configures the toolbar and done button and then starts loadContent on a background thread, which
 * loads the day event by eventId and posts renderContent to the UI thread. Calorie values arrive
 * in onEventMainThread after startCalorieCalculation asks workoutUtility for them.
 * postWorkoutResultObjectToServerAfterCreatingAllMetrices saves the inherited workoutResult,
 * updates the booking and queues an upload job.
 */
package com.valravan.droiduk.virtualclasses;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valravan.droiduk.R;
import com.valravan.droiduk.perform.BaseWorkoutCompleteActivity;
import com.valravan.droiduk.plan.ShareToFacebookActivity_;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity_;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.VirtualClassCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.jobs.WorkoutResultUpload;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.virtualclasses.support.UserFeedbackEnum;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EActivity(R.layout.virtual_class_complete_activity)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class VirtualClassCompleteActivity extends BaseWorkoutCompleteActivity {

	/**
	 * Request code for the lifestyle tracking screen; onActivityResult matches it to rerun
	 * rendering and calorie calculation.
	 */
	static final int LIFESTYLE_RESULT_CODE = 10001;
	/**
	 * Set by loadContent from eventDB; while it is null, the booking updates in the save path are
	 * skipped.
	 */
	DayEvent dayEvent;
	@Bean
	DayEventDatabase eventDB;
	@Extra
	public boolean isPerformed;
	@Extra
	public boolean savePrompt;
	@OrmLiteDao(helper = DatabaseHelper.class)
	public Dao<Workout, Integer> workoutDao;
	@Bean(WorkoutDatabase.class)
	public WorkoutDatabaseInterface workoutDatabase;
	@OrmLiteDao(helper = DatabaseHelper.class)
	public Dao<WorkoutResult, Integer> workoutResultDao;
	@Bean
	public WorkoutUtility workoutUtility;
	@ViewById
	protected LinearLayout calorieBurnLay;
	/**
	 * Defaults to 0 when the launching intent has no "eventId" extra.
	 */
	@Extra("eventId")
	int eventId;
	/**
	 * When true, init hides the done button; otherwise it is shown.
	 */
	@Extra("hideLogButton")
    public boolean hideLogButton = false;
	@ViewById(R.id.calorieBurnTextView)
	public TextView calorieBurnTextView;
	@ViewById(R.id.timeTextView)
	public TextView timeTextView;
	@ViewById(R.id.calculateCalorieBurn)
	public Button calculateCalorieBurn;
	@ViewById(R.id.doneButton)
	public Button doneButton;
	@ViewById(R.id.workout_image)
	public ImageView workout_image;
	private DotsProgressBar dotsProgressBar;

	/**
	 * A single mapper reused by processData to parse stored workout JSON.
	 */
	private ObjectMapper mapper = new ObjectMapper();

	@AfterViews
	public void init() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setUp(toolbar);
		menu_back_button.setVisibility(View.VISIBLE);
		share_button.setVisibility(View.GONE);
		if(hideLogButton){
			doneButton.setVisibility(View.GONE);
		}else {
			doneButton.setVisibility(View.VISIBLE);
		}
		this.setTitle(getResources().getString(R.string.BOOKING_RATE_TITLE));
		loadContent();
	}
	
	@Background
	public void processData() {
		try {
			// Re-reads the result by its id; if no row matches, get(0) throws, the catch below
			// only prints it, and workoutResult stays as it was.
			workoutResult = workoutResultDao.queryBuilder().where().idEq(workoutResult.getId()).query().get(0);
			// The refresh fills the related workout's columns, which are needed before its JSON
			// representation is read below.
			workoutDao.refresh(workoutResult.getWorkout());
			Workout workout;
			if (workoutResult.getWorkout() != null) {
				// rebuild the workout from its stored JSON, keeping the database id
				workout = mapper.readValue(workoutResult.getWorkout().getJsonRepresentation(), Workout.class);
				workout.setId(workoutResult.getWorkout().getId());
				workoutResult.setWorkout(workout);
			}
			// The UI-thread wrapper that posts renderContent.
			afterFetchingData();
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	@UiThread
	public void afterFetchingData(){
		renderContent();
	}
	@Background
	public void loadContent(){
		// Runs off the main thread; renderContent is posted to the UI thread, so it may run before
		// or after setupFB.
		dayEvent = eventDB.get(eventId);
		renderContent();
		setupFB();
	}

	private void setupFB() {
		FacebookSdk.sdkInitialize(this);
		FacebookSdk.setIsDebugEnabled(true);
	}

	@UiThread
	public void renderContent() {
		VirtualClass classCompleted = workoutResult.getVirtualClass();
		if(classCompleted!=null) {
			LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
			localyticsUtil.tagCompletePerform(classCompleted.getTag(), classCompleted.getClassName(), classCompleted.getDurationMinutes());
		}
		// A new placeholder is created on each render; changeImage sizes it and shows it while the
		// class image loads.
		dotsProgressBar = new DotsProgressBar(this, workout_image);

		if (workoutResult != null){
			// A named workout hides the calculate button and shows its stored calories; otherwise
			// the title falls back to the user workout tag.
			if(workoutResult.getWorkoutName() != null){
				menu_title.setText(workoutResult.getWorkoutName());
				calculateCalorieBurn.setVisibility(View.GONE);
				calorieBurnTextView.setText(String.valueOf(workoutResult.getCalorieBurn()));
			}else{
				menu_title.setText(workoutResult.getUserWorkoutTag());
			}
			changeImage();
			timeTextView.setText(Util.formattedClock(workoutResult.getDurationSeconds()));
			calorieBurnTextView.setText(String.valueOf(workoutResult.getCalorieBurn()));
		}

		// If lifestyle tracking was skipped, calories can't be computed, so the button is shown
		// and "-" overwrites the value set above; otherwise the button is made invisible but keeps
		// its space, and timed results start a calculation.
		if (preferences.lifestyleTrackingSkipped().get()) {
			calculateCalorieBurn.setVisibility(View.VISIBLE);
			calorieBurnTextView.setText("-");
		} else {
			calculateCalorieBurn.setVisibility(View.INVISIBLE);
			if (workoutResult != null && workoutResult.isTimed()) {
				startCalorieCalculation();
			}
		}
	}

	@Click(R.id.calculateCalorieBurn)
	public void onCalculateCalorieBurnClicked() {
		startActivityForResult(LifestyleTrackingActivity_.intent(VirtualClassCompleteActivity.this).setup(false).workoutDetail(true).get(), LIFESTYLE_RESULT_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful return from lifestyle tracking rerenders here; every result still
		// reaches super, including the Facebook share request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == LIFESTYLE_RESULT_CODE) {
				renderContent();
				startCalorieCalculation();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Background
	public void startCalorieCalculation() {
		// Does nothing without a virtual class; any value comes back later through
		// onEventMainThread.
		if (workoutResult.getVirtualClass() != null) {
			workoutUtility.getVirtualClassCalorie(workoutResult.getVirtualClass());
		}
	}
 
	@Override
	public void postWorkoutResultObjectToServerAfterCreatingAllMetrices() {
		// Runs only while the result has no tag; an unset mood defaults to UserFeedbackEnum status
		// 0 before saving.
		if (workoutResult.getTag() == null) {
			if (workoutResult.getMood() == null) {
				workoutResult.setMood(UserFeedbackEnum.getStatus(this, 0));
			}
			workoutDatabase.saveWorkoutResult(workoutResult);

			// The booking takes the result's mood, then the booking and the event are saved before
			// cancelBooking is called on the event.
			if (dayEvent != null) {
				if (dayEvent.getVirtualClassBooking() != null) {
					dayEvent.getVirtualClassBooking().setMood(workoutResult.getMood());

					eventDB.saveBooking(dayEvent.getVirtualClassBooking());
					eventDB.save(dayEvent);
					eventDB.cancelBooking(dayEvent);
				}
			}
			// Resets the stored workout progress to an empty string.
			preferences.workoutProgress().put("");
			if (workoutResult.getTag() == null) {
				getManager().addJobInBackground(new WorkoutResultUpload(workoutResult, null));
			}
		}
	}

	@Override
	protected void finishActivityOnActivityResult() {
		// Offers a Facebook share once, when the share dialog can show photo content; otherwise
		// the activity finishes.
		if (!isFacebookShareAlreadyTriggered && ShareDialog.canShow(SharePhotoContent.class)) {
			Intent intent = new Intent(ShareToFacebookActivity_.intent(VirtualClassCompleteActivity.this).get());
			startActivityForResult(intent, FACEBOOK_SHARE_RESULT_CODE);
			useSlideInTransition();
		} else {
			finishActivity();
		}
	}

	@UiThread
	public void changeImage() {

		// With no class, no link or an empty link, the no_image drawable is shown and no load
		// starts.
		if ((workoutResult.getVirtualClass() == null) || (workoutResult.getVirtualClass().getImageLink() == null) || (workoutResult.getVirtualClass().getImageLink().isEmpty())) {
			workout_image.setImageResource(R.drawable.no_image);
		} else {
			int width = getResources().getDisplayMetrics().widthPixels;
			// The placeholder height comes from the 212dp dimension passed through getPixelWithDp,
			// and its width is the screen width.
			dotsProgressBar.validateHeightSize(ValraVanHelpers.getPixelWithDp(this, getResources().getDimension(R.dimen.dimen_212_dp)));
			dotsProgressBar.validateWidthSize(width);
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(dotsProgressBar).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheOnDisc(true).build();
			// Requests an image sized to the screen, e.g. a 1080 px wide screen loads the trimmed
			// link followed by "?width=1080".
			String imageWidth = "?width=" + Integer.toString(width);
			ValraVanHelpers.getImageLoader().displayImage(workoutResult.getVirtualClass().getImageLink().trim() + imageWidth, workout_image, displayImageOptions);
		}


	}

	public void onEventMainThread(VirtualClassCalorieBurnCalculationEvent virtualClassCalorieBurnCalculationEvent) {
		if (virtualClassCalorieBurnCalculationEvent != null) {
			// The int cast truncates: a burn of 245.7 is stored as 245, while the text view shows
			// the raw value "245.7".
			workoutResult.setCalorieBurn((int) virtualClassCalorieBurnCalculationEvent.getClassCalorieBurn());
			Log.d("workoutCompleteCalorie", virtualClassCalorieBurnCalculationEvent.getClassCalorieBurn() + "");
			calorieBurnTextView.setText(virtualClassCalorieBurnCalculationEvent.getClassCalorieBurn() + "");
		}

	}

	/**
	 * Always sets RESULT_OK; the caller tells logged from not logged by the "virtual_class_logged"
	 * boolean.
	 */
	protected void finishComplete(boolean virtualClassLogged) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("virtual_class_logged", virtualClassLogged);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
		useSlideOutTransition();
	}

	@Override
	public void onBackPressed() {
		// Back always reports that the class was not logged.
		finishComplete(false);
	}

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFullscreen(boolean fullscreen)
    {
        // Below Ice Cream Sandwich nothing changes; otherwise it switches between the immersive
        // flags and the normal visible state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(fullscreen ? fullscreenFlags() : View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int fullscreenFlags()
    {
        // Flags grow with the API level: low profile and hidden navigation at first, stable
        // fullscreen layout flags from Jelly Bean, and immersive mode from KitKat.
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        return flags;
    }

	@Override
	protected boolean isTimed() {
		return false;
	}

	@Override
	protected boolean isChallenge() {
		return false;
	}
}
