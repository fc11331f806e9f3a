/*
 * Holds one weekly class slot: a weekday number and a start in minutes after midnight, which it
 * turns into concrete Joda date-times. The fields are annotated for Jackson and stored as an
 * ORMLite row. getFutureStartTime reads the device clock to find the next date for the stored
 * weekday. getFinishTime, getReadableStartTime, getTimeSlot and getCalendarObject all build on it,
 * so each call rereads the current time. The linked Club, ClassType and ClassBooking are only in
 * memory and are set through their setters; getCalendarObject prefers them and falls back to the
 * tag strings.
 */
package com.valravan.droiduk.support.models;

import android.content.ContentValues;
import android.provider.CalendarContract;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class FitnessClass implements Serializable {
    @DatabaseField
    private String classTypeTag;
    @DatabaseField
    private String clubTag;
    @DatabaseField
    private String dayOfWeek;
    @DatabaseField
    private int durationMinutes;
    @DatabaseField(canBeNull = true)
    private String fitnessLevel;
    @DatabaseField
    private String instructorName;
    @DatabaseField
    private boolean isBookingRequired;
    @DatabaseField
    private boolean isFeeRequired;
    @DatabaseField
    private boolean isNew;
    /**
     * Minutes after midnight, split with integer division, so 570 becomes 9:30; a value of 1440 or
     * more gives an hour above 23, which the Joda DateTime constructor rejects with an exception.
     */
    @DatabaseField
    private int startTimeMinutes;
    @DatabaseField
    private String studioName;
    private Club club;
    private ClassType classType;
    /**
     * String primary key in the _id column; ORMLite does not generate it, so it must be set before
     * the row is created.
     */
    @DatabaseField(columnName = "_id", id = true)
    private String id;
    private ClassBooking classBooking;

    @JsonIgnoreProperties
    private int caloriesBurn = -1;

    public ClassBooking getClassBooking() {
        return classBooking;
    }

    public void setClassBooking(ClassBooking classBooking) {
        this.classBooking = classBooking;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }


    /**
     * Keeps only selectedDay's calendar date and puts the stored hour and minute on it, in the
     * default time zone, with zero seconds.
     */
    public DateTime getStartTime(DateTime selectedDay) {
        return new DateTime(selectedDay.getYear(), selectedDay.getMonthOfYear(), selectedDay.getDayOfMonth(),
                (int) Math.floor(getStartTimeMinutes() / 60), getStartTimeMinutes() % 60);

    }

    // Next occurrence of this class's weekday, today included
    public DateTime getFutureStartTime() {
        DateTime date = DateTime.now();
        int today = date.getDayOfWeek();
        // dayOfWeek must hold a number in Joda's ISO numbering, 1 for Monday to 7 for Sunday, to
        // line up with getDayOfWeek; a null or non-numeric value throws NumberFormatException.
        int day = Integer.valueOf(dayOfWeek);

        // Later this week: add the gap, e.g. class day 7 and today 3 gives four days ahead; equal
        // days leave today's date.
        if(day>today) {
            date=date.plusDays(day-today);
        } else if(day<today){
            // Earlier in the week: wrap into next week, e.g. today 5 (Friday) and class day 2
            // (Tuesday) gives 7-5+2 = 4 days ahead.
            date=date.plusDays(7-today+day);
        }

        // Rebuilding from the date fields replaces the current time of day with the class start,
        // e.g. 570 minutes gives 09:30:00.
        return new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(),
                (int) Math.floor(getStartTimeMinutes() / 60), getStartTimeMinutes() % 60);
    }

    public DateTime getFinishTime() {
        // Adds the duration to the next start, e.g. 09:30 plus 45 minutes is 10:15; a class
        // running past midnight ends on the following date.
        return getFutureStartTime().plusMinutes(getDurationMinutes());

    }

    public String getReadableStartTime() {
        // HH gives a zero-padded 24-hour value, so 570 minutes prints as 09:30.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
        return fmt.print(getFutureStartTime()).toLowerCase();
    }

    public String getTimeSlot() {
        DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
        // Gives text such as 09:30 - 10:15; the start and the finish each work out the next
        // occurrence separately.
        return fmt.print(getFutureStartTime()) + " - " + fmt.print(getFinishTime());
    }

    public ClassType getClassType() {
        return classType;
    }

    public void setClassType(ClassType classType) {
        this.classType = classType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public String getFitnessLevel() {
        return fitnessLevel;
    }

    public void setFitnessLevel(String fitnessLevel) {
        this.fitnessLevel = fitnessLevel;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public void setInstructorName(String instructorName) {
        this.instructorName = instructorName;
    }

    public boolean isBookingRequired() {
        return isBookingRequired;
    }

    public void setBookingRequired(boolean isBookingRequired) {
        this.isBookingRequired = isBookingRequired;
    }

    public boolean isFeeRequired() {
        return isFeeRequired;
    }

    public void setFeeRequired(boolean isFeeRequired) {
        this.isFeeRequired = isFeeRequired;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getStartTimeMinutes() {
        return startTimeMinutes;
    }

    public void setStartTimeMinutes(int startTimeMinutes) {
        this.startTimeMinutes = startTimeMinutes;
    }

    /**
     * Fills Android CalendarContract.Events columns for the next occurrence, with start and end as
     * epoch milliseconds. No calendar id is put here, so a caller must add one before inserting it
     * as an event.
     */
    public ContentValues getCalendarObject() {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.DTSTART, getFutureStartTime().getMillis());
        event.put(CalendarContract.Events.DTEND, getFinishTime().getMillis());

        // The title prefers the linked class type's name and falls back to the raw classTypeTag.
        if (getClassType() != null) {
            event.put(CalendarContract.Events.TITLE, getClassType().getName());

        } else {
            event.put(CalendarContract.Events.TITLE, getClassTypeTag());
        }

        // The description is the club name and full address on two lines; without a club it
        // repeats classTypeTag. The event time zone is put only when the club has one.
        if (getClub() != null) {
            event.put(CalendarContract.Events.DESCRIPTION, getClub().getClubName() + "\n" + getClub().getFullAddress());
            if (getClub().getTimeZone() != null) {
                event.put(CalendarContract.Events.EVENT_TIMEZONE, getClub().getTimeZone());
            }

        } else {
            event.put(CalendarContract.Events.DESCRIPTION, getClassTypeTag());
        }

        return event;
    }

    public String getStudioName() {
        return studioName;
    }

    public void setStudioName(String studioName) {
        this.studioName = studioName;
    }

    /**
     * Compares the schedule, flags, tags, fitness level and instructor. id, studioName,
     * caloriesBurn and the linked objects are ignored, so two rows with different ids but the same
     * timetable entry are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FitnessClass)) return false;

        FitnessClass that = (FitnessClass) o;

        if (durationMinutes != that.durationMinutes) return false;
        if (isBookingRequired != that.isBookingRequired) return false;
        if (isFeeRequired != that.isFeeRequired) return false;
        if (isNew != that.isNew) return false;
        if (startTimeMinutes != that.startTimeMinutes) return false;
        if (classTypeTag != null ? !classTypeTag.equals(that.classTypeTag) : that.classTypeTag != null)
            return false;
        if (clubTag != null ? !clubTag.equals(that.clubTag) : that.clubTag != null) return false;
        if (dayOfWeek != null ? !dayOfWeek.equals(that.dayOfWeek) : that.dayOfWeek != null)
            return false;
        if (fitnessLevel != null ? !fitnessLevel.equals(that.fitnessLevel) : that.fitnessLevel != null)
            return false;
        if (instructorName != null ? !instructorName.equals(that.instructorName) : that.instructorName != null)
            return false;

        return true;
    }

    /**
     * Mixes the same fields as equals in a 31-multiplier chain, with null as 0 and true as 1, so
     * equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = classTypeTag != null ? classTypeTag.hashCode() : 0;
        result = 31 * result + (clubTag != null ? clubTag.hashCode() : 0);
        result = 31 * result + (dayOfWeek != null ? dayOfWeek.hashCode() : 0);
        result = 31 * result + durationMinutes;
        result = 31 * result + (fitnessLevel != null ? fitnessLevel.hashCode() : 0);
        result = 31 * result + (instructorName != null ? instructorName.hashCode() : 0);
        result = 31 * result + (isBookingRequired ? 1 : 0);
        result = 31 * result + (isFeeRequired ? 1 : 0);
        result = 31 * result + (isNew ? 1 : 0);
        result = 31 * result + startTimeMinutes;
        return result;
    }

    public int getCaloriesBurn() {
        return caloriesBurn;
    }

    public void setCaloriesBurn(int caloriesBurn) {
        this.caloriesBurn = caloriesBurn;
    }
}
