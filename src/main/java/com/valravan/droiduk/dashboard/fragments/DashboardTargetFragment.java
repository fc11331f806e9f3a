/*
 * Shows a dialog where the user picks a new dashboard target for training time, steps or calories,
 * as a daily or a weekly goal. The caller sets the current target, the week/day flag and the
 * selection type through the setters before showing it. onCreateDialog restores those three fields
 * from saved state, inflates the picker layout and calls setup to fill the pickers. The OK button
 * runs saveTarget, which turns the picked index back into a number and checks the training
 * minimum. It then hands a DashboardTarget both to the activity's current fragment and to EventBus
 * subscribers.
 */
package com.valravan.droiduk.dashboard.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.dashboard.support.TargetSetActions;
import com.valravan.droiduk.support.events.UpdateTargetEvent;
import com.valravan.droiduk.support.models.DashboardTarget;

import de.greenrobot.event.EventBus;

public class DashboardTargetFragment extends DialogFragment {

    /**
     * Type codes passed into DashboardTarget; TRAINING_TIME_VALUE is also saveTarget's starting
     * type.
     */
    public final static int TRAINING_TIME_VALUE = 20;
    public final static int STEPS_VALUE = 10;
    public final static int CALORIE_VALUE = 15;

    /**
     * hour_picker is the only visible picker for steps and calories, where minute_picker and
     * middleText are hidden.
     */
    NumberPicker hour_picker;
    NumberPicker minute_picker;
    TextView middleText;

    //Day
    public static final int CALORIES_BURN_MIN_VALUE_DAY = 500;

    //Week
    public static final int CALORIES_BURN_MIN_VALUE_WEEK = 2000;

    /**
     * Minutes for training, a step count for steps, a calorie count for calories.
     */
    int current_target = 0;

    /**
     * Filled by setup for the active selection type only; picker values are indexes into these
     * arrays, which saveTarget parses back into numbers.
     */
    String[] caloriesValues;
    String[] stepsValues;
    String[] minuteValues;

    boolean isWeekType;

    private int mSelectionType = DashboardSummary.TRAINING;

    void saveTarget() {

        int new_target = 0;
        int type = TRAINING_TIME_VALUE;

        if (mSelectionType == DashboardSummary.TRAINING) {
            type = TRAINING_TIME_VALUE;
            int new_hour = hour_picker.getValue();
            // The minute picker holds an index, so index 3 maps to "15" and then to 15 minutes.
            int new_minute = Integer.parseInt(minuteValues[minute_picker.getValue()]);

            // For example, 1 hour and index 3 gives 60 + 15 = 75 minutes.
            new_target = (new_hour * 60) + new_minute;

            // Weekly training needs at least 90 minutes and daily at least 30; returning here
            // skips the update, so only the toast is shown.
            if (isWeekType && new_target < 90) {
                Toast.makeText(getActivity(), getResources().getString(R.string.traing_time_min_target_error_week), Toast.LENGTH_SHORT).show();
                return;

            } else if (!isWeekType && new_target < 30) {
                Toast.makeText(getActivity(), getResources().getString(R.string.traing_time_min_target_error_day), Toast.LENGTH_SHORT).show();
                return;
            } else {
                // An unchanged training target closes without notifying anyone; steps and calories
                // have no such check and always notify.
                if (current_target == new_target) {
                    dismiss();
                    return;
                }
            }

        } else if (mSelectionType == DashboardSummary.STEPS) {
            new_target = Integer.parseInt(stepsValues[hour_picker.getValue()]);
            type = STEPS_VALUE;

        } else if (mSelectionType == DashboardSummary.CALORIES) {
            new_target = Integer.parseInt(caloriesValues[hour_picker.getValue()]);
            type = CALORIE_VALUE;
        }

        DashboardTarget dashboardTarget = new DashboardTarget(new_target, type, isWeekType);
        // Requires the host to be a TopMenuActivity whose current fragment implements
        // TargetSetActions, otherwise the casts throw ClassCastException.
        TargetSetActions mActionsInterface = (TargetSetActions) ((TopMenuActivity)getActivity()).getCurrentFragment();
        mActionsInterface.updateTarget(dashboardTarget);
        // The same target goes both to the direct callback and to every EventBus subscriber.
        EventBus.getDefault().post(new UpdateTargetEvent(dashboardTarget));
    }

    /**
     * Must run after onCreateDialog has looked up the views and after the setters have filled the
     * fields.
     */
    void setup() {

        if (mSelectionType == DashboardSummary.TRAINING) {

            // For example, 135 minutes becomes 2 hours and 15 minutes.
            int hours_current = current_target / 60;
            int minutes_current = current_target % 60;

            //Hours
            if (isWeekType) {
                // A week allows 0 to 167 hours, a day 0 to 23.
                hour_picker.setMaxValue(167);
            } else {
                hour_picker.setMaxValue(23);
            }

            hour_picker.setMinValue(0);

            hour_picker.setValue(hours_current);

            // minutes in steps of 5, zero padded
            minuteValues = new String[12];

            // Twelve entries, "00" through "55".
            for (int i = 0; i < minuteValues.length; i++) {
                String temp = Integer.toString(i * 5);
                minuteValues[i] = (temp.length() < 2) ? "0" + temp : temp;
            }

            // select the first minute step not below the current minutes
            int value_count = 0;
            // Rounds up to the next 5-minute step: 17 minutes stops at "20", index 4.
            for (String value : minuteValues) {

                int value_int = Integer.parseInt(value);

                if (minutes_current <= value_int) {
                    break;

                } else {
                    value_count++;
                }

            }

            // Minutes 56 to 59 would run past the last entry to index 12, so they are clamped to
            // index 11 ("55").
            if (value_count >= minuteValues.length) {
                value_count = minuteValues.length - 1;
            }

            minute_picker.setMaxValue(minuteValues.length - 1);
            minute_picker.setMinValue(0);

            minute_picker.setValue(value_count);
            minute_picker.setDisplayedValues(minuteValues);

            minute_picker.setWrapSelectorWheel(false);
            hour_picker.setWrapSelectorWheel(false);

            // Blocks focus on the picker's text field, so values can only be chosen by scrolling.
            minute_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            hour_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        } else if (mSelectionType == DashboardSummary.STEPS) {

            //disable minute picker
            minute_picker.setVisibility(View.GONE);
            middleText.setVisibility(View.GONE);

            if (isWeekType) {
                // Weekly steps run from 15000 to 75000 in steps of 100, giving 601 entries.
                stepsValues = getSpinnerArray(15000, 75000, 100);
                hour_picker.setDisplayedValues(stepsValues);

                hour_picker.setMaxValue(stepsValues.length - 1);
                hour_picker.setMinValue(0);
                // Converts the target into an index, for example 20000 gives (20000 - 15000) / 100
                // = 50.
                hour_picker.setValue((current_target - 15000) / 100);

            } else {
                stepsValues = getSpinnerArray(5000, 25000, 100);
                hour_picker.setDisplayedValues(stepsValues);

                hour_picker.setMaxValue(stepsValues.length - 1);
                hour_picker.setMinValue(0);
                hour_picker.setValue((current_target - 5000) / 100);
            }

        } else if (mSelectionType == DashboardSummary.CALORIES) {

            //disable minute picker
            minute_picker.setVisibility(View.GONE);
            middleText.setVisibility(View.GONE);

            hour_picker.setMinValue(0);

            if (isWeekType) {
                caloriesValues = getSpinnerArray(CALORIES_BURN_MIN_VALUE_WEEK, 35000, 100);
                hour_picker.setDisplayedValues(caloriesValues);

                hour_picker.setMaxValue(caloriesValues.length - 1);
                hour_picker.setValue((current_target - CALORIES_BURN_MIN_VALUE_WEEK) / 100);

            } else {

                // Daily calories run from 500 to 5000, giving (5000 - 500) / 100 + 1 = 46 entries.
                caloriesValues = getSpinnerArray(CALORIES_BURN_MIN_VALUE_DAY, 5000, 100);
                hour_picker.setDisplayedValues(caloriesValues);

                hour_picker.setMaxValue(caloriesValues.length - 1);
                hour_picker.setValue((current_target - CALORIES_BURN_MIN_VALUE_DAY) / 100);
            }
        }

    }

    /**
     * Builds an inclusive list from minValue upward; if the span is not a multiple of steps, the
     * last entry stays below maxValue.
     */
    String[] getSpinnerArray(int minValue, int maxValue, int steps) {
        String[] total_range = new String[ ((maxValue - minValue) / steps) + 1 ];
        for (int i = 0 ; i < total_range.length ; i++) {
            String target_val = Integer.toString( (i  * steps) + minValue );
            total_range[i] = target_val;
        }
        return total_range;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Each key falls back to the value already in the field, which the setters provide on
        // first creation.
        if (savedInstanceState != null) {
            current_target = savedInstanceState.getInt("current_target", current_target);
            isWeekType = savedInstanceState.getBoolean("is_week_type", isWeekType);
            mSelectionType = savedInstanceState.getInt("selection_type", mSelectionType);
        }

        int stringResourceID;
        // Any type other than training or steps gets the calories title.
        if (mSelectionType == DashboardSummary.TRAINING) {
            stringResourceID = R.string.DASHBOARD_ACTIVITY_CHANGE_TARGET_TITLE;

        } else if (mSelectionType == DashboardSummary.STEPS) {
            stringResourceID = R.string.DASHBOARD_ACTIVITY_CHANGE_STEPS_TARGET_TITLE;

        } else {
            stringResourceID = R.string.DASHBOARD_ACTIVITY_CHANGE_CALORIES_TARGET_TITLE;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setTitle(stringResourceID)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveTarget();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismiss();
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View view = inflater.inflate(R.layout.target_picker, null);
        hour_picker = (NumberPicker) view.findViewById(R.id.hour_picker);
        minute_picker = (NumberPicker) view.findViewById(R.id.minute_picker);
        middleText = (TextView) view.findViewById(R.id.middleText);

        //setup the pickers and set current values
        setup();

        b.setView(view);

        return b.create();
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor, which is why
     * state travels in the Bundle instead.
     */
    public DashboardTargetFragment() {
        super();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read back in onCreateDialog.
        outState.putInt("current_target", current_target);
        outState.putBoolean("is_week_type", isWeekType);
        outState.putInt("selection_type", mSelectionType);
    }

    /**
     * These setters take effect only if called before the dialog is created.
     */
    public void setCurrent_target(int current_target) {
        this.current_target = current_target;
    }

    public void setWeekOrDayType(boolean isWeekType) {
        this.isWeekType = isWeekType;

    }

    public void setCurrentSelectionType(int type) {
        mSelectionType = type;
    }

}
