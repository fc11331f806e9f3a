/*
 * Declares two operations on a workout exercise option: storing a targeted WorkoutExercise and
 * triggering exercise selection.
 */
package com.valravan.droiduk.workout.support;

import com.valravan.droiduk.support.models.WorkoutExercise;

public interface WorkoutExerciseOptionActions {
    public void setTargetedWorkoutExercise(WorkoutExercise we);
    public void selectExercise();
}
