/*
 * Serializable holder for one goal record; all eight fields, including the dates, status and
 * value, are kept as plain strings and are not parsed or checked.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class Goal implements Serializable {

    /**
     * createdUtc and updateUtc stay as received text; nothing here turns them into dates or checks
     * their format.
     */
    private String createdUtc;
    private String goalStatus;
    private String goalType;
    /**
     * goalValue is a String, so any numeric use needs parsing by the caller.
     */
    private String goalValue;
    /**
     * originalTargetDate and targetDate are separate fields; setTargetDate changes only targetDate
     * and leaves the original as it was.
     */
    private String originalTargetDate;
    private String targetDate;
    private String updateUtc;
    private String userId;

    public String getCreatedUtc() {
        return createdUtc;
    }

    public void setCreatedUtc(String createdUtc) {
        this.createdUtc = createdUtc;
    }

    public String getGoalStatus() {
        return goalStatus;
    }

    public void setGoalStatus(String goalStatus) {
        this.goalStatus = goalStatus;
    }

    public String getGoalType() {
        return goalType;
    }

    public void setGoalType(String goalType) {
        this.goalType = goalType;
    }

    public String getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(String goalValue) {
        this.goalValue = goalValue;
    }

    public String getOriginalTargetDate() {
        return originalTargetDate;
    }

    public void setOriginalTargetDate(String originalTargetDate) {
        this.originalTargetDate = originalTargetDate;
    }

    public String getTargetDate() {
        return targetDate;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    public String getUpdateUtc() {
        return updateUtc;
    }

    public void setUpdateUtc(String updateUtc) {
        this.updateUtc = updateUtc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
