/*
 * Holds the activity tracking summary read from JSON: week, day and trend figures as TrackingData
 * objects, plus lifetime totals as ints. The class only stores values. Getters return the held
 * objects, setters replace them, and unknown JSON keys are dropped.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * This class is used to parse tracking summary JSON
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackingSummary implements Serializable {

    /**
     * The start date stays the raw string from the response; it is not parsed here.
     */
    private String startDate;
    private TrackingData currentWeek;
    private TrackingData lastWeek;
    private TrackingData trend;
    /**
     * The lifetime counts stay 0 when their keys are missing because they are primitive ints,
     * while the TrackingData fields stay null instead.
     */
    private int lifetimeTotal;
    private int lifetimeTotalCalorieBurn;

    /**
     * Day and week figures sit in separate TrackingData objects. These capitalised field names
     * differ from the lowerCamel getters and setters that wrap them.
     */
    private TrackingData CurrentDay;
    private TrackingData CalorieBurnDay;
    private TrackingData CalorieBurnWeek;

    /**
     * Step counts follow the same day and week split as the calorie burn entries.
     */
    private TrackingData StepsDay;
    private TrackingData StepsWeek;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public TrackingData getLastWeek() {
        return lastWeek;
    }

    public void setLastWeek(TrackingData lastWeek) {
        this.lastWeek = lastWeek;
    }

    public TrackingData getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(TrackingData currentWeek) {
        this.currentWeek = currentWeek;
    }

    public TrackingData getTrend() {
        return trend;
    }

    public void setTrend(TrackingData trend) {
        this.trend = trend;
    }

    public int getLifetimeTotal() {
        return lifetimeTotal;
    }

    public void setLifetimeTotal(int lifetimeTotal) {
        this.lifetimeTotal = lifetimeTotal;
    }

    public TrackingData getCurrentDay() {
        return CurrentDay;
    }

    public void setCurrentDay(TrackingData currentDay) {
        CurrentDay = currentDay;
    }

    public TrackingData getCalorieBurnDay() {
        return CalorieBurnDay;
    }

    public void setCalorieBurnDay(TrackingData calorieBurnDay) {
        CalorieBurnDay = calorieBurnDay;
    }

    public TrackingData getCalorieBurnWeek() {
        return CalorieBurnWeek;
    }

    public void setCalorieBurnWeek(TrackingData calorieBurnWeek) {
        CalorieBurnWeek = calorieBurnWeek;
    }

    public TrackingData getStepsDay() {
        return StepsDay;
    }

    public void setStepsDay(TrackingData stepsDay) {
        StepsDay = stepsDay;
    }

    public TrackingData getStepsWeek() {
        return StepsWeek;
    }

    public void setStepsWeek(TrackingData stepsWeek) {
        StepsWeek = stepsWeek;
    }

    public int getLifetimeTotalCalorieBurn() {
        return lifetimeTotalCalorieBurn;
    }

    public void setLifetimeTotalCalorieBurn(int lifetimeTotalCalorieBurn) {
        this.lifetimeTotalCalorieBurn = lifetimeTotalCalorieBurn;
    }
}
