/*
 * Removes a booking and offers to rebook it. Once the views are bound, it cancels the current day
 * event on a background thread, reports the removal for analytics, marks any linked plan workout
 * as replanned and redraws the content. The state it works on comes from the BookingActivity
 * parent and is read only after setupParameters runs: dayEvent, fitnessClass, workout,
 * premiumPlan, position, isPlan and the databases. The rebook button either reopens booking for
 * the same fitness class, or takes the user through a date dialog and then a time dialog before
 * opening BookActivity with a future scheduled time. Leaving through done, the close icon or back
 * posts a PlannerUpdateEvent after the parent handles back.
 */
package com.valravan.droiduk.week;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.geofencing.GeofenceDatabase;
import com.valravan.droiduk.geofencing.GeofenceInterface;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.enums.WorkoutStateEnum;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.PlannerUpdateEvent;
import com.valravan.droiduk.support.jobs.PlanUpdate;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@EActivity(R.layout.class_removed)
public class CancelActivity extends BookingActivity {
    @ViewById(R.id.book_class)
    Button book_class;

    /**
     * Shown as a long toast when the chosen date and time is not later than the moment of the
     * check.
     */
    @StringRes(R.string.CF_ADD_TO_PLANNER_DATE_PASSED_ERROR_MESSAGE)
    String date_select_error_message;

    @ViewById
    ImageButton menu_back_button;

    @Bean(GeofenceDatabase.class)
    GeofenceInterface fenceDB;

    @ViewById(R.id.scroll_layout)
    ScrollView scrollView;

    /**
     * Intent extra; it stays false when the launching intent does not carry it.
     */
    @Extra("quickRemove")
    boolean quickRemove = false;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Day picked in the first rebook dialog. It is kept in a field so the time dialog's callback,
     * created later, can combine it with the chosen hour and minute.
     */
    private DateTime selectedDate;


    @AfterViews
    void setup() {
        // The parent is set up with the toolbar first. dayEvent and the other parent fields are
        // read only after setupParameters has run.
        super.setUp(toolbar);

        scrollView.setBackgroundColor(getResources().getColor(R.color.white));
        setupParameters();
        setTitle(R.string.BOOKING_REMOVED_TITLE);

        // With no event there is nothing to cancel, so the screen closes. The button label below
        // is still set on this path.
        if (dayEvent == null) {
            finishActivity();
        } else {
            // Rebooking is hidden for an event that is only a suggestion or whose end time has
            // passed. For example, an event ending at 10:00 seen at 10:05 hides the button, but
            // the cancel still goes ahead.
            if (dayEvent.getEventEndTime() < DateTime.now().getMillis()  || dayEvent.isSuggested()) {
                book_class.setVisibility(View.GONE);
            }
            // cancelEvent is @Background, so this call returns at once and the label and icon
            // setup below runs while the cancel is in progress.
            cancelEvent();
        }

        SpannableString content = new SpannableString(getResources().getString(R.string.BOOKING_REMOVED_CANCEL));
        // The span runs from 0 to the text length, so the whole label is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        book_class.setText(content);
        menu_back_button.setVisibility(View.VISIBLE);
        menu_back_button.setImageResource(R.drawable.close);
    }

    @Background
    void cancelEvent() {
        // Analytics is reported first, while the booking still exists. The plan state is updated
        // next and populateContent redraws last.
        if (dayEvent != null) {
            reportAnalytics();
            eventDB.cancelBooking(dayEvent);
            updatePlanEvent();
            populateContent();
        }
    }

    protected void updatePlanEvent() {
        // Only bookings tied to a premium plan have this step. The workout at position is set to
        // REPLANNED and saved locally, then a PlanUpdate job keyed by the plan tag is queued on
        // the parent's job manager.
        if( premiumPlan != null ) {
            premiumPlan.updateWorkoutState(WorkoutStateEnum.REPLANNED.getValue(), null, position);
            planDatabase.update(premiumPlan);
            getManager().addJobInBackground(new PlanUpdate(premiumPlan.getTag()));
        }
    }

    @Click(R.id.book_class)
    void rebook() {


        // Disabled and dimmed at once so a second tap cannot open another dialog or activity.
        // restoreRebookButton undoes this when a dialog is cancelled or a time is rejected.
        book_class.setEnabled(false);
        book_class.setAlpha(0.5f);

        // Class bookings skip the pickers: BookActivity gets the class id and this screen closes
        // with a fade.
        if (fitnessClass != null) {
            Intent i = BookActivity_.intent(getBaseContext()).get();
            i.putExtra("fitnessClassId", fitnessClass.getId());
            startActivity(i);
            finish();
            useFadeInTransition();

        } else if (workout != null) {

            DateTime now = DateTime.now();
            final DatePicker datePicker = new DatePicker(this);
            // The minimum date keeps past days out of the spinners, but earlier hours of today can
            // still be chosen; the check after the time dialog catches those.
            datePicker.setMinDate(now.getMillis());
            datePicker.setCalendarViewShown(false);
            datePicker.setSpinnersShown(true);

            AlertDialog.Builder datePickerBuilder = new AlertDialog.Builder(this).setTitle(R.string.select_date).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // DatePicker months are zero-based but Joda months are 1-based, so March
                    // (getMonth() 2) becomes 3. The time is fixed at midnight so the chosen hour
                    // and minute can be set later.
                    selectedDate = new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()).toDateTimeAtStartOfDay();

                    DateTime now = DateTime.now();
                    final TimePicker timePicker = new TimePicker(CancelActivity.this);
                    // The time dialog opens at the current hour and minute on a 12-hour display,
                    // while getCurrentHour still returns 0 to 23.
                    timePicker.setIs24HourView(false);
                    timePicker.setCurrentHour(now.getHourOfDay());
                    timePicker.setCurrentMinute(now.getMinuteOfHour());

                    AlertDialog.Builder timePickerBuilder = new AlertDialog.Builder(CancelActivity.this).setTitle(R.string.select_time).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The chosen clock time is set on the chosen day, so 14:30 is 14:30
                            // that day, on a clock-change day too.
                            DateTime selectedDateTime = selectedDate.withTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0, 0);
                            // The chosen moment must be strictly later than now. At 10:15, picking
                            // today at 09:00 fails: the toast shows, the button is restored and
                            // the user stays on this screen.
                            if (selectedDateTime.getMillis() > DateTime.now().getMillis()) {
                                Intent i = BookActivity_.intent(CancelActivity.this).get();
                                if ( isPlan ) {
                                    // For plan workouts, the current active stage's stages and
                                    // workouts are loaded into one list. The entry at position
                                    // must be a PremiumPlanWorkoutDetail, or the cast throws.
                                    int currentStageIndex = premiumPlan.getCurrentActiveStage();
                                    List<Object> premiumPlanStagesAndWorkouts = new ArrayList<>();
                                    premiumPlan.loadStageAndWorkouts(currentStageIndex, premiumPlanStagesAndWorkouts);
                                    PremiumPlanWorkoutDetail planWorkout = (PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(position);

                                    i.putExtra("planId", premiumPlan.getId());
                                    i.putExtra("position", position);
                                    i.putExtra("workout", planWorkout.getUserWorkout());
                                    i.putExtra("isPlan", isPlan);

                                } else {
                                    i.putExtra("workoutId", workout.getId());
                                }
                                // Epoch milliseconds of the chosen local date and time.
                                i.putExtra("scheduledTime",selectedDateTime.getMillis());
                                startActivityForResult(i, 1);
                                finish();
                                useFadeInTransition();
                            } else {
                                Toast.makeText(CancelActivity.this, date_select_error_message, Toast.LENGTH_LONG).show();
                                restoreRebookButton();
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel() rather than dismiss() fires the OnCancelListener below, so
                            // the button comes back. A back press or a tap outside the dialog does
                            // the same.
                            dialog.cancel();
                        }
                    }).setView(timePicker).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            restoreRebookButton();
                        }
                    });

                    timePickerBuilder.show();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // As with the time dialog, cancelling here reaches restoreRebookButton through
                    // the cancel listener.
                    dialog.cancel();
                }
            }).setView(datePicker).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    restoreRebookButton();
                }
            });

            datePickerBuilder.show();
        }
    }

    /**
     * Builds analytics dimensions keyed by the ga_dimension integer resources, and posts one
     * removal event on the default EventBus.
     */
    private void reportAnalytics() {
        try {
            SparseArray< String > dimensions = new SparseArray<>();
            String name = "";
            if (dayEvent.getClassBooking() != null) {
                if (classType != null) {
                    name = classType.getName();
                }

                // classType and club are used here without a null check. A NullPointerException
                // anywhere in the block is caught below, so no analytics event is posted but the
                // cancellation still continues.
                dimensions.put(getResources().getInteger(R.integer.ga_dimension_class_id), classType.getTag());
                dimensions.put(getResources().getInteger(R.integer.ga_dimension_club), club.getClubName());
                dimensions.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_class));

            } else if (dayEvent.getWorkoutBooking() != null) {
                if (workout != null) {
                    name = workout.getName();
                }
                dimensions.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_workout));
            }
            // Start and end dates are added for either booking type, formatted by ValraVanHelpers.
            dimensions.put(getResources().getInteger(R.integer.ga_dimension_start_date), ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventStartTime())));
            dimensions.put(getResources().getInteger(R.integer.ga_dimension_end_date), ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventEndTime())));

            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_booking), getResources().getString(R.string.ga_action_booking_remove),
                    name, dimensions));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void restoreRebookButton() {
        book_class.setEnabled(true);
        book_class.setAlpha(1f);
    }

    @Click({R.id.done, R.id.menu_back_button})
    void doneButton() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Posted after the parent handles back, so default EventBus subscribers can refresh the
        // planner after the booking change.
        EventBus.getDefault().post(new PlannerUpdateEvent());
    }

}
