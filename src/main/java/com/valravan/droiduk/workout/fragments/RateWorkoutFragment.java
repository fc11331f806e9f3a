/*
 * Rating screen for a finished workout, layered on RatingFragment: it retitles the screen, shows
 * the actual workout time and turns the attended button into a log-workout action. Submitting
 * stores the chosen mood on the WorkoutResult, posts an analytics event, saves the result,
 * overwrites the stored workout progress and queues an upload job. It then either finishes the
 * host activity or dismisses itself and refreshes the exercise-set screen. The annotated fields
 * are filled by RateWorkoutFragment_ before setupWorkoutFragment runs.
 */
package com.valravan.droiduk.workout.fragments;

import android.util.SparseArray;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ExerciseSetActivity;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.WorkoutResultUpload;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.RatingFragment;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.rate_workout)
public class RateWorkoutFragment extends RatingFragment {
    @FragmentArg
    WorkoutResult workoutResult;

    @FragmentArg
    String workoutName;

    /**
     * Defaults to true; passing false through the builder selects the dismiss-and-refresh path in
     * submitResult.
     */
    @FragmentArg
    boolean finishActivity = true;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDatabase;

    @ViewById(R.id.actualTime)
    TextView actualTime;

    @ViewById(R.id.class_attended)
    Button attendedButton;

    @Pref
    ValraVanPreferences_ preferences;

    /**
     * RateWorkoutFragment_ calls this right after the parent's setup, so these lines override the
     * inherited title and button state.
     */
    @AfterViews
    void setupWorkoutFragment() {
        title.setText(getResources().getString(R.string.BOOKING_RATE_TITLE));
        shareSubject = workoutName;
        class_not_attended.setEnabled(false);
        // Formats the result's actual time with Util.formattedClock and appends " mins".
        actualTime.setText(Util.formattedClock(workoutResult.getActualTime()) + " mins");
        attendedButton.setText(R.string.WORKOUT_CONTEXT_LOG_WORKOUT);
    }

    @Click(R.id.class_attended)
    void submitResult() {
        // The mood is whatever rating option is currently checked in the parent's radio groups.
        final String mood = getCheckedValue();
        workoutResult.setMood(mood);
        reportAttendance(mood);
        // Saved locally before any upload is queued, so the result is stored even when no upload
        // follows.
        workoutDatabase.saveWorkoutResult(workoutResult);
        // Overwrites the workoutProgress preference once the result has been logged.
        preferences.workoutProgress().put("");
        CoreActivity activity = (CoreActivity) getActivity();
        // The upload job is queued only while a CoreActivity is attached and the result has no
        // tag; a tagged result is saved locally only.
        if (activity != null && workoutResult.getTag() == null)
            activity.getManager().addJobInBackground(new WorkoutResultUpload(workoutResult));
        // true finishes the whole host activity; false keeps it open, closes this dialog and has
        // ExerciseSetActivity refresh its fragment.
        if (finishActivity) {
            ((CoreActivity) getActivity()).finishActivity();
        } else {
            dismiss();
            ((ExerciseSetActivity)getActivity()).refreshFragment();
        }
    }

    /**
     * Builds custom dimensions keyed by integer resource indices: booking type, mood, and the
     * result's created and completed dates.
     */
    private void reportAttendance(String mood) {
        SparseArray<String> map = new SparseArray<String>();
        map.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_workout));
        map.put(getResources().getInteger(R.integer.ga_dimension_mood), mood);
        map.put(getResources().getInteger(R.integer.ga_dimension_start_date), workoutResult.getCreatedDate());
        map.put(getResources().getInteger(R.integer.ga_dimension_end_date), workoutResult.getCompletedDate());
        // Posted on the default EventBus; the event carries screen name, action, workout name as
        // label, and the dimension map.
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_rating),
                getResources().getString(R.string.ga_action_booking_rated), workoutName, map));
    }
}
