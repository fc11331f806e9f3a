/*
 * Reports one stage of deleting a WorkoutResult as a status code paired with the result it
 * concerns. The constructor fixes both values and there are no setters.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.WorkoutResult;

public class WorkoutResultDeleteEvent {


    /**
     * These status codes are the plain values 1, 2 and 3, not bit flags, so compare them with
     * equality. The constructor does not check status against them.
     */
    public static final int WR_TO_DELETE        = 0x00000001;
    public static final int WR_DELETE_SUCCESS   = 0x00000002;
    public static final int WR_DELETE_FAILED    = 0x00000003;
    private WorkoutResult workoutResult;
    private int status;

    public WorkoutResultDeleteEvent(int status , WorkoutResult workoutResult) {
        this.status     = status;
        this.workoutResult  = workoutResult;
    }

    public WorkoutResult getWorkoutResult() {
        return workoutResult;
    }

    public int getStatus() {
        return status;
    }
}
