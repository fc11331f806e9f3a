/*
 * Option sheet for one exercise inside a workout. setup hides the buttons that do not apply, based
 * on the video URI, the instruction steps, the timed flag and the premium flag. Each click either
 * hands work to the host activity, or edits the workout argument and posts UpdateWorkoutEvent, and
 * then closes the sheet.
 */
package com.valravan.droiduk.workout.fragments;

import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ManageExerciseSetActivity_;
import com.valravan.droiduk.exercise.fragments.BaseExerciseOptionsFragment;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.workout.UpdateWorkoutEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.workout.support.WorkoutExerciseOptionActions;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.validator.routines.UrlValidator;

@EFragment(R.layout.workout_settings_exercise_share_sheet)
public class WorkoutSettingsExerciseOptionFragment extends BaseExerciseOptionsFragment {

    @ViewById
    Button find_alternatives;

    @ViewById
    Button remove_exercise;

    @ViewById
    Button manage_sets;

    @ViewById
    Button view_instructions;

    @ViewById
    Button watch_video;

    @FragmentArg("workout")
    Workout workout;

    @FragmentArg
    WorkoutExercise workoutExercise;

    /**
     * Stays -1 when the argument is absent; it is passed on unchanged to the set-management
     * screen.
     */
    @FragmentArg("workoutExerciseIndex")
    int exerciseIndex = -1;

    @FragmentArg("completedSetsIndex")
    int completedSetsIndex = -1;

    @FragmentArg("exercise")
    Exercise exercise;

    @FragmentArg("exerciseTag")
    String exerciseTag;

    @FragmentArg("timed")
    boolean timed;

    @AfterViews
    void setup() {
        // exercise is required; a missing argument would fail here before any button is
        // configured.
        setTitle(exercise.getName());

        find_alternatives.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.generate_workout_copy), null, null, null);

        // Commons-validator's default UrlValidator accepts only http, https and ftp URLs, so any
        // other scheme also hides the button.
        if (exercise.getVideoUri() == null || exercise.getVideoUri().isEmpty() || !UrlValidator.getInstance().isValid(exercise.getVideoUri())) {
            watch_video.setVisibility(View.GONE);
        }

        if (exercise.getSteps() == null || exercise.getSteps().length == 0) {
            view_instructions.setVisibility(View.GONE);
        }

        // Timed workouts hide all three editing options. Premium workouts keep "find alternatives"
        // but hide set management and removal. Only the remaining case gets icons on those two
        // buttons.
        if(timed) {
            manage_sets.setVisibility(View.GONE);
            remove_exercise.setVisibility(View.GONE);
            find_alternatives.setVisibility(View.GONE);
        } else if(workout.isPremiumType()) {
            manage_sets.setVisibility(View.GONE);
            remove_exercise.setVisibility(View.GONE);
        } else {
            remove_exercise.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.delete_copy_2), null, null, null);
            manage_sets.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.manage), null, null, null);
        }
    }

    /**
     * The host activity must implement WorkoutExerciseOptionActions, otherwise these casts throw
     * ClassCastException.
     */
    @Click(R.id.find_alternatives)
    void find_alternative() {
        ((WorkoutExerciseOptionActions) getActivity()).setTargetedWorkoutExercise(workoutExercise);
        ((WorkoutExerciseOptionActions) getActivity()).selectExercise();
        dismissMe();
    }

    @Click(R.id.watch_video)
    void watchVideo() {
        watchVideo(exercise);
    }

    @Click(R.id.view_instructions)
    void loadSteps() {
        loadSteps(exercise);
    }

    @Click(R.id.remove_exercise)
    void removeExercise() {
        // Changes the workout argument object in place, then publishes it with the second flag set
        // to true.
        workout.removeExercise(workoutExercise.getSectionID(), workoutExercise.getSlotID());
        EventBus.getDefault().post(new UpdateWorkoutEvent(workout, true));
        dismissMe();
    }

    @Click(R.id.manage_sets)
    void manageSets() {
        // Started from the activity instead of the fragment, so the result arrives in the
        // activity's onActivityResult under WORKOUT_SET_CHANGE.
        ManageExerciseSetActivity_.IntentBuilder_ intentBuilder = ManageExerciseSetActivity_.intent(getActivity()).exerciseTag(exerciseTag)
                .exerciseIndex(exerciseIndex)
                .workoutExtra(workout)
                .exerciseName(exercise.getName());
        getActivity().startActivityForResult(intentBuilder.get(), ValraVanHelpers.WORKOUT_SET_CHANGE);

        dismissMe();
    }
}
