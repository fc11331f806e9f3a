/*
 * Pairs a long calorie-burn value with a string tag. The constructor fixes both and there are no
 * setters, so each instance is only read after it is built.
 */
package com.valravan.droiduk.support.events;

public class WorkoutCalorieBurnCalculationEvent {

    private long workoutCalorieBurn;
    private String tag;


    public long getWorkoutCalorieBurn() {
        return workoutCalorieBurn;
    }

    public WorkoutCalorieBurnCalculationEvent(long workoutCalorieBurn, String tag) {
        this.workoutCalorieBurn = workoutCalorieBurn;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
