/*
 * Bundles skill, intensity, calorie burn and a calculated flag, all filled through setters. The
 * tag and id have no setters, so only the two-argument constructor can set them.
 */
package com.valravan.droiduk.support.events;

public class WorkoutSkillIntensityAndCalorieCalculationEvent {

    int skill;
    float intensity;
    long calorieBurn;
    boolean calorieCalculated;
    private int id;

    public int getSkill() {
        return skill;
    }

    public void setSkill(int skill) {
        this.skill = skill;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public long getCalorieBurn() {
        return calorieBurn;
    }

    public void setCalorieBurn(long calorieBurn) {
        this.calorieBurn = calorieBurn;
    }

    public boolean isCalorieCalculated() {
        return calorieCalculated;
    }

    public void setCalorieCalculated(boolean calorieCalculated) {
        this.calorieCalculated = calorieCalculated;
    }

    private String tag;

    public String getTag() {
        return tag;
    }

    /**
     * Leaves tag null and id zero for good, because no setter can change them later.
     */
    public WorkoutSkillIntensityAndCalorieCalculationEvent(){

    }

    public int getId() {
        return id;
    }

    /**
     * Fixes the tag and id that label this event. Skill, intensity and calorie burn start at zero
     * and calorieCalculated starts false until the setters fill them in.
     */
    public WorkoutSkillIntensityAndCalorieCalculationEvent(String tag,int id) {
        this.tag = tag;
        this.id = id;
    }
}
