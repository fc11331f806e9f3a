/*
 * Orders DailyMetric records by recording time and offers static helpers that turn a Date into
 * calendar fields or short labels. compare parses both recording dates with the shared dtf pattern
 * and compares the resulting instants. Each static helper builds its own Calendar and formatter,
 * so it follows the device's default locale and time zone. The chart view uses getStartDate for
 * weekly labels and getMonthName for yearly ones.
 */
package com.valravan.droiduk.metric.support;

import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.DailyMetric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Orders metrics by full recording timestamp. Any parse failure makes the pair compare as equal
 * (0).
 */
public class DateComparator implements Comparator<DailyMetric>
{
    /**
     * DateFormat.parse(String) only needs a parsable prefix, so text after the seconds, such as a
     * trailing Z, is ignored.
     */
    DateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    DateFormat dtfOut = new SimpleDateFormat(Util.getDatePrintableFormat());

    private HashMap<Integer, ArrayList<DailyMetric>> weekGroupedData = new HashMap<>();

    @Override
    public int compare(DailyMetric lhs, DailyMetric rhs)
    {
        int result;
        try
        {
            // Date.compareTo compares millisecond instants, so two rows recorded at the same
            // second compare as 0.
            result=dtf.parse(lhs.getRecordingDate()).compareTo(dtf.parse(rhs.getRecordingDate()));
            if(result==0)
            {
                result=dtf.parse(lhs.getRecordingDate()).compareTo(dtf.parse(rhs.getRecordingDate()));
            }

        } catch (Exception e)
        {
            result=0;
        }
        return result ;
    }

    /**
     * Week numbering follows the default Calendar, so the locale's first weekday and minimal-days
     * rules decide which week a date falls in.
     */
    public static int getWeekOfYear(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Calendar.MONTH is zero-based: January gives 0 and December gives 11.
     */
    public static int getMonthOfYear(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH);
    }

    /**
     * Returns the abbreviated month name followed by a two-digit year, in the default locale.
     * Every date in one month gets the same text.
     */
    public static String getMonthName(Date data)
    {
        SimpleDateFormat df = new SimpleDateFormat("MMM yy");

        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return df.format(cal.getTime());
    }

    /**
     * Setting DAY_OF_WEEK keeps the same week and moves to the locale's first weekday. With Sunday
     * first, a Wednesday moves back three days. The result is formatted as day and short month.
     */
    public static String getFirstDayOfWeek(Date date)
    {
        SimpleDateFormat df = new SimpleDateFormat("dd MMM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int firstDay = calendar
                .getFirstDayOfWeek();
        calendar.set(Calendar.DAY_OF_WEEK, firstDay); // move the date back to the beginning of the week
        return df.format(calendar.getTime());
    }

    /**
     * Formats the date itself as day and short month. The Calendar round trip does not shift it.
     */
    public static String getStartDate(Date date)
    {
        SimpleDateFormat df = new SimpleDateFormat("dd MMM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return df.format(calendar.getTime());
    }
}
