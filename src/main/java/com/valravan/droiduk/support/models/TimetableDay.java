package com.valravan.droiduk.support.models;

import android.content.Context;

import com.valravan.droiduk.support.ValraVanHelpers;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * This class represents a day of the week on the timetable
 */

public class TimetableDay {

    private int dayOfWeek;
    private DateTime dateTime;
    private DateTimeFormatter fmt;
    private Context context;

    /**
     * The day of week is stored exactly as given; no range check is made.
     */
    public TimetableDay(Context context, int dayofweek) {

        this.context = context;
        dayOfWeek = dayofweek;

        dateTime = DateTime.now();
        fmt = DateTimeFormat.forPattern("dd / MMM");

    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * The text is produced on each call by ValraVanHelpers from the context and the stored day
     * of week.
     */
    public String getDate(Locale locale) {
        return ValraVanHelpers.getDateString(context, dayOfWeek);
    }

}
