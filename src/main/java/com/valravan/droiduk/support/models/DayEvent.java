package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanApplication;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Serializable and stored by OrmLite. Bookings and the geofence are foreign rows with auto-create,
 * so saving an event also inserts a linked object that has no id yet. Auto-refresh reloads those
 * links on read, and bookings are followed at most 4 levels deep.
 */
@DatabaseTable
public class DayEvent implements Serializable {


    /**
     * OrmLite builds rows through this no-argument constructor, so it has to remain.
     */
    public DayEvent() {


    }

    public DayEvent(String heading) {
        this.dateHeader = heading;
    }

    /**
     * The id is assigned by OrmLite on insert and is kept out of JSON.
     */
    @DatabaseField(generatedId = true)
    @JsonIgnore
    private int id;
    /**
     * The class booking for this day event.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 4)
    private ClassBooking classBooking;
    /**
     * The workout booking for this day event.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 4)
    private WorkoutBooking workoutBooking;
    /**
     * The geofenced location for this day event.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private GeofencedLocation geofence;
    /**
     * Start time is in epoch milliseconds. All formatting below reads it in the device's default
     * time zone.
     */
    @DatabaseField
    private long eventStartTime;
    /**
     * Duration of the event in minutes.
     */
    @DatabaseField(canBeNull = true)
    private long eventDuration;
    /**
     * A boolean to indicate whether this is a suggested fit slot.
     */
    @DatabaseField
    private boolean suggested = false;
    /**
     * An ID for tracking which calendar on the device this event was added
     * to.
     */
    @DatabaseField(canBeNull = true)
    private long deviceCalendarID;
    /**
     * Whether the event has been marked as deleted.
     */
    @DatabaseField
    private boolean isDeleted;
    /**
     * The virtual class booking for this day event.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 4)
    private VirtualClassBooking virtualClassBooking;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ClassBooking getClassBooking() {
        return classBooking;
    }

    public void setClassBooking(ClassBooking classBooking) {
        this.classBooking = classBooking;
    }

    public WorkoutBooking getWorkoutBooking() {
        return workoutBooking;
    }

    /**
     * For a start at 09:30 with duration 45, this gives "09:30 - 10:15". A duration of 0 or less
     * gives only "09:30".
     */
    public String getTimeSlot() {
        StringBuilder builder = new StringBuilder();
        DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
        builder.append(formatter.print(new DateTime(getEventStartTime())));
        if (getEventDuration() > 0) {
            builder.append(" - ");
            builder.append(formatter.print(new DateTime(getEventEndTime())));
        }
        return builder.toString();
    }

    public void setWorkoutBooking(WorkoutBooking workoutBooking) {
        this.workoutBooking = workoutBooking;
    }

    public GeofencedLocation getGeofence() {
        return geofence;
    }

    public void setGeofence(GeofencedLocation geofence) {
        this.geofence = geofence;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public long getEventEndTime() {
        // Duration is in minutes and narrowed to int. For example, start 09:30 plus 45 gives the
        // millis for 10:15.
        return new DateTime(getEventStartTime()).plusMinutes((int) getEventDuration()).getMillis();
    }

    public long getEventDuration() {
        return eventDuration;
    }

    public void setEventDuration(long eventDuration) {
        this.eventDuration = eventDuration;
    }

    public boolean isSuggested() {
        return suggested;
    }

    public void setSuggested(boolean suggested) {
        this.suggested = suggested;
    }

    public long getDeviceCalendarID() {
        return deviceCalendarID;
    }

    public void setDeviceCalendarID(long deviceCalendarID) {
        this.deviceCalendarID = deviceCalendarID;
    }

    private String dateHeader;

    /**
     * Returns the heading given to the constructor if one was set; otherwise compares the
     * start-of-day of the event with today and tomorrow in the default zone. On a
     * match it returns the localised today or tomorrow label, otherwise the long_date_label_2
     * pattern. It needs the application instance for resources and is kept out of JSON.
     */
    @JsonIgnore
    public String getDateHeader() {
        if (dateHeader != null) {
            return dateHeader;
        }

        ValraVanApplication context = ValraVanApplication.getInstance();

        DateTime classStartDate = new DateTime(getEventStartTime())
                .withTimeAtStartOfDay();
        DateTime todayDate = DateTime.now().withTimeAtStartOfDay();

        if (todayDate.getMillis() == classStartDate.getMillis()) {
            return context.getResources().getString(
                    R.string.CLASS_LIST_WEEKDAY_TODAY);
        }

        // Tomorrow is taken as today's start-of-day plus one day, so the comparison works on whole
        // local days.
        DateTime tomorrowDate = todayDate.withFieldAdded(
                DurationFieldType.days(), 1);
        if (tomorrowDate.getMillis() == classStartDate.getMillis()) {
            return context.getResources().getString(
                    R.string.CLASS_LIST_WEEKDAY_TOMORROW);
        }

        DateTimeFormatter formatter = DateTimeFormat.forPattern(context
                .getResources().getString(R.string.long_date_label_2));

        return formatter.print(classStartDate);


    }

    /**
     * Always uses the short_date_label pattern, with no today or tomorrow wording.
     */
    @JsonIgnore
    public String getDateString() {

        DateTime classStartDate = new DateTime(getEventStartTime())
                .withTimeAtStartOfDay();
        DateTimeFormatter formatter = DateTimeFormat
                .forPattern(ValraVanApplication.getInstance()
                        .getResources().getString(R.string.short_date_label));
        return formatter.print(classStartDate);

    }

    /**
     * @return the isDeleted
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * @param isDeleted the isDeleted to set
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public VirtualClassBooking getVirtualClassBooking() {
        return virtualClassBooking;
    }

    public void setVirtualClassBooking(VirtualClassBooking virtualClassBooking) {
        this.virtualClassBooking = virtualClassBooking;
    }


}
