/*
 * Stores a club's opening and closing time as minutes after midnight and turns the pair into an
 * HH:mm range string, falling back to a closed text supplied by the caller.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.support.ValraVanApplication;

import java.io.Serializable;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.DurationFieldType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Represents the number of minutes after midnight that a club opens/closes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpeningMinutes implements Serializable {

    private int openingTimeMinutes;
    private int closingTimeMinutes;
    /**
     * Method processes opening times and casts to string
     *
     * @param closedString
     * @return String
     */
    public String getOpeningHours(String closedString) {
        // The caller's closed text comes back only when both values are zero; in every other case
        // the range is built. For example, 360 and 1305 give 06:00 - 21:45.
        if(getOpeningTimeMinutes() != 0 || getOpeningTimeMinutes() != getClosingTimeMinutes()) {
            // Joda-Time on Android must be initialised with the application context before its
            // time-zone data is used; this runs on every formatting call.
            JodaTimeAndroid.init(ValraVanApplication.getInstance());
            DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
            // The minutes are added to today's UTC midnight and printed in UTC, so only the time
            // of day survives, and values of 1440 or more wrap: 1500 prints as 01:00.
            DateTime openDate = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().withFieldAdded(DurationFieldType.minutes(), getOpeningTimeMinutes());
            DateTime closeDate = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().withFieldAdded(DurationFieldType.minutes(), getClosingTimeMinutes());
            closedString = fmt.print(openDate) + " - " + fmt.print(closeDate);
        }
        return closedString;
    }

    /**
     * Jackson uses this public no-argument constructor to create the object before setting its
     * fields.
     */
    public OpeningMinutes() {

    }

    public int getOpeningTimeMinutes() {
        return openingTimeMinutes;
    }

    public void setOpeningTimeMinutes(int openingTimeMinutes) {
        this.openingTimeMinutes = openingTimeMinutes;
    }

    public int getClosingTimeMinutes() {
        return closingTimeMinutes;
    }

    public void setClosingTimeMinutes(int closingTimeMinutes) {
        this.closingTimeMinutes = closingTimeMinutes;
    }

}
