/*
 * Describes one user metric as a row stored by ORMLite and as a Jackson-mapped object, keyed by
 * its metric tag. It carries a unit, the latest and personal-best values with their dates as
 * strings, and display settings such as label, category, section and filter state. String
 * constants name the metric types, categories and a tag that callers compare against metricType.
 * The @JsonIgnore predicates at the end test metricType against those constants so callers can
 * branch on a metric's kind. Two flags, isParent and isPersonalBest, live only in memory and are
 * not columns.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class UserMetrics implements Serializable {

    /**
     * This is a tag value, not a type: "ClubVisit" has no trailing s, so it never equals
     * METRIC_TYPE_CLUB_VISITS and cannot be used in its place.
     */
    public static final String METRIC_TAG_CLUB_VISITS = "ClubVisit";

    public static final String METRIC_CATEGORY_PERFORMANCE = "Performance";

    /**
     * Type strings that the predicates below compare against metricType by their string values,
     * not their constant names; EXERCISE_METRES, for example, holds "ExerciseMeters".
     */
    public static final String METRIC_TYPE_BODY_FAT = "BodyFat";
    public static final String METRIC_TYPE_HEIGHT = "Height";
    public static final String METRIC_TYPE_HEART_RATE = "HeartRate";
    public static final String METRIC_TYPE_STEPS = "Steps";
    public static final String METRIC_TYPE_BODY_WEIGHT = "BodyWeight";
    public static final String METRIC_TYPE_CLUB_VISITS = "ClubVisits";
    public static final String METRIC_TYPE_INTENSITY = "Intensity";
    public static final String METRIC_TYPE_TRAINING_TIME = "TrainingTime";
    public static final String METRIC_TYPE_EXERCISE_WEIGHT = "ExerciseWeight";
    public static final String METRIC_TYPE_EXERCISE_REPS = "ExerciseReps";
    public static final String METRIC_TYPE_EXERCISE_METRES = "ExerciseMeters";
    public static final String METRIC_TYPE_SKILL = "Skill";
    public static final String METRIC_TYPE_ACTIVE_CALORIE = "Calories";
    public static final String METRIC_TYPE_WORKOUT_CALORIE = "WorkoutCalories";
    public static final String METRIC_TYPE_BLOOD_PRESSURE = "BloodPressure";
    public static final String METRIC_TYPE_WAIST_HEIGHT_RATIO = "WaistHeightRatio";
    public static final String METRIC_TYPE_WORKOUT_TIME = "WorkoutTime";
    public static final String METRIC_TYPE_PEAK_FLOW_LUNG_CAPACITY = "LungCapacity";
    public static final String METRIC_TYPE_STEP_CALORIE = "StepCalories";

    /**
     * These are the four types isPlanMetric accepts. The two PLAN_WORKOUT types below are tested
     * only by isPlanWorkoutMetric, so no type satisfies both predicates.
     */
    public static final String METRIC_TYPE_PLAN_WEIGHT_LIFTED = "PlanWeightLifted";
    public static final String METRIC_TYPE_PLAN_CALORIES = "PlanCaloriesBurned";
    public static final String METRIC_TYPE_PLAN_WORKOUTS_COMPLETED = "PlanWorkoutsCompleted";
    public static final String METRIC_TYPE_PLAN_TRAINING_TIME = "PlanTrainingTime";

    public static final String METRIC_TYPE_PLAN_WORKOUT_CALORIES = "PlanWorkoutCalories";
    public static final String METRIC_TYPE_PLAN_WORKOUT_TRAINING_TIME = "PlanWorkoutTrainingTime";

    /**
     * Primary key: ORMLite identifies the row by this tag, so two objects with the same tag refer
     * to the same row.
     */
    @DatabaseField(id = true)
    private String metricTag;
    @DatabaseField
    private String unit;
    @DatabaseField
    private String metricName;
    /**
     * Values and dates are stored as text, and this class does no parsing, so numeric or date
     * comparison needs a conversion wherever the values are used.
     */
    @DatabaseField
    private String personalBestValue;
    @DatabaseField
    private String personalBestValueDate;
    @DatabaseField
    private String latestValue;
    @DatabaseField
    private String latestValueDate;
    /**
     * Defaults to true only for a newly built object; a row read back gets whatever boolean was
     * stored.
     */
    @DatabaseField
    private boolean isFilterActive = true;
    @DatabaseField
    private String metricType;
    @DatabaseField
    private String metricLabel;
    @DatabaseField
    private String metricCategory;
    /**
     * This is an int column, so an unset section reads back as 0 rather than null.
     */
    @DatabaseField
    private int metricSection;
    @DatabaseField
    private String metricRefTag;
    /**
     * Stored with the row, unlike isPersonalBest below, which is kept only in memory.
     */
    @DatabaseField
    private boolean showPB;

    private boolean isParent;
    private boolean isPersonalBest;

    public boolean isParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public String getMetricTag() {
        return metricTag;
    }

    public void setMetricTag(String metricTag) {
        this.metricTag = metricTag;
    }

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public String getMetricType() {
        return metricType;
    }

    public void setMetricType(String metricType) {
        this.metricType = metricType;
    }

    public String getMetricLabel() {
        return metricLabel;
    }

    public void setMetricLabel(String metricLabel) {
        this.metricLabel = metricLabel;
    }

    public String getMetricCategory() {
        return metricCategory;
    }

    public void setMetricCategory(String metricCategory) {
        this.metricCategory = metricCategory;
    }

    public String getMetricRefTag() {
        return metricRefTag;
    }

    public void setMetricRefTag(String metricRefTag) {
        this.metricRefTag = metricRefTag;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPersonalBestValue() {
        return personalBestValue;
    }

    public void setPersonalBestValue(String personalBestValue) {
        this.personalBestValue = personalBestValue;
    }

    public String getPersonalBestValueDate() {
        return personalBestValueDate;
    }

    public void setPersonalBestValueDate(String personalBestValueDate) {
        this.personalBestValueDate = personalBestValueDate;
    }

    public String getLatestValue() {
        return latestValue;
    }

    public void setLatestValue(String latestValue) {
        this.latestValue = latestValue;
    }

    public String getLatestValueDate() {
        return latestValueDate;
    }

    public void setLatestValueDate(String latestValueDate) {
        this.latestValueDate = latestValueDate;
    }

    public boolean isPersonalBest() {
        return isPersonalBest;
    }

    public void setIsPersonalBest(boolean isPersonalBest) {
        this.isPersonalBest = isPersonalBest;
    }

    public boolean isFilterActive() {
        return isFilterActive;
    }

    public void setIsFilterActive(boolean isFilterActive) {
        this.isFilterActive = isFilterActive;
    }

    public boolean isShowPB() {
        return showPB;
    }

    public void setShowPB(boolean showPB) {
        this.showPB = showPB;
    }

    public int getMetricSection() {
        return metricSection;
    }

    public void setMetricSection(int metricSection) {
        this.metricSection = metricSection;
    }

    @JsonIgnore
    public boolean isPlanMetric(){
        // Exact, case-sensitive match against the four plan types. Precondition: metricType is
        // non-null, because equals is called on it directly.
        return getMetricType().equals(METRIC_TYPE_PLAN_CALORIES) ||
                getMetricType().equals(METRIC_TYPE_PLAN_TRAINING_TIME) ||
                getMetricType().equals(METRIC_TYPE_PLAN_WEIGHT_LIFTED) ||
                getMetricType().equals(METRIC_TYPE_PLAN_WORKOUTS_COMPLETED);
    }

    @JsonIgnore
    public boolean isPlanWorkoutMetric(){
        // Case-sensitive, so "PlanWorkoutCalories" matches and "planworkoutcalories" does not.
        // Like isPlanMetric, it needs a non-null metricType.
        return getMetricType().equals(METRIC_TYPE_PLAN_WORKOUT_CALORIES) ||
                getMetricType().equals(METRIC_TYPE_PLAN_WORKOUT_TRAINING_TIME);
    }

    @JsonIgnore
    public boolean isWorkoutTimeMetric(){
        // Unlike the plan checks, this test is null-safe and ignores case. Both "workouttime" and
        // "WORKOUTTIME" return true, and a null type returns false.
        return getMetricType() != null && getMetricType().equalsIgnoreCase(METRIC_TYPE_WORKOUT_TIME);
    }

    @JsonIgnore
    public boolean isWeightBasedMetric(){
        // Same null-safe, case-insensitive test, here for "ExerciseWeight"; a "BodyWeight" metric
        // does not match.
        return getMetricType() != null && getMetricType().equalsIgnoreCase(METRIC_TYPE_EXERCISE_WEIGHT);
    }

    @JsonIgnore
    public boolean isBodyWeightMetric(){
        // Same null-safe, case-insensitive test for "BodyWeight"; an "ExerciseWeight" metric does
        // not match.
        return getMetricType() != null && getMetricType().equalsIgnoreCase(METRIC_TYPE_BODY_WEIGHT);
    }
}
