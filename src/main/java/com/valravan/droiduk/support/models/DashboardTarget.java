/*
 * Holds a points target together with the date string it was created, which both constructors
 * stamp from the current time through ValraVanHelpers.parseDateToString. The type code and the
 * week flag are filled in only by the three-argument constructor or their setters.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.support.ValraVanHelpers;

import org.joda.time.DateTime;

/**
 * Model that represents the user's target points on the dashboard.
 * Consists of a target value and the date it was set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DashboardTarget {

    private int target;
    private String targetSetDate;

    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int TargetType;
    /**
     * Stays false unless the three-argument constructor or setIsWeekType sets it.
     */
    private boolean isWeekType;

    public DashboardTarget(int target) {
        this.target = target;
        this.targetSetDate = ValraVanHelpers.parseDateToString(DateTime.now());
    }

    public DashboardTarget(int target, int targetType, boolean isWeekType) {
        this.target = target;
        TargetType = targetType;
        this.isWeekType = isWeekType;
        this.targetSetDate = ValraVanHelpers.parseDateToString(DateTime.now());
    }

    public int getTarget() {
        return target;
    }
    public void setTarget(int target) {
        this.target = target;
    }

    public String getTargetSetDate() {
        return targetSetDate;
    }
    /**
     * Replaces the date stamped at construction; any string is taken with no format check.
     */
    public void setTargetSetDate(String targetSetDate) {
        this.targetSetDate = targetSetDate;
    }

    public int getTargetType() {
        return TargetType;
    }
    public void setTargetType(int targetType) {
        TargetType = targetType;
    }

    public boolean isWeekType() {
        return isWeekType;
    }

    public void setIsWeekType(boolean isWeekType) {
        this.isWeekType = isWeekType;
    }

}
