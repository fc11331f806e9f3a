/*
 * Option sheet for a superset that reuses the behaviour of WorkoutExerciseOptionsFragment while
 * relabelling the remove and duplicate buttons for supersets. settings opens the set editor with
 * the superset index added to the workout and exercise extras. replaceExercise records the
 * superset index on the host activity before the inherited replacement runs.
 */
package com.valravan.droiduk.workout.fragments;

import android.content.Intent;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ExerciseSetActivity_;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.workout.WorkoutDetailActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.workout_exercise_share_sheet)
public class WorkoutSupersetOptionsFragment extends WorkoutExerciseOptionsFragment {

    @ViewById(R.id.exercise_option_duplicate)
    Button exercise_duplicate;

    @FragmentArg
    int supersetIndex;

    @AfterViews
    void setupSupersetOptions()
    {
        // exercise_remove is inherited; this runs after the views are bound, so both buttons
        // exist.
        exercise_remove.setText(getString(R.string.WORKOUT_SLOT_DETAIL_DELETE_SUPERSET));
        exercise_duplicate.setText(getString(R.string.WORKOUT_SLOT_DETAIL_DUPLICATE_SUPERSET));
    }

    @Override
    void settings()
    {
        Intent i = ExerciseSetActivity_.intent(getActivity()).get();
        i.putExtra("workoutID", workout.getId());
        i.putExtra("workoutExerciseIndex", workoutExercise.getIndex());
        i.putExtra("completedSetsIndex", completedSetsIndex);
        // The extra supersetIndex passes the fragment argument through, so the editor knows which
        // superset member to edit.
        i.putExtra("supersetExerciseIndex", supersetIndex);
        // In read-only mode, the editor is started for a result with confirmSave set, so the host
        // receives a WORKOUT_SET_EDIT result; otherwise it is started normally.
        if (readOnly) {
            i.putExtra("confirmSave", true);
            ((CoreActivity) getActivity()).startActivityForResult(i, ValraVanHelpers.WORKOUT_SET_EDIT);
        } else {
            ((CoreActivity) getActivity()).startActivity(i);
        }
        ((CoreActivity)getActivity()).useSlideInTransition();

        // The sheet closes after the editor launches, whichever branch ran.
        dismissMe();
    }

    @Override
    protected void replaceExercise()
    {
        ((WorkoutDetailActivity)getActivity()).setSupersetIndex(supersetIndex);
        // The activity already holds the superset index when the inherited replacement runs.
        super.replaceExercise();
    }
}
