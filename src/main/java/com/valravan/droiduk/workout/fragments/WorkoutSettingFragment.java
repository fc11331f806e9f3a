/*
 * Shows a workout's sections and exercise sets in an expandable list and lets the user edit a
 * single set. loadContent resolves the workout on a background thread, and renderContent builds
 * the adapter on the main thread. A tap on a set row stores the tapped position, set and slot,
 * then opens EditExerciseSetDialogFragment. onAgreeSet applies the dialog's values to that stored
 * selection, and checkAndSave persists the workout depending on how it was created, then posts
 * UpdateWorkoutEvent.
 */
package com.valravan.droiduk.workout.fragments;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.support.events.workout.UpdateWorkoutEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutSettingsExpandableAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_workout_settings)
public class WorkoutSettingFragment extends ToolbarBaseFragment implements EditExerciseSetDialogFragment.AgreeSetClickListener {

    @FragmentArg("workout")
    Workout workoutExtra;

    @ViewById(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Edits are made directly on this object, and the same object is saved and posted in
     * checkAndSave.
     */
    Workout workout;

    @FragmentArg("workoutID")
    int workoutID = -1;

    @Bean(value = WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDB;

    WorkoutSettingsExpandableAdapter mAdapter;

    /**
     * Kept so that a second tap while the dialog is visible does not open another one.
     */
    EditExerciseSetDialogFragment editExerciseSetDialogFragment;

    /**
     * Selection from the last tapped set row; onAgreeSet relies on these three fields still
     * describing the row the dialog was opened for.
     */
    int selectedPosition;
    ExerciseSet exerciseSet;

    WorkoutExercise workoutExercise;

    @AfterViews
    void setup() {
        loadContent();
    }

    /**
     * workoutExtra must be non-null. Setting workoutID also means any later loadContent reloads
     * this id from the database.
     */
    public void updateData(Workout workoutExtra) {
        this.workout = workoutExtra;
        this.workoutID = workout.getId();

        if (mAdapter != null) {
            // clear runs on the caller's thread, and refreshAdapter then queues the reload on the
            // main thread.
            mAdapter.clear();
            refreshAdapter();
        }
    }

    /**
     * Runs off the main thread, so the database read does not block the UI. renderContent is
     * reached even when the activity is finishing, and it is guarded there by the getActivity
     * check.
     */
    @Background
    void loadContent() {
        if (workoutID > -1) {
            workout = workoutDB.get(workoutID);
        }
        if (workout == null) {
            if (workoutExtra != null) {
                workout = workoutExtra;
            } else {
                Activity activity = getActivity();
                if (activity != null)
                    activity.finish();
            }
        }
        renderContent();
    }

    @UiThread
    void refreshAdapter() {
        mAdapter.refreshData(workout);
    }

    @UiThread
    void renderContent() {
        // The fragment may be detached by the time the background load finishes.
        if (getActivity() != null) {
            mAdapter = new WorkoutSettingsExpandableAdapter(getActivity(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For timed workouts, every row tap shows the information dialog instead of an
                    // editor.
                    if (workout.isTimed()) {
                        showGeneralDialog(R.string.timed_workouts, R.string.timed_workouts_details);
                    } else {
                        // getChildAdapterPosition returns -1 for a view that has no adapter
                        // position, and that case is filtered out below.
                        int position = mRecyclerView.getChildAdapterPosition(v);
                        // View type 2 is an exercise set row
                        if (position > -1 && mAdapter.getItemViewType(position) == 2) {
                            if (editExerciseSetDialogFragment == null || !editExerciseSetDialogFragment.isVisible()) {
                                selectedPosition = position;
                                exerciseSet = (ExerciseSet) mAdapter.getItemAt(position);
                                workoutExercise = mAdapter.getSlotBySet(position);


                                Exercise exercise = mAdapter.getExercise(workoutExercise.getSelectedExerciseTag());
                                String name = "";
                                if (exercise != null) {
                                    name = exercise.getName();
                                }

                                // Taken when the workout is premium and the slot does not show
                                // weight. A premium slot that shows weight, or any non-premium
                                // workout, goes on to open the editor.
                                if (workout.isPremiumType() && (!workout.isPremiumType() || !workoutExercise.isShowWeight())) {
                                    showGeneralDialog(R.string.premium_workouts, R.string.premium_workouts_details);
                                } else {
                                    editExerciseSetDialogFragment = EditExerciseSetDialogFragment_.builder()
                                            .exerciseSet(exerciseSet)
                                            .exerciseName(name)
                                            .workoutExercise(workoutExercise)
                                            .isPremium(workout.isPremiumType())
                                            .build();
                                    editExerciseSetDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NPWidget_Holo_NumberPicker);
                                    // Request code 101 names this fragment as the dialog's target;
                                    // the result comes back through the AgreeSetClickListener
                                    // implementation.
                                    editExerciseSetDialogFragment.setTargetFragment(WorkoutSettingFragment.this, 101);
                                    getCoreActivity().executeFragment(editExerciseSetDialogFragment);
                                }
                            }
                        }
                    }
                }
            }, workout);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mAdapter);

            //populate data once it has been loaded
            mAdapter.setData(workout.getSections());
        }
    }

    /**
     * NO_CHANGE leaves everything untouched. Otherwise, only the fields the slot shows are
     * written, and rest is always written. Example: with updateAll on a slot that shows only reps
     * and has 3 sets, reps 10 and rest 60 give all 3 sets reps 10 and rest 60, while duration and
     * weight are unchanged.
     */
    @Override
    public void onAgreeSet(DialogFragment dialog, int duration, int rest, int reps, double weight, boolean updateAll, int changeType) {
        if (changeType != EditExerciseSetDialogFragment.NO_CHANGE) {
            if (updateAll) {
                List<ExerciseSet> exerciseSets = workoutExercise.getSets();
                for (int count = 0; count < exerciseSets.size(); count++) {
                    if (workoutExercise.isShowDuration())
                        exerciseSets.get(count).setDurationSeconds(duration);
                    if (workoutExercise.isShowReps())
                        exerciseSets.get(count).setReps(reps);
                    if (workoutExercise.isShowWeight())
                        exerciseSets.get(count).setWeightKg(weight);
                    exerciseSets.get(count).setRestSeconds(rest);
                    mAdapter.refreshSlot(selectedPosition);
                }
            } else {
                if (workoutExercise.isShowDuration())
                    exerciseSet.setDurationSeconds(duration);
                if (workoutExercise.isShowReps())
                    exerciseSet.setReps(reps);
                if (workoutExercise.isShowWeight())
                    exerciseSet.setWeightKg(weight);
                exerciseSet.setRestSeconds(rest);
                mAdapter.refreshSet(selectedPosition);
            }
            checkAndSave(changeType);
        }
    }

    /**
     * Creation type 1 is updated on every change. Type 0 is stored only on WEIGHT_CHANGE: id 0
     * means it has not been saved yet, so it is created; otherwise it is updated. OTHER_CHANGE
     * saves nothing here. The UpdateWorkoutEvent is posted in every case.
     */
    void checkAndSave(int changeType) {
        // Creation type 1: premade workout, 0: custom workout
        if (workout.getWorkoutCreationType() == 1) {
            workoutDB.update(workout);
            getBaseActionBarActivity().updateWorkout(workout);
        } else if (workout.getWorkoutCreationType() == 0) {
            if (changeType == EditExerciseSetDialogFragment.WEIGHT_CHANGE) {
                if (workout.getId() != 0) {
                    workoutDB.update(workout);
                    getBaseActionBarActivity().updateWorkout(workout);
                } else {
                    Workout newWorkout = workoutDB.create(workout);
                    // Copying the new id back sends the next weight edit down the update path
                    // instead of creating the workout again.
                    workout.setId(newWorkout.getId());
                    getBaseActionBarActivity().createCFWorkout(workout);
                }
            } else if (changeType == EditExerciseSetDialogFragment.OTHER_CHANGE) {
            }
        }
        EventBus.getDefault().post(new UpdateWorkoutEvent(workout));
    }

}
