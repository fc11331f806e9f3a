/*
 * Records one scheduled workout for a user, both as an ORMLite table row and as a Jackson-mapped
 * JSON object. A booking is built from a Workout plus a start time in epoch milliseconds, which
 * ValraVanHelpers turns into a string. The plan stage tag is kept only for workouts whose creation
 * type is 2. isSame matches bookings by workout id and start time, while equals compares the
 * string fields and ignores the database id, tag and workoutID.
 */
package com.valravan.droiduk.support.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class WorkoutBooking implements Serializable {

    /**
     * Assigned by ORMLite on insert; unlike workoutID it is not JsonIgnore'd, so it appears in
     * JSON output and can be read from input.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Unique column: the database rejects a second row with the same tag on insert.
     */
    @DatabaseField(unique = true)
    private String tag;

    @JsonIgnore
    @DatabaseField
    private int workoutID;

    @DatabaseField
    private String refPlanStageTag;

    @DatabaseField(canBeNull = true)
    private String userId;

    @DatabaseField(canBeNull = true)
    private String clubTag;

    @DatabaseField
    private String userWorkoutTag;

    @DatabaseField
    private String startTimeUtc;

    @DatabaseField(canBeNull = true)
    private String completedTimeUtc;

    @DatabaseField(canBeNull = true)
    private String mood;

    @DatabaseField(canBeNull = true)
    private String workoutResultTag;

    /**
     * Copies six fields only: id stays 0, and refPlanStageTag, completedTimeUtc, mood and
     * workoutResultTag stay null, so the copy does not equal a source that has those set and never
     * counts as a plan booking.
     */
    public WorkoutBooking(WorkoutBooking obj) {
        this.tag = obj.getTag();
        this.workoutID = obj.getWorkoutID();
        this.userId = obj.getUserId();
        this.clubTag = obj.getClubTag();
        this.userWorkoutTag = obj.getUserWorkoutTag();
        this.startTimeUtc = obj.getStartTimeUtc();
    }

    public WorkoutBooking() {
    }

    /**
     * scheduledTime is epoch milliseconds, as Joda DateTime takes it. It is stored as the string
     * that ValraVanHelpers.parseDateToString returns.
     */
    public WorkoutBooking(Workout workout, long scheduledTime, String refPlanStageTag) {
        this.workoutID = workout.getId();
        this.setUserWorkoutTag(workout.getTag());
        // new DateTime(long) uses the default time zone before parseDateToString formats it;
        // isSame and equals later compare this exact string, so both sides must pass through the
        // same formatting.
        this.setStartTimeUtc(ValraVanHelpers.parseDateToString(new DateTime(scheduledTime)));
        // For any other creation type the passed refPlanStageTag is dropped and the field stays
        // null, so isPlanWorkoutBooking returns false.
        if(workout.getWorkoutCreationType()==2) { // Plan
            this.refPlanStageTag = refPlanStageTag;
        }
    }

    /**
     * JsonIgnore stops Jackson from treating this setter as a scheduledTime property; it
     * overwrites startTimeUtc using the same conversion as the constructor.
     */
    @JsonIgnore
    public void setScheduledTime(long time){
        this.setStartTimeUtc(ValraVanHelpers.parseDateToString(new DateTime(time)));
    }

    public String getWorkoutResultTag() {
        return workoutResultTag;
    }

    public void setWorkoutResultTag(String workoutResultTag) {
        this.workoutResultTag = workoutResultTag;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClubTag() {
        return clubTag;
    }

    public void setClubTag(String clubTag) {
        this.clubTag = clubTag;
    }

    public String getUserWorkoutTag() {
        return userWorkoutTag;
    }

    public void setUserWorkoutTag(String userWorkoutTag) {
        this.userWorkoutTag = userWorkoutTag;
    }

    public String getStartTimeUtc() {
        return startTimeUtc;
    }

    public void setStartTimeUtc(String startTimeUtc) {
        this.startTimeUtc = startTimeUtc;
    }

    public String getCompletedTimeUtc() {
        return completedTimeUtc;
    }

    public void setCompletedTimeUtc(String completedTimeUtc) {
        this.completedTimeUtc = completedTimeUtc;
    }

    public int getWorkoutID() {
        return workoutID;
    }

    public void setWorkoutID(int workoutID) {
        this.workoutID = workoutID;
    }

    public String getRefPlanStageTag() {
        return refPlanStageTag;
    }

    public void setRefPlanStageTag(String refPlanStageTag) {
        this.refPlanStageTag = refPlanStageTag;
    }

    /**
     * Looser than equals: two bookings match when workoutID is equal and startTimeUtc is equal or
     * null on both, whatever their users or results; a null argument throws NullPointerException.
     */
    @JsonIgnore
    public boolean isSame(WorkoutBooking that){
        if (workoutID != that.workoutID) return false;
        return !(startTimeUtc != null ? !startTimeUtc.equals(that.startTimeUtc) : that.startTimeUtc != null);

    }

    /**
     * True only when refPlanStageTag is non-empty and contains the substring "||", e.g. "abc"
     * gives false and "abc||2" gives true.
     */
    @JsonIgnore
    public boolean isPlanWorkoutBooking(){
        return (!TextUtils.isEmpty(refPlanStageTag)) && (refPlanStageTag.contains("||"));
    }

    /**
     * instanceof lets a subclass instance compare equal; id, tag and workoutID take no part, so
     * bookings for different workouts with matching strings are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WorkoutBooking)) return false;

        WorkoutBooking that = (WorkoutBooking) o;

        if (clubTag != null ? !clubTag.equals(that.clubTag) : that.clubTag != null) return false;
        if (completedTimeUtc != null ? !completedTimeUtc.equals(that.completedTimeUtc) : that.completedTimeUtc != null)
            return false;
        if (mood != null ? !mood.equals(that.mood) : that.mood != null) return false;
        if (startTimeUtc != null ? !startTimeUtc.equals(that.startTimeUtc) : that.startTimeUtc != null)
            return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (userWorkoutTag != null ? !userWorkoutTag.equals(that.userWorkoutTag) : that.userWorkoutTag != null)
            return false;
        if (workoutResultTag != null ? !workoutResultTag.equals(that.workoutResultTag) : that.workoutResultTag != null)
            return false;
        if (refPlanStageTag != null ? !refPlanStageTag.equals(that.refPlanStageTag) : that.refPlanStageTag != null)
            return false;

        return true;
    }

    /**
     * Hashes seven of the eight fields equals compares, leaving out refPlanStageTag; every hashed
     * field is also compared, so equal bookings still get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (clubTag != null ? clubTag.hashCode() : 0);
        result = 31 * result + (userWorkoutTag != null ? userWorkoutTag.hashCode() : 0);
        result = 31 * result + (startTimeUtc != null ? startTimeUtc.hashCode() : 0);
        result = 31 * result + (completedTimeUtc != null ? completedTimeUtc.hashCode() : 0);
        result = 31 * result + (mood != null ? mood.hashCode() : 0);
        result = 31 * result + (workoutResultTag != null ? workoutResultTag.hashCode() : 0);
        return result;
    }
}
