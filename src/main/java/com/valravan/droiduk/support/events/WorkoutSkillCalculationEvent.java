/*
 * Carries one int skill value, built empty, that reads zero until its setter runs.
 */
package com.valravan.droiduk.support.events;

public class WorkoutSkillCalculationEvent {
    private int workoutSkill;

    public int getWorkoutSkill() {
        return workoutSkill;
    }

    public void setWorkoutSkill(int workoutSkill) {
        this.workoutSkill = workoutSkill;
    }
}
