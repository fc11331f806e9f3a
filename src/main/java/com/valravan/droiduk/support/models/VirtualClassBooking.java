/*
 * Records a booking of a virtual class in its own ORMLite table, with a generated _id and a unique
 * tag, and maps it from JSON with unknown properties ignored. A booking points at its class both
 * by the class tag and by the class's local integer id. It also carries start and completion
 * times, studio, mood, provider and the tag of a linked workout result. One constructor books a
 * VirtualClass at a start time given in epoch milliseconds; another copies the class-level fields
 * of an existing booking. isSame matches on start time, class tag and provider only, while equals
 * and hashCode use nine fields.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown=true)
@DatabaseTable
public class VirtualClassBooking implements Serializable {

    @JsonIgnore
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @DatabaseField(unique = true)
    private String tag;
    /**
     * Excluded from JSON, so the user id is never taken from or sent in a payload; it is set only
     * through the setter or the copy constructor.
     */
    @JsonIgnore
    @DatabaseField(canBeNull = true)
    private String userId;
    @DatabaseField
    private String virtualClassTypeTag; //This is the tag of the VirtualClass
    @DatabaseField(canBeNull = true)
    private String studio;

    /**
     * Local ORMLite id of the VirtualClass, hidden from JSON. Because it is an int, it holds 0
     * rather than null when no id was set.
     */
    @JsonIgnore
    @DatabaseField(canBeNull = true)
    private int virtualClassId;

    /**
     * Times are stored as formatted strings, so equals and isSame compare exact text. Two strings
     * for the same instant in different formats do not match.
     */
    @DatabaseField
    private String classStartTimeUtc;
    @DatabaseField(canBeNull = true)
    private String classCompletedTimeUtc;
    @DatabaseField(canBeNull = true)
    private String mood;
    @DatabaseField(canBeNull = true)
    private String workoutResultTag;
    @DatabaseField
    private String provider;
    @DatabaseField
    private String lastModifiedDate;

    /**
     * No-argument constructor that Jackson and ORMLite use before filling the fields.
     */
    public VirtualClassBooking() {
    }

    /**
     * Takes the class id, tag and provider from virtualClass and leaves the tag, user id, studio,
     * mood and completion fields null. If the class was never stored, its id is 0, and that 0 is
     * copied.
     */
    public VirtualClassBooking(VirtualClass virtualClass, long startTimeInMs) {
        setVirtualClassId(virtualClass.getId());
        setVirtualClassTypeTag(virtualClass.getTag());
        setProvider(virtualClass.getProvider());
        // Joda's DateTime(long) reads the milliseconds as an instant in the default time zone, and
        // ValraVanHelpers formats the result into the stored string.
        setClassStartTimeUtc(ValraVanHelpers.parseDateToString(new DateTime(startTimeInMs)));
    }

    /**
     * Copies the class id, class tag, provider, studio and user id. The tag, start time,
     * completion time, mood, workout result tag and last modified date stay null on the copy.
     */
    public VirtualClassBooking(VirtualClassBooking virtualClassBooking) {
        setVirtualClassId(virtualClassBooking.getVirtualClassId());
        setVirtualClassTypeTag(virtualClassBooking.getVirtualClassTypeTag());
        setProvider(virtualClassBooking.getProvider());
        setStudio(virtualClassBooking.getStudio());
        userId = virtualClassBooking.userId;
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

    public String getVirtualClassTypeTag() {
        return virtualClassTypeTag;
    }

    public void setVirtualClassTypeTag(String virtualClassTypeTag) {
        this.virtualClassTypeTag = virtualClassTypeTag;
    }

    public String getStudio() {
        return studio;
    }

    public void setStudio(String studio) {
        this.studio = studio;
    }

    public String getClassStartTimeUtc() {
        return classStartTimeUtc;
    }

    public void setClassStartTimeUtc(String classStartTimeUtc) {
        this.classStartTimeUtc = classStartTimeUtc;
    }

    public String getClassCompletedTimeUtc() {
        return classCompletedTimeUtc;
    }

    public void setClassCompletedTimeUtc(String classCompletedTimeUtc) {
        this.classCompletedTimeUtc = classCompletedTimeUtc;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getWorkoutResultTag() {
        return workoutResultTag;
    }

    public void setWorkoutResultTag(String workoutResultTag) {
        this.workoutResultTag = workoutResultTag;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public int getVirtualClassId() {
        return virtualClassId;
    }

    public void setVirtualClassId(int virtualClassId) {
        this.virtualClassId = virtualClassId;
    }

    @JsonIgnore
    public boolean isSame(VirtualClassBooking virtualClassBooking){
        return (classStartTimeUtc != null ? classStartTimeUtc.equals(virtualClassBooking.classStartTimeUtc) : virtualClassBooking.classStartTimeUtc == null) &&
                (virtualClassTypeTag != null ? virtualClassTypeTag.equals(virtualClassBooking.virtualClassTypeTag) : virtualClassBooking.virtualClassTypeTag == null) &&
                (provider != null ? provider.equals(virtualClassBooking.provider) : virtualClassBooking.provider == null);
    }

    /**
     * Compares nine fields and leaves out id, virtualClassId and workoutResultTag, so two rows
     * with different local ids can still be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses and returns false for null.
        if (!(o instanceof VirtualClassBooking)) return false;

        VirtualClassBooking that = (VirtualClassBooking) o;

        return (classStartTimeUtc != null ? classStartTimeUtc.equals(that.classStartTimeUtc) : that.classStartTimeUtc == null) &&
                (virtualClassTypeTag != null ? virtualClassTypeTag.equals(that.virtualClassTypeTag) : that.virtualClassTypeTag == null) &&
                (lastModifiedDate != null ? lastModifiedDate.equals(that.lastModifiedDate) : that.lastModifiedDate == null) &&
                (provider != null ? provider.equals(that.provider) : that.provider == null) &&
                (mood != null ? mood.equals(that.mood) : that.mood == null) &&
                (studio != null ? studio.equals(that.studio) : that.studio == null) &&
                (tag != null ? tag.equals(that.tag) : that.tag == null) &&
                (userId != null ? userId.equals(that.userId) : that.userId == null) &&
                (classCompletedTimeUtc != null ? classCompletedTimeUtc.equals(that.classCompletedTimeUtc) : that.classCompletedTimeUtc == null);
    }

    /**
     * Hashes the same nine fields that equals compares. The order differs, which changes only the
     * hash value, so equal bookings still get equal hashes.
     */
    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier accumulation, where a null field adds 0. A booking with all
        // nine fields null hashes to 0.
        int result = tag != null ? tag.hashCode() : 0;
        result = 31 * result + (classStartTimeUtc != null ? classStartTimeUtc.hashCode() : 0);
        result = 31 * result + (virtualClassTypeTag != null ? virtualClassTypeTag.hashCode() : 0);
        result = 31 * result + (lastModifiedDate != null ? lastModifiedDate.hashCode() : 0);
        result = 31 * result + (studio != null ? studio.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (classCompletedTimeUtc != null ? classCompletedTimeUtc.hashCode() : 0);
        result = 31 * result + (mood != null ? mood.hashCode() : 0);
        result = 31 * result + (provider != null ? provider.hashCode() : 0);
        return result;
    }
}
