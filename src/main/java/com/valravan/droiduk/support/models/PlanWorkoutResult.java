/*
 * Pairs one WorkoutResult with the plan, stage and workout template tags it belongs to, as a
 * serializable value.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Extra JSON properties are skipped instead of causing a mapping error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanWorkoutResult implements Serializable {
    private String planTag;
    private String stageTag;
    private String workoutTemplateTag;
    private WorkoutResult userWorkoutResult;

    /**
     * This is the only constructor and it sets all four fields at once; the setters allow later
     * changes.
     */
    public PlanWorkoutResult(String planTag, String stageTag, String workoutTemplateTag, WorkoutResult userWorkoutResult) {
        this.planTag = planTag;
        this.stageTag = stageTag;
        this.workoutTemplateTag = workoutTemplateTag;
        this.userWorkoutResult = userWorkoutResult;
    }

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

    public WorkoutResult getUserWorkoutResult() {
        return userWorkoutResult;
    }

    public void setUserWorkoutResult(WorkoutResult userWorkoutResult) {
        this.userWorkoutResult = userWorkoutResult;
    }
}
