/*
 * Carries the WorkoutResult passed to the constructor. There is no setter, so the stored reference
 * is always the one given.
 */
package com.valravan.droiduk.support.events.workout;

import com.valravan.droiduk.support.models.WorkoutResult;

public class ExerciseHistoryOpenEvent {
    private WorkoutResult workoutResult;

    public ExerciseHistoryOpenEvent(WorkoutResult result){
        this.workoutResult = result;
    }

    public WorkoutResult getWorkoutResult() {
        return workoutResult;
    }
}
