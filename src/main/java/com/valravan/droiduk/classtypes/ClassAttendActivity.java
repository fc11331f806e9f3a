/*
 * Shows an attendance screen for one class and either shares a short text about it or records it
 * as an attended workout. After injection, init looks up the class type and the class by the
 * passed tag and derives the scheduled time. After the views exist, setup wires every radio button
 * in two separate layouts so that only one stays checked across both. Marking the class attended
 * builds a WorkoutResult, saves it, queues an upload job and closes the screen. Closing or
 * choosing not attended only finishes the screen with a fade transition.
 */
package com.valravan.droiduk.classtypes;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selrolin.fontify.RadioButton;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.beans.UserDataBean;
import com.valravan.droiduk.support.jobs.WorkoutResultUpload;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.valravan.droiduk.week.support.BookingDatabase;
import com.valravan.droiduk.week.support.BookingInterface;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;

/**
 * An Activity that asks the user whether a class was attended and lets them share it.
 */
@EActivity(R.layout.rate_class)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ClassAttendActivity extends CoreActivity {

    @ViewById(R.id.menu_title)
    TextView title;

    @ViewById(R.id.menu_close_button)
    ImageButton menu_close_button;

    @ViewById(R.id.menu_done_button)
    ImageButton menu_done_button;

    @ViewById(R.id.radioItems_1)
    LinearLayout radioItems1;

    @ViewById(R.id.radioItems_2)
    LinearLayout radioItems2;

    @ViewById(R.id.share_with_friends)
    Button share_with_friends;

    @Extra
    String classTypeTag;

    @Extra
    long selectedDate;

    @Bean
    ClasstypeDatabase classDB;

    @Bean(BookingDatabase.class)
    BookingInterface bookingDB;

    @Bean
    ClassDatabase classDatabase;

    @Bean
    UserDataBean userdata;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDB;

    @StringRes(R.string.BOOKING_RATE_SHARE_TEXT_ANDROID)
    String share_message;

    @ColorRes(R.color.green)
    int green;

    /**
     * Either lookup result may be null; shareWithFriends and createClassWorkoutResult check
     * classType before using it, and a null fitnessClass falls back to a 30 minute duration.
     */
    private ClassType classType;
    private FitnessClass fitnessClass;
    private DateTime scheduledTime;

    @AfterInject
    void init() {
        classType = classDB.get(classTypeTag);
        fitnessClass = classDatabase.get(classTypeTag);

        // selectedDate is read as epoch milliseconds and moved one hour later, so a selection at
        // 18:00 gives a scheduledTime of 19:00, which later becomes the workout's completed date.
        scheduledTime = new DateTime(selectedDate);
        scheduledTime = scheduledTime.withFieldAdded(DurationFieldType.hours(), 1);
    }

    @Click(R.id.menu_close_button)
    void cancel(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        useFadeInTransition();
        finish();
    }

    /**
     * The setup function is called automatically by Android Annotations (!!!).
     * Setup everything not yet done by Android Annotations.
     */
    @AfterViews
    void setup() {
        title.setText(getResources().getString(R.string.CLASS_TYPE_DETAIL_VIEW_ATTENDANCE));
        menu_close_button.setVisibility(View.VISIBLE);

        // One listener is shared by every radio button. The buttons sit in two plain
        // LinearLayouts, so nothing else unchecks the others in either group.
        View.OnClickListener radioItemSelected = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRadioSelections(v);
            }
        };

        for (int i = 0; i < radioItems1.getChildCount(); i++) {
            View rbView = radioItems1.getChildAt(i);
            rbView.setOnClickListener(radioItemSelected);
        }

        for (int i = 0; i < radioItems2.getChildCount(); i++) {
            View rbView = radioItems2.getChildAt(i);
            rbView.setOnClickListener(radioItemSelected);
        }
    }

    @Click(R.id.share_with_friends)
    void shareWithFriends() {
        // When no button is checked, getCheckedValue returns an empty string and the message is
        // built with an empty option.
        String checked = getCheckedValue().toLowerCase();

        // share message code
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // With no class type found, no chooser opens and no transition is played.
        if (classType != null) {
            // The share text takes two arguments in order: the trimmed class name and the
            // lowercased option, so a name of " Spin " with an option of "Great" passes "Spin" and
            // "great".
            String shareMessage = String.format(share_message, classType.getName().trim(), checked);

            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(                    intent, "Share this with friends"));

            usePopOutTranstion();
        }
    }

    @Click(R.id.class_attended)
    void attended() {
        // createClassWorkoutResult has already saved the result locally; the upload job is queued
        // only when a result was built, and the screen closes in both cases.
        WorkoutResult workoutResult = createClassWorkoutResult();
        if (workoutResult != null) {
            manager.addJobInBackground(new WorkoutResultUpload(workoutResult));
        }

        finish();
        useDialogOutTransition();
    }

    private WorkoutResult createClassWorkoutResult() {
        WorkoutResult workoutResult = null;

        // A found class with a zero or negative duration produces no result, while a missing class
        // uses this default of 30 minutes.
        int duration = 30;
        if (fitnessClass != null) {
            duration = fitnessClass.getDurationMinutes();
        }
        // A result needs a positive duration, a class type with a non-empty tag, a user profile
        // and a positive points-per-minute rate; if any of these is missing, the method returns
        // null and nothing is saved.
        if (duration > 0 && classType != null && classType.getTag() != null && !classType.getTag().isEmpty()) {
            double estimatedPointsPerMin = classType.getPointsPerMinute();
            CustomFitProfile profile = userdata.getProfile();

            if (profile != null && estimatedPointsPerMin > 0) {
                workoutResult = new WorkoutResult();
                // The completed date comes from the selected time plus one hour, while the created
                // date further down is the current time.
                workoutResult.setCompletedDate(ValraVanHelpers.parseDateToString(scheduledTime));
                workoutResult.setClassCommitmentTag(classType.getTag());
                workoutResult.setTrackingResult(EnvironmentConfiguration.CLASS_TRACKING_TYPE);
                workoutResult.setDurationMinutes(duration);
                workoutResult.setImageUrl(classType.getImageUri());
                workoutResult.setWorkoutDescription(classType.getDescription());

                workoutResult.setPrimaryGoal(classType.getPrimaryFitnessGoal());
                // Only the first secondary goal is kept; an empty or null list leaves the
                // secondary goal unset.
                if (classType.getSecondaryFitnessGoals() != null && classType.getSecondaryFitnessGoals().size() > 0){
                    workoutResult.setSecondaryGoal(classType.getSecondaryFitnessGoals().get(0));
                }

                DateTime dt = new DateTime();
                workoutResult.setCreatedDate(ValraVanHelpers.parseDateToString(dt));
            }
        }

        // Saving here means the caller receives a result that is already stored.
        if (workoutResult != null) {
            workoutDB.saveWorkoutResult(workoutResult);
        }

        return workoutResult;
    }

    @Click(R.id.class_not_attended)
    void notAttended() {
        onBackPressed();
    }

    /**
     * Returns the label of the first checked button, looking in radioItems1 before radioItems2.
     * Each child is cast to RadioButton, so both layouts must hold only RadioButtons or the cast
     * throws.
     */
    String getCheckedValue(){
        for (int i = 0; i < radioItems1.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioItems1.getChildAt(i);
            if (rb.isChecked()){
                return rb.getText().toString();
            }
        }

        for (int i = 0; i < radioItems2.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioItems2.getChildAt(i);
            if (rb.isChecked()){
                return rb.getText().toString();
            }
        }

        return "";
    }

    /**
     * view must be one of the RadioButtons; every button in both groups is unchecked before the
     * clicked one is checked again.
     */
    void clearRadioSelections(View view) {
        RadioButton clickedRadioButton = (RadioButton) view;

        for (int i = 0; i < radioItems1.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioItems1.getChildAt(i);
            rb.setChecked(false);
        }

        for (int i = 0; i < radioItems2.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioItems2.getChildAt(i);
            rb.setChecked(false);
        }

        // check the clicked radio button so only one stays selected
        clickedRadioButton.setChecked(true);
    }
}
