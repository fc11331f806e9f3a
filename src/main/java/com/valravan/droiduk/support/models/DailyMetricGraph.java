/*
 * Holds a list of daily metric entries and two separate pairs of date strings, all set and read
 * through plain accessors. Nothing here parses or checks them, so any format, and any order of
 * start and end, is kept exactly as given.
 */
package com.valravan.droiduk.support.models;

import java.util.ArrayList;

/**
 * This model class holds the user's daily metrics for a graph over a date range.
 */
public class DailyMetricGraph {

    /**
     * Kept apart from startDate and endDate; no setter here links the two pairs.
     */
    private String metricStartDate;
    private String metricEndDate;
    private String endDate;
    private String startDate;
    private ArrayList<DailyMetric> userDailyMetric;

    public String getMetricStartDate() {
        return metricStartDate;
    }
    public void setMetricStartDate(String metricStartDate) {
        this.metricStartDate = metricStartDate;
    }
    public String getMetricEndDate() {
        return metricEndDate;
    }
    public void setMetricEndDate(String metricEndDate) {
        this.metricEndDate = metricEndDate;
    }
    public String getEndDate() {
        return endDate;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public String getStartDate() {
        return startDate;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    /**
     * Returns the stored list itself rather than a copy, so a caller's changes show up in this
     * object.
     */
    public ArrayList<DailyMetric> getUserDailyMetric() {
        return userDailyMetric;
    }
    public void setUserDailyMetric(ArrayList<DailyMetric> userDailyMetric) {
        this.userDailyMetric = userDailyMetric;
    }
}
