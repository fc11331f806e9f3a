/*
 * Holds a club's Jackson-mapped opening data and renders the weekly club hours as a small
 * HTML-style text block. getReadableTimes formats each weekday through
 * OpeningMinutes.getOpeningHours. It passes a localized closed text that also serves as the marker
 * for a closed day, then merges runs of consecutive days with equal text into labelled groups. Day
 * names and the closed text come from string resources via the application instance, so that
 * instance must be available. The creche, public holiday and bank holiday fields are only stored
 * and returned here.
 */
package com.valravan.droiduk.support.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains the opening times for a specific club.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpeningTimes implements Serializable {

    private String clubTag;
    private OpeningDays clubOpeningHours;
    private OpeningDays crecheOpenHours;
    private List<HolidayOpeningHours> publicHolidays;
    private OpeningDays bankHoliday;

    /**
     * Returns the readable times, grouping consecutive days with the same hours.
     * Each group is a bold day range followed by the italic hours, e.g.
     * <b>Mon - Fri</b>
     * <i>06:00 - 21:45</i>
     * Returns an empty string if there are no hours or the club is closed all week.
     */
    public String getReadableTimes() {
        StringBuilder returnString = new StringBuilder();
        OpeningDays days = getClubOpeningHours();
        Context context = ValraVanApplication.getInstance();
        // This one string is both what a closed day prints and what the all-week check compares
        // against, so the two always agree.
        String closed = context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_CLOSED);

        if (days != null) {
            List<String> openingTimes = new ArrayList<String>();
            // Each day getter's result is used at once, so a week missing any day throws
            // NullPointerException here, outside the try block below.
            openingTimes.add(days.getMonday().getOpeningHours(closed));
            openingTimes.add(days.getTuesday().getOpeningHours(closed));
            openingTimes.add(days.getWednesday().getOpeningHours(closed));
            openingTimes.add(days.getThursday().getOpeningHours(closed));
            openingTimes.add(days.getFriday().getOpeningHours(closed));
            openingTimes.add(days.getSaturday().getOpeningHours(closed));
            openingTimes.add(days.getSunday().getOpeningHours(closed));

            // The scan stops at the first day whose text differs from the closed text.
            boolean closedAllWeek = true;
            for(String openClose : openingTimes) {
                if(!openClose.equals(closed)){
                    closedAllWeek = false;
                    break;
                }
            }
            if(closedAllWeek){
                return "";
            }

            List<String> daysOfWeek = new ArrayList<String>();
            daysOfWeek.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_MONDAY));
            daysOfWeek.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_TUESDAY));
            daysOfWeek.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_WEDNESDAY));
            daysOfWeek.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_THURSDAY));
            daysOfWeek.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_FRIDAY));
            daysOfWeek.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_SATURDAY));
            daysOfWeek.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_SUNDAY));
            // These are parallel lists: davsList.get(n) holds the day names of group n and
            // davLabels.get(n) holds that group's hours text. They must stay the same length for
            // the output loop.
            List<List<String>> davsList = new LinkedList<>();
            List<String> dayVal = new ArrayList<>();
            List<String> davLabels = new ArrayList<>();

            // closedVal tracks the hours text of the group being built, starting with Monday's.
            String closedVal = openingTimes.get(0);
            try {
                for (int i = 0; i < openingTimes.size(); i++) {
                    String day = daysOfWeek.get(i);
                    // A day joins the current group when its text matches; otherwise the group is
                    // closed off and a new one starts. Only adjacent days merge, so Mon 9-5, Tue
                    // closed, Wed 9-5 yields three groups.
                    if (dayVal.isEmpty() || closedVal.equals(openingTimes.get(i))) {
                        dayVal.add(day);
                    } else {
                        if (!closedVal.equals(openingTimes.get(i))) {
                            davsList.add(dayVal);
                            davLabels.add(closedVal);
                            dayVal = new ArrayList<>();
                            dayVal.add(day);
                            closedVal = openingTimes.get(i);
                        }
                    }
                }
                // The loop never closes the last group, so it is added here.
                davsList.add(dayVal);
                davLabels.add(closedVal);
            } catch(Exception e) {
                e.printStackTrace();
            }

            // A one-day group prints just that day's name, a two-day group prints first & last,
            // and three or more days print first - last. For example, Mon-Fri at 06:00 - 21:45
            // plus Sat and Sun at 08:00 - 20:00 give two bold/italic pairs, the second headed by
            // the Saturday and Sunday names joined with an ampersand.
            for (int i = 0; i < davLabels.size(); i++) {
                List<String> list = davsList.get(i);
                returnString.append("<b>").append(list.get(0));
                if (list.size() > 1) {
                    returnString.append(list.size() > 2 ? " - " : " & ").append(list.get(list.size() - 1));
                }
                returnString.append("</b>\n");
                returnString.append("<i>").append(davLabels.get(i)).append("</i>");
                // No newline follows the last group, so the text has no trailing line break.
                if (i != (davLabels.size() - 1)) {
                    returnString.append("\n");
                }
            }
        }
        return returnString.toString();
    }


    public String getClubTag() {
        return clubTag;
    }

    public void setClubTag(String clubTag) {
        this.clubTag = clubTag;
    }

    public OpeningDays getClubOpeningHours() {
        return clubOpeningHours;
    }

    public void setClubOpeningHours(OpeningDays clubOpeningHours) {
        this.clubOpeningHours = clubOpeningHours;
    }

    public OpeningDays getCrecheOpenHours() {
        return crecheOpenHours;
    }

    public void setCrecheOpenHours(OpeningDays crecheOpenHours) {
        this.crecheOpenHours = crecheOpenHours;
    }

    public List<HolidayOpeningHours> getPublicHolidays() {
        return publicHolidays;
    }

    public void setPublicHolidays(List<HolidayOpeningHours> publicHolidays) {
        this.publicHolidays = publicHolidays;
    }

    public OpeningDays getBankHoliday() {
        return bankHoliday;
    }

    public void setBankHoliday(OpeningDays bankHoliday) {
        this.bankHoliday = bankHoliday;
    }
}
