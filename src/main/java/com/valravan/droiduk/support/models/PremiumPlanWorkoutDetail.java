/*
 * Holds one workout in a premium plan as read from the get premium plan response, and turns its
 * results into display metrics. canLogOrStart compares the stored state code with WorkoutStateEnum
 * values. Both generatePlanUserWorkoutMetrics overloads build the same two UserMetrics entries,
 * calories and training time: one reads the stored UserWorkoutResult and the other reads a
 * WorkoutResult passed in. Unknown JSON keys are ignored, and the methods marked JsonIgnore are
 * kept out of Jackson's mapping.
 */
package com.valravan.droiduk.support.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.enums.WorkoutStateEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to parse premium plan workout details for get premium plan JSON response
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class PremiumPlanWorkoutDetail implements Serializable {
    String refTemplateId;
    String name;
    String description;
    String imageUrl;
    Workout userWorkout;
    int durationMinutes;
    /**
     * Raw state code, held as an int rather than as the enum, so any int from the response is
     * accepted and is only compared with WorkoutStateEnum.getValue() results.
     */
    int planWorkoutState;
    private String userWorkoutModifiedDate;
    private ArrayList<Integer> trainingStyles;
    private UserWorkoutResult userWorkoutResult;
    private String workoutCompleteText;

    /**
     * True only when the state code equals the PLANNED, UNLOCKED or REPLANNED value; any other
     * code gives false.
     */
    @JsonIgnore
    public boolean canLogOrStart() {
        return getPlanWorkoutState() == WorkoutStateEnum.PLANNED.getValue() || getPlanWorkoutState() == WorkoutStateEnum.UNLOCKED.getValue() || getPlanWorkoutState() == WorkoutStateEnum.REPLANNED.getValue();
    }

    /**
     * Returns an empty list when no UserWorkoutResult is stored. Otherwise it returns two entries
     * in a fixed order, calories first and training time second, with each value turned into text
     * by String.valueOf. Metric labels are not set here, unlike the overload that takes a
     * WorkoutResult.
     */
    @JsonIgnore
    public List<UserMetrics> generatePlanUserWorkoutMetrics(Context context) {
        List<UserMetrics> userMetricsList = new ArrayList<>();

        UserWorkoutResult userWorkoutResult = getUserWorkoutResult();
        if (userWorkoutResult != null) {
            UserMetrics userMetrics = new UserMetrics();
            // Names and units come from the string resources of the given context, so the context
            // must be non-null and the text follows its resource configuration.
            userMetrics.setMetricName(context.getResources().getString(R.string.CALORIES_BURNED));
            userMetrics.setMetricType("PlanWorkoutCalories");
            userMetrics.setLatestValue(String.valueOf(userWorkoutResult.getCalorieBurn()));
            // Calories carry an empty unit string rather than null.
            userMetrics.setUnit("");
            userMetricsList.add(userMetrics);

            UserMetrics userMetrics1 = new UserMetrics();
            userMetrics1.setMetricName(context.getResources().getString(R.string.CF_TRAINING_TIME));
            userMetrics1.setMetricType("PlanWorkoutTrainingTime");
            userMetrics1.setLatestValue(String.valueOf(userWorkoutResult.getDurationSecond()));
            userMetrics1.setUnit(context.getResources().getString(R.string.min));
            userMetricsList.add(userMetrics1);
        }
        return userMetricsList;
    }

    /**
     * Builds the same two entries from the given WorkoutResult and also sets each metric's label
     * to the same resource text as its name. The stored userWorkoutResult is not read. There is no
     * null check, so workoutResult must be non-null or the first read throws NullPointerException.
     */
    @JsonIgnore
    public List<UserMetrics> generatePlanUserWorkoutMetrics(Context context, WorkoutResult workoutResult) {
        List<UserMetrics> userMetricsList = new ArrayList<>();

        UserMetrics userMetrics = new UserMetrics();
        userMetrics.setMetricName(context.getResources().getString(R.string.CALORIES_BURNED));
        userMetrics.setMetricLabel(context.getResources().getString(R.string.CALORIES_BURNED));
        userMetrics.setMetricType("PlanWorkoutCalories");
        userMetrics.setLatestValue(String.valueOf(workoutResult.getCalorieBurn()));
        userMetrics.setUnit("");
        userMetricsList.add(userMetrics);

        UserMetrics userMetrics1 = new UserMetrics();
        userMetrics1.setMetricName(context.getResources().getString(R.string.CF_TRAINING_TIME));
        userMetrics1.setMetricLabel(context.getResources().getString(R.string.CF_TRAINING_TIME));
        userMetrics1.setMetricType("PlanWorkoutTrainingTime");
        userMetrics1.setLatestValue(String.valueOf(workoutResult.getDurationSeconds()));
        userMetrics1.setUnit(context.getResources().getString(R.string.min));
        userMetricsList.add(userMetrics1);

        return userMetricsList;
    }

    public String getUserWorkoutModifiedDate() {
        return userWorkoutModifiedDate;
    }

    public void setUserWorkoutModifiedDate(String userWorkoutModifiedDate) {
        this.userWorkoutModifiedDate = userWorkoutModifiedDate;
    }

    public String getRefTemplateId() {
        return refTemplateId;
    }

    public void setRefTemplateId(String refTemplateId) {
        this.refTemplateId = refTemplateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<Integer> getTrainingStyles() {
        return trainingStyles;
    }

    public void setTrainingStyles(ArrayList<Integer> trainingStyles) {
        this.trainingStyles = trainingStyles;
    }

    public Workout getUserWorkout() {
        return userWorkout;
    }

    public void setUserWorkout(Workout userWorkout) {
        this.userWorkout = userWorkout;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public int getPlanWorkoutState() {
        return planWorkoutState;
    }

    public void setPlanWorkoutState(int planWorkoutState) {
        this.planWorkoutState = planWorkoutState;
    }

    public UserWorkoutResult getUserWorkoutResult() {
        return userWorkoutResult;
    }

    public void setUserWorkoutResult(UserWorkoutResult userWorkoutResult) {
        this.userWorkoutResult = userWorkoutResult;
    }

    public String getWorkoutCompleteText() {
        return workoutCompleteText;
    }

    public void setWorkoutCompleteText(String workoutCompleteText) {
        this.workoutCompleteText = workoutCompleteText;
    }
}
