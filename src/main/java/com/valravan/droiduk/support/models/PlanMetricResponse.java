/*
 * Jackson-mapped response for one plan, stage and workout template, carrying the user's daily
 * metrics and two lists of master metrics. Its DailyMetric and UserMetrics entries are the types
 * MetricModel's copy constructors accept.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unknown properties in the source JSON are ignored, so extra fields do not break the mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanMetricResponse implements Serializable {

    /**
     * These tags identify which plan, stage and workout template the metrics belong to.
     */
    private String planTag;
    private String stageTag;
    private String workoutTemplateTag;
    /**
     * Any list absent from the JSON stays null, so callers must check before iterating.
     */
    private ArrayList<DailyMetric> userDailyMetric;
    private ArrayList<UserMetrics> userMasterMetric;
    /**
     * This list has the same element type as userMasterMetric but is held and returned separately.
     */
    private ArrayList<UserMetrics> userMasterMetricWorkoutTime;

    public String getPlanTag() {
        return planTag;
    }

    public void setPlanTag(String planTag) {
        this.planTag = planTag;
    }

    public String getStageTag() {
        return stageTag;
    }

    public void setStageTag(String stageTag) {
        this.stageTag = stageTag;
    }

    public String getWorkoutTemplateTag() {
        return workoutTemplateTag;
    }

    public void setWorkoutTemplateTag(String workoutTemplateTag) {
        this.workoutTemplateTag = workoutTemplateTag;
    }

    public ArrayList<DailyMetric> getUserDailyMetric() {
        return userDailyMetric;
    }

    public void setUserDailyMetric(ArrayList<DailyMetric> userDailyMetric) {
        this.userDailyMetric = userDailyMetric;
    }

    public ArrayList<UserMetrics> getUserMasterMetric() {
        return userMasterMetric;
    }

    public void setUserMasterMetric(ArrayList<UserMetrics> userMasterMetric) {
        this.userMasterMetric = userMasterMetric;
    }

    public ArrayList<UserMetrics> getUserMasterMetricWorkoutTime() {
        return userMasterMetricWorkoutTime;
    }

    public void setUserMasterMetricWorkoutTime(ArrayList<UserMetrics> userMasterMetricWorkoutTime) {
        this.userMasterMetricWorkoutTime = userMasterMetricWorkoutTime;
    }
}
