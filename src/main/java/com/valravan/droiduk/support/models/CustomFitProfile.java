package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Jackson skips JSON properties this class does not declare, so new server fields do not break
 * parsing. OrmLite keys the table on userId, so each user has at most one stored profile row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class CustomFitProfile {

    /**
     * The user's primary goal
     */
    @DatabaseField
    private int primaryGoal;
    /**
     * The user's secondary goal
     */
    @DatabaseField
    private int secondaryGoal;
    /**
     * Number of weekly workouts the user should have
     */
    @DatabaseField
    private int numberOfWeeklyWorkouts;
    /**
     * The user's training style
     */
    @DatabaseField
    private int trainingStyle;
    /**
     * The user's experience level
     */
    @DatabaseField
    private int experienceLevel;
    /**
     * Maximum number of exercises
     */
    @DatabaseField
    private int maximumExerciseCount;
    /**
     * User's normal length of session
     */
    @DatabaseField
    private int averageLengthOfSession;
    /**
     * User's session length variant
     */
    @DatabaseField
    private int sessionLengthVariant;
    /**
     * User's unique ID
     */
    @DatabaseField(id = true)
    private String userId;
    /**
     * The staff ID associated with this profile.
     */
    @DatabaseField
    private String staffId;
    /**
     * Target points and points per day as objectives for the plan
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private PointsTarget targetPoints;
    /**
     * Both points targets are stored as Java-serialized blobs in a single column. PointsTarget
     * must stay Serializable, and changing its fields can make older stored rows unreadable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private PointsTarget targetPointsPerDay;
    /**
     * Start date of the plan
     */
    @DatabaseField
    private String startDate;
    /**
     * Number of weeks in a block
     */
    @DatabaseField
    private int trainingBlockLengthWeeks;
    /**
     * End date of the plan
     */
    @DatabaseField
    private String endDate;
    /**
     * Whether the user skipped the custom fit or it was completed
     */
    @DatabaseField(canBeNull = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean skippedCustomFit = true;

    /**
     * Determines whether or not the user has accepted the Terms and Conditions
     */
    @DatabaseField
    private boolean acceptedTermsAndConditions;

    /**
     *  Date when the user accepted terms and conditions.
     */
    @DatabaseField
    private String acceptedTermsAndConditionsOnDate;

    /**
     * Whether alternative workout options are set
     */
    @DatabaseField
    private boolean hasAlternativeWorkoutOptionsSet;

    /**
     * Determines whether suggested slots or actual booking slots should be displayed.
     */
    private int slotType;
    /**
     * Boolean flag indicating if the questionnaire should not be copied.
     */
    private boolean DoNotCopy;

    /**
     * DateOfBirth as a string.
     */
    private String DateOfBirth;

    /**
     * Weight as a string.
     */
    private String Weight;

    /**
     * Gender as a string.
     */
    private String Gender;
    /**
     * Goal, style and level values are held as plain ints. No setter here checks them against a
     * range.
     */
    public int getPrimaryGoal() {
        return primaryGoal;
    }
    public void setPrimaryGoal(int primaryGoal) {
        this.primaryGoal = primaryGoal;
    }
    public int getSecondaryGoal() {
        return secondaryGoal;
    }
    public void setSecondaryGoal(int secondaryGoal) {
        this.secondaryGoal = secondaryGoal;
    }
    public int getNumberOfWeeklyWorkouts() {
        return numberOfWeeklyWorkouts;
    }
    public void setNumberOfWeeklyWorkouts(int numberOfWeeklyWorkouts) {
        this.numberOfWeeklyWorkouts = numberOfWeeklyWorkouts;
    }
    public int getTrainingStyle() {
        return trainingStyle;
    }
    public void setTrainingStyle(int trainingStyle) {
        this.trainingStyle = trainingStyle;
    }
    public int getExperienceLevel() {
        return experienceLevel;
    }
    public void setExperienceLevel(int experienceLevel) {
        this.experienceLevel = experienceLevel;
    }
    public int getMaximumExerciseCount() {
        return maximumExerciseCount;
    }
    public void setMaximumExerciseCount(int maximumExerciseCount) {
        this.maximumExerciseCount = maximumExerciseCount;
    }
    public int getAverageLengthOfSession() {
        return averageLengthOfSession;
    }
    public void setAverageLengthOfSession(int averageLengthOfSession) {
        this.averageLengthOfSession = averageLengthOfSession;
    }
    public int getSessionLengthVariant() {
        return sessionLengthVariant;
    }
    public void setSessionLengthVariant(int sessionLengthVariant) {
        this.sessionLengthVariant = sessionLengthVariant;
    }
    /**
     * userId is the row id. It has to be set before the profile is stored, and changing it makes a
     * later save address a different row.
     */
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getStaffId() {
        return staffId;
    }
    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }
    public PointsTarget getTargetPoints() {
        return targetPoints;
    }
    public void setTargetPoints(PointsTarget targetPoints) {
        this.targetPoints = targetPoints;
    }
    public PointsTarget getTargetPointsPerDay() {
        return targetPointsPerDay;
    }
    public void setTargetPointsPerDay(PointsTarget targetPointsPerDay) {
        this.targetPointsPerDay = targetPointsPerDay;
    }
    /**
     * Plan dates are kept as strings and never parsed here, so their format is whatever the caller
     * supplies.
     */
    public String getStartDate() {
        return startDate;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    /**
     * No relation between this length and the start and end dates is enforced here.
     */
    public int getTrainingBlockLengthWeeks() {
        return trainingBlockLengthWeeks;
    }
    public void setTrainingBlockLengthWeeks(int trainingBlockLengthWeeks) {
        this.trainingBlockLengthWeeks = trainingBlockLengthWeeks;
    }
    public String getEndDate() {
        return endDate;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    /**
     * This can be null even though a new object starts as true. The column allows null, and a null
     * read from JSON or the database is kept as is. NON_NULL leaves a null value out of written
     * JSON. Check for null before unboxing.
     */
    public Boolean getSkippedCustomFit() {
        return skippedCustomFit;
    }
    public void setSkippedCustomFit(Boolean skippedCustomFit) {
        this.skippedCustomFit = skippedCustomFit;
    }

    public boolean isAcceptedTermsAndConditions() {
        return acceptedTermsAndConditions;
    }

    public void setAcceptedTermsAndConditions(boolean acceptedTermsAndConditions) {
        this.acceptedTermsAndConditions = acceptedTermsAndConditions;
    }

    public String getAcceptedTermsAndConditionsOnDate() {
        // A missing date comes back as an empty string, so callers never receive null. They also
        // cannot tell an unset date from a stored empty one.
        return acceptedTermsAndConditionsOnDate == null ? "" : acceptedTermsAndConditionsOnDate;
    }

    public void setAcceptedTermsAndConditionsOnDate(String acceptedTermsAndConditionsOnDate) {
        this.acceptedTermsAndConditionsOnDate = acceptedTermsAndConditionsOnDate;
    }

    public boolean isHasAlternativeWorkoutOptionsSet() {
        return hasAlternativeWorkoutOptionsSet;
    }

    public void setHasAlternativeWorkoutOptionsSet(boolean hasAlternativeWorkoutOptionsSet) {
        this.hasAlternativeWorkoutOptionsSet = hasAlternativeWorkoutOptionsSet;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }
    /**
     * get DoNotCopy value.
     */
    public boolean isDoNotCopy() {
        // The field name is capitalised. With default Jackson visibility, its JSON name comes from
        // the accessor ("doNotCopy"), so renaming the getter or setter changes the JSON key.
        return DoNotCopy;
    }
    /**
     * set DoNotCopy value.
     */
    public void setDoNotCopy(boolean doNotCopy) {
        DoNotCopy = doNotCopy;
    }
    /**
     * get DateOfBirth string.
     */
    public String getDateOfBirth() {
        return DateOfBirth;
    }
    /**
     * set DateOfBirth string.
     */
    public void setDateOfBirth(String dateOfBirth) {
        DateOfBirth = dateOfBirth;
    }
    /**
     * get Weight string.
     */
    public String getWeight() {
        return Weight;
    }
    /**
     * set Weight string.
     */
    public void setWeight(String weight) {
        Weight = weight;
    }
    /**
     * get Gender string.
     */
    public String getGender() {
        return Gender;
    }
    /**
     * set Gender string.
     */
    public void setGender(String gender) {
        Gender = gender;
    }
}
