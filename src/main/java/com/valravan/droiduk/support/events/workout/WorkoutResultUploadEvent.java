/*
 * Pairs a success flag with the WorkoutResult it concerns. Both come from the constructor, and
 * either can later be replaced through its setter, so a receiver reads whatever values were set
 * last.
 */
package com.valravan.droiduk.support.events.workout;

import com.valravan.droiduk.support.models.WorkoutResult;

public class WorkoutResultUploadEvent {
    boolean success;
    WorkoutResult workoutResult;


    public WorkoutResultUploadEvent(boolean success,WorkoutResult workoutResult){
        this.success = success;
        this.workoutResult = workoutResult;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public WorkoutResult getWorkoutResult() {
        return workoutResult;
    }

    public void setWorkoutResult(WorkoutResult workoutResult) {
        this.workoutResult = workoutResult;
    }
}
