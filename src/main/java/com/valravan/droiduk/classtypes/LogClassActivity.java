/*
 * Records an attended fitness class as a completed workout result, or shows an already logged one
 * when hideLogButton is set. Creation runs init, then loadContent in the background to find or
 * build the DayEvent and its ClassBooking, then renderContent on the UI thread to fill the views
 * and, when lifestyle data exists, start a calorie estimate whose answer returns as a
 * ClassCalorieBurnCalculationEvent. When the inherited completion flow calls
 * postWorkoutResultObjectToServerAfterCreatingAllMetrices, the booking and event are saved, the
 * result is built from the shared workoutResult field, stored and queued for upload, and analytics
 * are sent. The fitnessClass, selectedDay and club extras are read by rendering, upload and
 * reporting alike.
 */
package com.valravan.droiduk.classtypes;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.perform.BaseWorkoutCompleteActivity;
import com.valravan.droiduk.plan.ShareToFacebookActivity_;
import com.valravan.droiduk.plan.support.PlanWorkoutCompleteRecyclerAdapter;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity_;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ClassCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.jobs.CreateCommitment;
import com.valravan.droiduk.support.jobs.WorkoutResultUpload;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The layout supplies the toolbar and the image, time, calorie and button views bound below; the
 * back button, share button, menu title, preferences and workoutResult are inherited from the base
 * class.
 */
@EActivity(R.layout.log_class_activity)
public class LogClassActivity extends BaseWorkoutCompleteActivity {


    @ViewById(R.id.workout_image)
    public ImageButton workout_image;

    @ViewById(R.id.timeTextView)
    public TextView timeTextView;

    @ViewById(R.id.calorieBurnTextView)
    public TextView calorieBurnTextView;

    @ViewById(R.id.doneButton)
    public Button doneButton;

    @ViewById(R.id.calculateCalorieBurn)
    public Button calculateCalorieBurn;

    /**
     * Class being logged; its duration, type and start time on selectedDay drive the booking, the
     * shown time and the stored result.
     */
    @Extra
    FitnessClass fitnessClass;

    /**
     * Day the class took place; combined with the class start time to get the booking's start
     * millis and the class date reported to Localytics.
     */
    @Extra
    DateTime selectedDay;

    /**
     * Club used only for reporting; when null, both the analytics event and the Localytics tag are
     * skipped.
     */
    @Extra
    Club club;

    @Bean
    DayEventDatabase eventDB;

    /**
     * Key used to load an existing DayEvent first; a fresh booking is built only when this lookup
     * and the search by class id, start time and club tag both find nothing.
     */
    @Extra("eventId")
    int eventId;

    /**
     * Overwritten in loadContent by the lookup on eventId, so a value passed in here is replaced,
     * even by null.
     */
    @Extra
    DayEvent dayEvent;

    @Bean
    public WorkoutUtility workoutUtility;

    /**
     * True when viewing an already logged result: the done button is hidden, no booking is
     * prepared, no calorie calculation starts, and the stored workoutResult is shown instead of a
     * new one.
     */
    @Extra("hideLogButton")
    public boolean hideLogButton = false;

    /**
     * The quoted T and Z are printed as literal characters; used for both the class date and the
     * logged date sent to Localytics.
     */
    DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * Created on each image load in renderContent and handed to the image loader as its progress
     * indicator; stays null when the class type has no image URI.
     */
    DotsProgressBar dotsProgressBar;

    @AfterViews
    public void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUp(toolbar);
        // Sharing is hidden here and offered only after logging, through
        // finishActivityOnActivityResult.
        menu_back_button.setVisibility(View.VISIBLE);
        share_button.setVisibility(View.GONE);

        if (hideLogButton) {
            doneButton.setVisibility(View.GONE);
        } else {
            doneButton.setVisibility(View.VISIBLE);
        }

        setTitle(getResources().getString(R.string.BOOKING_RATE_TITLE));
        // loadContent runs off the UI thread, so the views are filled only once it hands off to
        // renderContent.
        loadContent();
    }

    @Background
    public void loadContent() {
        // Lookup by id comes first; in logging mode the steps below fall back to a booking already
        // created for this class slot, then to a new DayEvent.
        dayEvent = eventDB.get(eventId);
        if (!hideLogButton) {
            if (fitnessClass != null) {
                if (dayEvent == null) {
                    dayEvent = eventDB.findCreatedClassBooking(fitnessClass.getId(), fitnessClass.getStartTime(selectedDay).getMillis(), fitnessClass.getClubTag());
                }
                if (dayEvent == null) {
                    dayEvent = new DayEvent();
                }
                // A found event may lack a booking; only then are the booking, start millis and
                // duration in minutes filled, so an existing booking keeps its own values.
                if (dayEvent.getClassBooking() == null) {
                    dayEvent.setClassBooking(new ClassBooking(fitnessClass, selectedDay));
                    dayEvent.setEventStartTime(fitnessClass.getStartTime(selectedDay).getMillis());
                    dayEvent.setEventDuration(fitnessClass.getDurationMinutes());
                }
            }
        }

        if (!hideLogButton) {
            // Logging mode starts a new result each time; view mode reuses the inherited
            // workoutResult as it stands and only resets its tracking type.
            workoutResult = new WorkoutResult();
            workoutResult.setTrackingResult(EnvironmentConfiguration.CLASS_TRACKING_TYPE);
            renderContent();
        } else {
            workoutResult.setTrackingResult(EnvironmentConfiguration.CLASS_TRACKING_TYPE);
            renderContent();
        }
        // The SDK is set up here so ShareDialog.canShow can be checked when the screen finishes.
        setupFB();
    }

    private void setupFB() {
        FacebookSdk.sdkInitialize(this);
        FacebookSdk.setIsDebugEnabled(true);
    }

    @Override
    @UiThread
    public void renderContent() {
        if (hideLogButton) {
            // View mode shows what was stored: duration seconds as a clock, the saved name and the
            // saved calorie figure, with no option to recalculate.
            timeTextView.setText(Util.formattedClock(workoutResult.getDurationSeconds()));
            menu_title.setText(workoutResult.getWorkoutName());

            calculateCalorieBurn.setVisibility(View.GONE);
            calorieBurnTextView.setText(String.valueOf(workoutResult.getCalorieBurn()));

        } else {
            menu_title.setText(fitnessClass.getClassType().getName());
            workoutResult.setFitnessClass(fitnessClass);
            // Duration comes from the class, e.g. a 45-minute class shows 45 * 60 = 2700 seconds
            // as a clock and stores both 2700 seconds and 45 minutes on the result.
            timeTextView.setText(Util.formattedClock(fitnessClass.getDurationMinutes() * DateTimeConstants.SECONDS_PER_MINUTE));
            workoutResult.setDurationSeconds(fitnessClass.getDurationMinutes() * 60);
            workoutResult.setDurationMinutes(fitnessClass.getDurationMinutes());
            // With no lifestyle data the user must open the lifestyle screen through the button;
            // otherwise the estimate starts at once and its answer fills calorieBurnTextView
            // later.
            if (preferences.lifestyleTrackingSkipped().get()) {
                calculateCalorieBurn.setVisibility(View.VISIBLE);
            } else {
                //make button gone
                calculateCalorieBurn.setVisibility(View.GONE);
                startCalorieCalculation();
            }
        }
        // Runs in both modes; the image is loaded only when the class has a type.
        ClassType classType = fitnessClass.getClassType();
        if (classType != null) {
            int imageWidth = getScreenWidth();
            // Height keeps a fixed ratio to screen width, e.g. 1080 wide gives round(783.0) = 783
            // high; the query then reads ?height=783.0&width=1080 because the height is printed as
            // a float.
            int imageHeight = (int) Math.round(imageWidth * 0.725);

            // Without an image URI a bundled drawable is shown and no progress bar is made.
            if (classType.getImageUri() == null) {
                workout_image.setImageResource(R.drawable.class_detail_image);
            } else {
                final String extension = "?height=" + Float.toString(imageHeight)
                        + "&width=" + imageWidth;
                dotsProgressBar = new DotsProgressBar(this, workout_image);
                dotsProgressBar.validateHeightSize(imageHeight);
                dotsProgressBar.validateWidthSize(imageWidth);

                ValraVanHelpers.displayImage(classType.getImageUri().trim() + extension, workout_image, true, true, dotsProgressBar, null);
            }
        }
    }

    @Click(R.id.calculateCalorieBurn)
    public void onCalculateCalorieBurnClicked() {
        // Opens lifestyle tracking in workout-detail mode rather than setup mode; its answer comes
        // back under LIFESTYLE_RESULT_CODE.
        startActivityForResult(LifestyleTrackingActivity_.intent(this).setup(false).workoutDetail(true).get(), LIFESTYLE_RESULT_CODE);
    }

    @Override
    @Background
    public void startCalorieCalculation() {
        if (!hideLogButton) {
            // Passes only the duration in seconds with a null first argument; nothing is returned
            // here, and the estimate arrives later as a ClassCalorieBurnCalculationEvent.
            workoutUtility.getClassCalorie(null, workoutResult.getDurationSeconds());
        }
    }

    /**
     * Handles that event on the main thread. The stored burn is cast to int, so a fractional part
     * is dropped, while the label shows the value as delivered.
     */
    public void onEventMainThread(ClassCalorieBurnCalculationEvent event) {
        if (event != null) {
            workoutResult.setCalorieBurn((int) event.getClassCalorieBurn());
            Log.d("classCalorieBurn", "" + event.getClassCalorieBurn());
            calorieBurnTextView.setText("" + event.getClassCalorieBurn());
        }
    }

    /**
     * Class logs report as neither challenges nor timed workouts.
     */
    @Override
    protected boolean isChallenge() {
        return false;
    }

    @Override
    protected boolean isTimed() {
        return false;
    }

    @Override
    public void postWorkoutResultObjectToServerAfterCreatingAllMetrices() {
        // A blank mood defaults to feedback status 6; it is copied onto the booking before saving
        // because createWorkoutResult later lets the booking's mood override the result's.
        if (TextUtils.isEmpty(workoutResult.getMood())) {
            workoutResult.setMood(PlanWorkoutCompleteRecyclerAdapter.UserFeedback.getStatus(6));
        }
        dayEvent.getClassBooking().setMood(workoutResult.getMood());
        eventDB.saveBooking(dayEvent.getClassBooking());
        eventDB.save(dayEvent);

        // The result is built and queued before cancelBooking runs on the event; both reporting
        // calls then read club, fitnessClass and dayEvent.
        uploadWorkoutResult(dayEvent.getClassBooking());
        eventDB.cancelBooking(dayEvent);
        reportAnalytics();
        tagReportonLocalytics();
    }

    @Override
    protected void finishActivityOnActivityResult() {
        // The share screen is offered once, and only when the Facebook dialog can show photo
        // content; otherwise, or on a later pass, the user goes to the dashboard.
        if (!isFacebookShareAlreadyTriggered && ShareDialog.canShow(SharePhotoContent.class)) {
            Intent intent = new Intent(ShareToFacebookActivity_.intent(this).get());
            startActivityForResult(intent, FACEBOOK_SHARE_RESULT_CODE);
            useSlideInTransition();
        } else {
            startDashboard();
        }
    }

    private void uploadWorkoutResult(ClassBooking booking) {
        // createWorkoutResult also saves the result locally; the upload job is queued only when a
        // non-empty access token exists.
        WorkoutResult result = createWorkoutResult(booking, fitnessClass);
        ValraVanApplication app = ValraVanApplication.getInstance();

        JobManager jobManager = app.getJobManager();
        String oAuthToken = app.getAccessToken();
        if (oAuthToken != null && !oAuthToken.isEmpty()) {
            WorkoutResultUpload job = new WorkoutResultUpload(result);
            job.setOauthToken(oAuthToken);
            jobManager.addJob(job);
        }

    }

    /**
     * Queues a commitment upload for the event, preferring its class booking over a workout
     * booking; with neither, or without a token, nothing is queued.
     */
    protected void uploadToServer(DayEvent event) {
        ValraVanApplication app = ValraVanApplication.getInstance();
        JobManager jobManager = app.getJobManager();
        String oAuthToken = app.getAccessToken();

        if (oAuthToken != null && !oAuthToken.isEmpty()) {
            CreateCommitment job = null;
            if (event.getClassBooking() != null) {
                job = new CreateCommitment(event.getClassBooking());
            } else if (event.getWorkoutBooking() != null) {
                job = new CreateCommitment(event.getWorkoutBooking());
            }
            // add the job to the priority queue
            if (job != null) {
                job.setOauthToken(oAuthToken);
                jobManager.addJob(job);
            }
        }
    }

    private void tagReportonLocalytics() {

        if (club != null) {
            if (fitnessClass != null) {
                // The logged date is the current time, while classDate below is the class's own
                // start.
                DateTime dt = new DateTime();
                String loggedDate = dateFormat.print(dt);

                String className = fitnessClass.getClassType().getName();
                String classTag = fitnessClass.getClassType().getTag();
                String clubTag = club.getTag();
                String clubName = club.getClubName();
                // The class date comes from the class's start time on the selected day, not from
                // the booking.
                String classDate = dateFormat.print(fitnessClass.getStartTime(selectedDay));

                LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
                // Sends club name, class tag, class name, club tag, class date and logged date, in
                // that order.
                localyticsUtil.tagClassLoggedEvent(clubName, classTag, className, clubTag, classDate, loggedDate);

                Log.d("log class detail", fitnessClass.getClassType().getName() + ">>>" + fitnessClass.getClassType().getTag() + ">>" + club.getTag() + ">>>" + club.getClubName() + ">>>" + loggedDate + ">>>" + classDate);
            }
        }
    }

    private void reportAnalytics() {
        if (club != null) {
            if (fitnessClass != null) {
                // Keys are custom-dimension indexes read from integer resources, each holding one
                // string; a repeated index would overwrite the earlier entry.
                SparseArray<String> analyticsMap = new SparseArray<>();
                String classTypeTag = "";
                if (fitnessClass != null) {
                    classTypeTag = fitnessClass.getClassTypeTag();
                    analyticsMap.put(getResources().getInteger(R.integer.ga_dimension_class_id), fitnessClass.getId());
                }
                analyticsMap.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_workout));
                analyticsMap.put(getResources().getInteger(R.integer.ga_dimension_club), club.getClubName());
                // Start and end times come from dayEvent, so it must already be set when reporting
                // runs.
                analyticsMap.put(getResources().getInteger(R.integer.ga_dimension_start_date), ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventStartTime())));
                analyticsMap.put(getResources().getInteger(R.integer.ga_dimension_end_date), ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventEndTime())));
                // Posted on the default EventBus together with the screen and action names and the
                // class type tag.
                EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_booking), getResources().getString(R.string.ga_action_booking_create), classTypeTag, analyticsMap));
            }
        }
    }

    /**
     * Create a WorkoutResult representing the class detail.
     *
     * @return a workout, or null if the booking doesn't support a WorkoutResult
     */
    protected WorkoutResult createWorkoutResult(ClassBooking classBooking, FitnessClass fitnessClass) {
        // Returns null when the class has no positive duration, the booking has no class type tag,
        // or that tag is not in the local class type database; nothing is saved in those cases.
        ClasstypeDatabase classDB = ClasstypeDatabase_.getInstance_(this);
        WorkoutDatabaseInterface workoutDB = WorkoutDatabase_.getInstance_(this);

        WorkoutResult workoutResult = null;
        int classDurationMinutes = fitnessClass.getDurationMinutes();
        if (classDurationMinutes > 0) {

            if (classBooking.getClassTypeTag() != null && !classBooking.getClassTypeTag().isEmpty()) {
                ClassType clType = classDB.get(classBooking.getClassTypeTag());
                if (clType != null) {
                    // Reuses the screen's own result object, so every value set below also changes
                    // what this activity holds.
                    workoutResult = this.workoutResult;
                    // The screen's own result is filled and saved, so the burn-rate screen rates
                    // the stored row. A mood set on the booking overrides the mood below.
                    workoutResult.setMood(this.workoutResult.getMood());
                    workoutResult.setCalorieBurn(this.workoutResult.getCalorieBurn());
                    workoutResult.setWorkoutName(fitnessClass.getClassType().getName());
                    workoutResult.setCompletedDate(classBooking.getClassStartTimeUtc());
                    workoutResult.setUserWorkoutTag(classBooking.getClassTypeTag());
                    workoutResult.setTrackingResult(EnvironmentConfiguration.CLASS_TRACKING_TYPE);
                    workoutResult.setClassCommitmentTag(classBooking.getTag());
                    workoutResult.setDurationMinutes(classDurationMinutes);
                    workoutResult.setDurationSeconds(classDurationMinutes * 60);
                    workoutResult.setPrimaryGoal(clType.getPrimaryFitnessGoal());
                    workoutResult.setImageUrl(clType.getImageUri());
                    workoutResult.setWorkoutDescription(clType.getDescription());
                    // Only the first secondary goal is kept; a null or empty list leaves it unset.
                    if (clType.getSecondaryFitnessGoals() != null && clType.getSecondaryFitnessGoals().size() > 0) {
                        workoutResult.setSecondaryGoal(clType.getSecondaryFitnessGoals().get(0));
                    }
                    DateTime now = new DateTime();
                    workoutResult.setCreatedDate(ValraVanHelpers.parseDateToString(now));
                }
            }
            if (workoutResult != null) {
                // Applied last so a mood on the booking wins over the one set above.
                if (classBooking.getMood() != null) {
                    workoutResult.setMood(classBooking.getMood());
                }
                // Saved locally before being returned for upload.
                workoutDB.saveWorkoutResult(workoutResult);
                return workoutResult;
            }
        }
        return null;
    }
}
