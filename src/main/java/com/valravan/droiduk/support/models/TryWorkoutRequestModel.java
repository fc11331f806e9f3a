/*
 * Carries the chosen preference filter for a workout request as four single int codes. They are
 * set at construction and can be changed through setters.
 */
package com.valravan.droiduk.support.models;

/**
 * This class holds the workout preference filter for requesting workouts
 */

public class TryWorkoutRequestModel {

    private int primaryGoal;
    private int experienceLevel;
    private int averageLengthOfSession;
    private int trainingStyle;

    /**
     * All four parameters are ints, so passing them out of order still compiles silently. The
     * order is primaryGoal, experienceLevel, averageLengthOfSession, trainingStyle, and there is
     * no no-argument constructor.
     */
    public TryWorkoutRequestModel(int primaryGoal, int experienceLevel, int averageLengthOfSession, int trainingStyle) {
        this.primaryGoal = primaryGoal;
        this.experienceLevel = experienceLevel;
        this.averageLengthOfSession = averageLengthOfSession;
        this.trainingStyle = trainingStyle;
    }

    public int getPrimaryGoal() {
        return primaryGoal;
    }

    public void setPrimaryGoal(int primaryGoal) {
        this.primaryGoal = primaryGoal;
    }

    public int getExperienceLevel() {
        return experienceLevel;
    }

    public void setExperienceLevel(int experienceLevel) {
        this.experienceLevel = experienceLevel;
    }

    public int getAverageLengthOfSession() {
        return averageLengthOfSession;
    }

    public void setAverageLengthOfSession(int averageLengthOfSession) {
        this.averageLengthOfSession = averageLengthOfSession;
    }

    public int getTrainingStyle() {
        return trainingStyle;
    }

    public void setTrainingStyle(int trainingStyle) {
        this.trainingStyle = trainingStyle;
    }
}
