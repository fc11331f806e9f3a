/*
 * Mutable holder for a float intensity and a string tag, built through the implicit empty
 * constructor. Intensity stays 0.0f and the tag stays null until the setters run.
 */
package com.valravan.droiduk.support.events;

public class WorkoutIntensityAvailableEvent {
    float workoutIntensity;
    String workoutTag;

    public float getWorkoutIntensity() {
        return workoutIntensity;
    }

    public void setWorkoutIntensity(float workoutIntensity) {
        this.workoutIntensity = workoutIntensity;
    }


    public String getWorkoutTag() {
        return workoutTag;
    }

    public void setWorkoutTag(String workoutTag) {
        this.workoutTag = workoutTag;
    }
}
