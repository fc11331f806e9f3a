/*
 * Runs a two-step dialog flow on the given activity and, if the chosen moment is still ahead,
 * opens the booking screen for it. addToPlanner shows a date dialog, and its OK button then builds
 * and shows a time dialog. The time dialog's OK button turns the day and time into one instant in
 * the device's zone. That instant either goes to setupReminder or produces a "date passed" toast.
 * The activity, id and type given to the constructor are read only when the booking intent is
 * built, after both dialogs are confirmed.
 */
package com.valravan.droiduk.support.beans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.week.BookActivity_;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Adds an item to the planner: asks for a date and then a time, and opens the booking screen
 * with the item's id and the chosen time, as the workout screens do for a workout. Type 2 is an
 * on-demand (virtual) class; any other type is a workout.
 */
public class PlannerUtility {

    /**
     * Compared with type in setupReminder to pick the extra key ("virtualClassId" or "workoutId")
     * that carries id.
     */
    private static final int TYPE_VIRTUAL_CLASS = 2;

    private CoreActivity activity;
    private int id;
    private int type;

    public PlannerUtility(CoreActivity activity, int id, int type) {
        this.activity = activity;
        this.id = id;
        this.type = type;
    }

    /**
     * Shows the date picker (no earlier day than today), then the time picker. A time already
     * passed is rejected with a message.
     */
    public void addToPlanner() {
        // Read once when the date dialog opens, only to bound the picker below.
        final DateTime now = DateTime.now();

        final DatePicker datePicker = new DatePicker(activity);
        // The earliest selectable day is the one holding the current instant, so past days cannot
        // be picked.
        datePicker.setMinDate(now.getMillis());
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_date)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // DatePicker months are 0-based and Joda months are 1-based.
                        final DateTime selectedDate = new DateTime(
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth(),
                                0,
                                0,
                                DateTimeZone.UTC);

                        // Read again when the date is confirmed, so the time picker starts at the
                        // current hour and minute of that moment.
                        DateTime now = DateTime.now();

                        final TimePicker timePicker = new TimePicker(activity);
                        // Only the display is 12-hour; getCurrentHour still returns 0 to 23, which
                        // the OK handler adds as whole hours.
                        timePicker.setIs24HourView(false);
                        timePicker.setCurrentHour(now.getHourOfDay());
                        timePicker.setCurrentMinute(now.getMinuteOfHour());

                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.select_time)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // selectedDate is midnight UTC of the picked day, so
                                        // adding the picked hour and minute gives a UTC-based
                                        // value whose fields equal the wall-clock time the user
                                        // chose, e.g. 18 hours plus 30 minutes gives 18:30.
                                        DateTime selectedLocal = selectedDate.plusHours(timePicker.getCurrentHour()).plusMinutes(timePicker.getCurrentMinute());
                                        // Reinterprets those fields as local time in the device's
                                        // default zone: at UTC+2, 18:30 local becomes 16:30 UTC.
                                        // With strict false, a time that falls in a
                                        // daylight-saving gap is shifted rather than throwing.
                                        DateTime selectedDateTime = new DateTime(DateTimeZone.getDefault().convertLocalToUTC(selectedLocal.getMillis(), false));
                                        // Only a moment strictly later than now is booked; a time
                                        // on today's date that has already passed is refused.
                                        if (selectedDateTime.getMillis() > DateTime.now().getMillis()) {
                                            setupReminder(selectedDateTime);
                                        } else {
                                            Toast.makeText(activity, R.string.CF_ADD_TO_PLANNER_DATE_PASSED_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Dismisses the time dialog only; nothing is booked.
                                        dialog.cancel();
                                    }
                                })
                                .setView(timePicker)
                                .show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setView(datePicker)
                .show();
    }

    /**
     * Opens the booking screen with the id and the scheduled time in epoch millis.
     */
    private void setupReminder(DateTime selected) {
        // The extras below are added to the intent that the generated builder returns.
        Intent i = BookActivity_.intent(activity).get();
        if (type == TYPE_VIRTUAL_CLASS) {
            i.putExtra("virtualClassId", id);
        } else {
            i.putExtra("workoutId", id);
        }
        i.putExtra("scheduledTime", selected.getMillis());
        // Request code 1 marks the result that comes back from the booking screen.
        activity.startActivityForResult(i, 1);
        activity.usePopInTranstion();
    }
}
