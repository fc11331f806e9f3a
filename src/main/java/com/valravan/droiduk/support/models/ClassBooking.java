/*
 * Represents one fitness class booking, both as an ORMLite row and as a JSON object Jackson reads
 * and writes. A booking is built by copying another booking or from a FitnessClass, whose start
 * time becomes a string through ValraVanHelpers. isSame matches the class slot by start time, type
 * and club, while equals compares nine fields, so two bookings for one slot can be the same
 * without being equal.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.joda.time.DateTime;

@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassBooking implements Serializable {
    /**
     * Generated by ORMLite as column _id and kept out of JSON. equals and hashCode ignore it.
     */
    @JsonIgnore
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * ORMLite marks this column unique, so no two rows may share a tag.
     */
    @DatabaseField(unique = true)
    private String tag;

    /**
     * Left out of equals and hashCode. A non-empty value is what hasAttended treats as attendance.
     */
    @DatabaseField(canBeNull = true)
    private String workoutResultTag;

    @DatabaseField(canBeNull = true)
    private String fitnessClassId;

    @DatabaseField
    private String classStartTimeUtc;

    @DatabaseField
    private String classTypeTag;

    @DatabaseField
    private String clubTag;

    @DatabaseField(canBeNull = true)
    private String studio;

    /**
     * JsonIgnore on both the field and the getter makes Jackson ignore the whole property, so the
     * user id is kept only in the local table and is never read from or written to JSON.
     */
    @JsonIgnore
    @DatabaseField(canBeNull = true)
    private String userId;

    @DatabaseField(canBeNull = true)
    private String visitTimeUtc;

    @DatabaseField(canBeNull = true)
    private String mood;

    public ClassBooking() {
    }

    /**
     * Copies only the class id, type, club, studio and user id, reading the private userId field
     * directly. Tag, start time, row id, workout result, visit time and mood stay unset, so the
     * copy is a fresh booking, not a clone.
     */
    public ClassBooking(ClassBooking booking) {

        this.fitnessClassId = booking.getFitnessClassId();
        this.classTypeTag = booking.getClassTypeTag();
        this.clubTag = booking.getClubTag();
        this.studio = booking.getStudio();
        this.userId = booking.userId;
    }

    public ClassBooking(FitnessClass fitnessClass) {

        this.fitnessClassId = fitnessClass.getId();
        this.setClassTypeTag(fitnessClass.getClassTypeTag());
        this.setClubTag(fitnessClass.getClubTag());
        // The result of getFutureStartTime is wrapped in a Joda DateTime so ValraVanHelpers can
        // format it as the stored start string.
        DateTime classTimeUtcFuture = new DateTime(fitnessClass.getFutureStartTime());

        String startTimeString = ValraVanHelpers.parseDateToString(classTimeUtcFuture);

        this.setClassStartTimeUtc(startTimeString);
    }

    //one which takes in a date
    public ClassBooking(FitnessClass fitnessClass, DateTime selectedDate) {
        this.fitnessClassId = fitnessClass.getId();
        this.setClassTypeTag(fitnessClass.getClassTypeTag());
        this.setClubTag(fitnessClass.getClubTag());
        // Unlike the one-argument constructor, the start time comes from getStartTime for the
        // given selectedDate.
        DateTime convertSelectedDate = new DateTime(fitnessClass.getStartTime(selectedDate));
        String startTimeString = ValraVanHelpers.parseDateToString(convertSelectedDate);
        this.setClassStartTimeUtc(startTimeString);
    }

    public String getFitnessClassId() {
        return fitnessClassId;
    }

    public void setFitnessClassId(String fitnessClassId) {
        this.fitnessClassId = fitnessClassId;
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

    public String getClassStartTimeUtc() {
        return classStartTimeUtc;
    }

    public void setClassStartTimeUtc(String classStartTimeUtc) {
        this.classStartTimeUtc = classStartTimeUtc;
    }

    public String getClassTypeTag() {
        return classTypeTag;
    }

    public void setClassTypeTag(String classTypeTag) {
        this.classTypeTag = classTypeTag;
    }

    public String getClubTag() {
        return clubTag;
    }

    public void setClubTag(String clubTag) {
        this.clubTag = clubTag;
    }

    public String getStudio() {
        return studio;
    }

    public void setStudio(String studio) {
        this.studio = studio;
    }

    @JsonIgnore
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVisitTimeUtc() {
        return visitTimeUtc;
    }

    public void setVisitTimeUtc(String visitTimeUtc) {
        this.visitTimeUtc = visitTimeUtc;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    @JsonIgnore
    public boolean hasAttended() {
        // Returns false for a null or empty workoutResultTag and true for any other value,
        // including whitespace.
        if (workoutResultTag == null || workoutResultTag.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public String getWorkoutResultTag() {
        return workoutResultTag;
    }

    public void setWorkoutResultTag(String workoutResultTag) {
        this.workoutResultTag = workoutResultTag;
    }

    @JsonIgnore
    public boolean isSame(ClassBooking classBooking) {
        boolean isSame = true;
        // Compares only start time, class type and club, each null-aware, so bookings that differ
        // in tag, studio, mood or visit time still match. The argument must not be null, since
        // every branch reads its fields.
        isSame = (classStartTimeUtc != null ? classStartTimeUtc.equals(classBooking.classStartTimeUtc) : classBooking.classStartTimeUtc == null)
                && (classTypeTag != null ? classTypeTag.equals(classBooking.classTypeTag) : classBooking.classTypeTag == null)
                && (clubTag != null ? clubTag.equals(classBooking.clubTag) : classBooking.clubTag == null);

        return isSame;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassBooking)) return false;

        ClassBooking that = (ClassBooking) o;

        // Compares nine fields with null-aware checks and leaves out id and workoutResultTag, so
        // saving a booking or marking it attended does not change its equality.
        if (classStartTimeUtc != null ? !classStartTimeUtc.equals(that.classStartTimeUtc) : that.classStartTimeUtc != null)
            return false;
        if (classTypeTag != null ? !classTypeTag.equals(that.classTypeTag) : that.classTypeTag != null)
            return false;
        if (clubTag != null ? !clubTag.equals(that.clubTag) : that.clubTag != null) return false;
        if (fitnessClassId != null ? !fitnessClassId.equals(that.fitnessClassId) : that.fitnessClassId != null)
            return false;
        if (mood != null ? !mood.equals(that.mood) : that.mood != null) return false;
        if (studio != null ? !studio.equals(that.studio) : that.studio != null) return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (visitTimeUtc != null ? !visitTimeUtc.equals(that.visitTimeUtc) : that.visitTimeUtc != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, in a fixed order with multiplier 31
        // and 0 for null, so equal bookings always hash alike.
        int result = tag != null ? tag.hashCode() : 0;
        result = 31 * result + (classStartTimeUtc != null ? classStartTimeUtc.hashCode() : 0);
        result = 31 * result + (classTypeTag != null ? classTypeTag.hashCode() : 0);
        result = 31 * result + (clubTag != null ? clubTag.hashCode() : 0);
        result = 31 * result + (studio != null ? studio.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (visitTimeUtc != null ? visitTimeUtc.hashCode() : 0);
        result = 31 * result + (mood != null ? mood.hashCode() : 0);
        result = 31 * result + (fitnessClassId != null ? fitnessClassId.hashCode() : 0);
        return result;
    }
}
