/*
 * Wraps a try workout response: the template details and the user's workout, plus a success flag.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * This class is used to parse try workout JSON response
 */

public class TryWorkoutResponseModel implements Serializable {

    TryWorkoutPreference templateDetails;
    Workout userWorkout;

    /**
     * Defaults to true, so objects from the no-argument constructor count as successful. The
     * boolean constructor lets a caller set the flag while the template and workout stay null.
     */
    private boolean isSuccess = true;

    public TryWorkoutResponseModel() {
    }

    public TryWorkoutResponseModel(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public TryWorkoutPreference getTemplateDetails() {
        return templateDetails;
    }

    public void setTemplateDetails(TryWorkoutPreference templateDetails) {
        this.templateDetails = templateDetails;
    }

    public Workout getUserWorkout() {
        return userWorkout;
    }

    public void setUserWorkout(Workout userWorkout) {
        this.userWorkout = userWorkout;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
