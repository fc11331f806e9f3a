/*
 * Carries a success flag and a List_Workout, both fixed at construction. Nothing links the two, so
 * receivers check each one separately.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.containers.List_Workout;

public class GenerateCustomWorkoutEvent
{
    private boolean success;

    private List_Workout listWorkout;

    public GenerateCustomWorkoutEvent(boolean success, List_Workout listWorkout)
    {
        this.success = success;
        this.listWorkout = listWorkout;
    }

    public boolean isSuccess() {
        return success;
    }

    public List_Workout getListWorkout() {
        return listWorkout;
    }
}
