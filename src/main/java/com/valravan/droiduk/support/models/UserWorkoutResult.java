/*
 * Plain serializable, Jackson-mapped workout result. It holds duration minute and second counts, a
 * completion date string, calorie burn, training time and weight lifted.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped, so the payload can carry more fields than these six without
 * failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class UserWorkoutResult implements Serializable {

    private int durationMinute;
    private int durationSecond;
    private String completionDate;
    private int calorieBurn;
    private int trainingTime;
    private double weightLifted;

    public int getDurationMinute() {
        return durationMinute;
    }

    /**
     * Jackson names the property from the method, durationMinute, not from the plural parameter
     * name; setDurationSecond works the same way.
     */
    public void setDurationMinute(int durationMinutes) {
        this.durationMinute = durationMinutes;
    }

    public int getDurationSecond() {
        return durationSecond;
    }

    public void setDurationSecond(int durationSeconds) {
        this.durationSecond = durationSeconds;
    }

    public String getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
    }

    public int getCalorieBurn() {
        return calorieBurn;
    }

    public void setCalorieBurn(int calorieBurn) {
        this.calorieBurn = calorieBurn;
    }

    public int getTrainingTime() {
        return trainingTime;
    }

    public void setTrainingTime(int trainingTime) {
        this.trainingTime = trainingTime;
    }

    public double getWeightLifted() {
        return weightLifted;
    }

    public void setWeightLifted(double weightLifted) {
        this.weightLifted = weightLifted;
    }
}
