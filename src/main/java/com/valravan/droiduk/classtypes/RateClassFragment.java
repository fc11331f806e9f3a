/*
 * Dialog that asks the user to rate a class they attended. It saves the chosen mood on the day
 * event, queues server uploads, stores a suggested repeat of the class one week later, reports
 * analytics, then closes and finishes the host activity. setupClassFragment runs after the views
 * are bound. It either completes a missing DayEvent or ClassBooking from fitnessClass and
 * selectedDay, or cancels the dialog when no booking can be built. submitResult relies on that
 * booking existing.
 */
package com.valravan.droiduk.classtypes;

import android.util.SparseArray;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.CreateCommitment;
import com.valravan.droiduk.support.jobs.WorkoutResultUpload;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.week.RatingFragment;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.joda.time.DateTime;

@EFragment(R.layout.rate_class)
public class RateClassFragment extends RatingFragment {

    @Bean
    DayEventDatabase eventDB;

    @FragmentArg
    FitnessClass fitnessClass;

    @FragmentArg
    DayEvent dayEvent;

    @FragmentArg
    Club club;

    @FragmentArg
    DateTime selectedDay;

    @AfterViews
    void setupClassFragment() {
        // Besides the title, this sets shareSubject to the class type's name, which RatingFragment
        // can use when sharing.
        title.setText(getResources().getString(R.string.BOOKING_RATE_TITLE));

        if (fitnessClass != null) {
            shareSubject = fitnessClass.getClassType().getName();
        }

        if (fitnessClass != null) {
            // A DayEvent is created only when a fitnessClass argument exists. An existing booking
            // is never replaced; only a missing one is built from the class and selectedDay,
            // together with its start time and duration.
            if (dayEvent == null) {
                dayEvent = new DayEvent();
            }

            if (dayEvent.getClassBooking() == null) {
                dayEvent.setClassBooking(new ClassBooking(fitnessClass, selectedDay));
                dayEvent.setEventStartTime(fitnessClass.getStartTime(selectedDay).getMillis());
                dayEvent.setEventDuration(fitnessClass.getDurationMinutes());
            }
        }

        // Cancels when no booking could be assembled, for example when neither fitnessClass nor a
        // dayEvent with a booking was passed.
        if (dayEvent == null || dayEvent.getClassBooking() == null) {
            getDialog().cancel();
        }
    }

    @Click(R.id.cancelButton)
    void didntAttend() {
        closeDialog();
    }

    @Click(R.id.doneButton)
    void submitResult() {
        // The mood is set first, so the local save and both upload jobs all carry the user's
        // rating.
        dayEvent.getClassBooking().setMood(getCheckedValue());
        eventDB.save(dayEvent);
        uploadToServer(dayEvent);
        createSuggestedEvent(dayEvent);
        uploadWorkoutResult(dayEvent.getClassBooking());

        reportAnalytics();

        closeDialog();
        ((CoreActivity) getActivity()).finishActivity();
    }

    private void uploadWorkoutResult(ClassBooking classBooking) {
        WorkoutResult result = createWorkoutResult(classBooking, fitnessClass);

        ValraVanApplication ctx = ValraVanApplication.getInstance();
        JobManager jobManager = ctx.getJobManager();
        String accessToken = ctx.getAccessToken();
        // Jobs are queued only when a non-empty access token exists. Without one, the rating stays
        // only in the local database.
        if (accessToken != null && !accessToken.isEmpty()) {
            WorkoutResultUpload job = new WorkoutResultUpload(result);
            job.setOauthToken(accessToken);
            jobManager.addJob(job);
        }
    }

    protected void uploadToServer(DayEvent dayEvent) {
        ValraVanApplication ctx = ValraVanApplication.getInstance();
        JobManager jobManager = ctx.getJobManager();
        String accessToken = ctx.getAccessToken();
        if (accessToken != null && !accessToken.isEmpty()) {

            CreateCommitment createCommitmentJob = null;
            // A class booking takes precedence; a workout booking is used only when no class
            // booking is set.
            if (dayEvent.getClassBooking() != null) {
                createCommitmentJob = new CreateCommitment(
                        dayEvent.getClassBooking());
            }
            else if (dayEvent.getWorkoutBooking() != null) {
                createCommitmentJob = new CreateCommitment(
                        dayEvent.getWorkoutBooking());
            }

            if (createCommitmentJob != null) {
                createCommitmentJob.setOauthToken(accessToken);
                jobManager.addJob(createCommitmentJob);
            }
        }
    }

    private void reportAnalytics() {
        SparseArray<String> dimensions = new SparseArray<String>();

        String classTypeTag = "";

        if (fitnessClass != null) {
            classTypeTag = fitnessClass.getClassTypeTag();
            // Dimension slots are keyed by integer resources. The club line that follows reads
            // club directly, so the club argument is required.
            dimensions.put(getResources().getInteger(R.integer.ga_dimension_class_id), fitnessClass.getId());
        }

        dimensions.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_workout));
        dimensions.put(getResources().getInteger(R.integer.ga_dimension_club), club.getClubName());

        dimensions.put(getResources().getInteger(R.integer.ga_dimension_start_date), ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventStartTime())));
        dimensions.put(getResources().getInteger(R.integer.ga_dimension_end_date), ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventEndTime())));

        EventBus.getDefault()
                .post(
                        new AnalyticsEvent(
                                getResources().getString(R.string.ga_screen_booking),
                                getResources().getString(R.string.ga_action_booking_create),
                                classTypeTag, dimensions));
    }

    private void createSuggestedEvent(DayEvent dayEvent) {
        DayEvent suggestedClassEvent = new DayEvent();

        // Set start time one week later
        suggestedClassEvent.setEventStartTime(dayEvent.getEventStartTime() + 7 * 24 * 60 * 60 * 1000);

        // The shift is 7*24*60*60*1000 = 604,800,000 ms. That fits in an int before being added to
        // the long start time.
        DateTime classTime = new DateTime(suggestedClassEvent.getEventStartTime());
        String classTimeString = ValraVanHelpers.parseDateToString(classTime);

        // Only future suggestions are stored. A class rated more than a week after it started
        // would yield a suggestion in the past, and that suggestion is skipped.
        if (classTime.getMillis() >= DateTime.now().getMillis()) {
            if (dayEvent.getClassBooking() != null) {
                ClassBooking suggestedClassBooking = new ClassBooking(dayEvent.getClassBooking());
                suggestedClassBooking.setClassStartTimeUtc(classTimeString);

                suggestedClassEvent.setClassBooking(suggestedClassBooking);
                suggestedClassEvent.setEventDuration(dayEvent.getEventDuration());
            }

            // Marked as suggested in both branches, whether or not the source event had a class
            // booking to copy.
            suggestedClassEvent.setSuggested(true);

            eventDB.save(suggestedClassEvent);
        }
    }
}
