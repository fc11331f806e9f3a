/*
 * Shows a dialog with a scrolling value picker for logging a weight, body weight, duration or
 * distance, chosen by the viewType argument. setUp builds two parallel arrays: numeric values and
 * their display labels. The labels go into the picker, and the entry equal to selectedValue is
 * preselected. OK reads the picker index back into the numeric array and reports it, together with
 * the apply-to-all switch, to a listener. Listeners are taken from the target fragment if there is
 * one, otherwise from the hosting activity.
 */
package com.valravan.droiduk.logresult;

import android.app.Activity;
import android.graphics.Point;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.views.CustomValuePicker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dialog_log_result)
public class LogResultDialogFragment extends DialogFragment {

    /**
     * Each range starts at MIN and steps by INTERVAL. The entry count is MAX divided by the
     * interval, so MAX fixes how many entries there are rather than acting as an upper value.
     */
    private static int MIN_DURATION = 5;
    private static int MIN_WEIGHT = 1;
    private static int MIN_DISTANCE = 500;
    private static int MAX_DURATION = 3600;
    private static int MAX_WEIGHT = 999;
    private static int MAX_DISTANCE = 5000;
    private static int INTERVAL_DURATION = 5;
    private static double INTERVAL_WEIGHT = 0.5;
    private static int INTERVAL_DISTANCE = 100;

    /**
     * Values for the viewType argument. Any other value leaves the arrays null and the picker
     * unfilled.
     */
    public static final int SHOW_WEIGHT = 0;
    public static final int SHOW_BODY_WEIGHT = 1;
    public static final int SHOW_DURATION = 2;
    public static final int SHOW_DISTANCE = 3;

    /**
     * The two fields below are filled from the fragment arguments by AndroidAnnotations.
     * selectedValue must equal one of the generated values exactly to be preselected.
     */
    @FragmentArg
    int viewType;
    @FragmentArg
    double selectedValue;
    @ViewById(R.id.valuePicker)
    CustomValuePicker valuePicker;
    @ViewById
    Switch switch_update_all;
    @ViewById
    View update_all_layout;
    @ViewById
    TextView title_value, title_value_picker;

    /**
     * These arrays are parallel: picker index i shows mArrStrValue[i] and stands for mArrValue[i].
     */
    double[] mArrValue;
    String[] mArrStrValue;
    private AgreeLogListener mLogAgreeListener;
    private CancelLogListener mLogCancelListener;

    /**
     * Called only from the OK button, with the picked number and the switch state.
     */
    public interface AgreeLogListener {
        public void onAgreeLog(DialogFragment dialog, double value, boolean isApplyToAll);
    }

    public interface CancelLogListener {
        public void onCancelLog(DialogFragment dialog);
    }

    /**
     * Runs after the views are injected. The window feature is requested here, and the switch
     * builds the arrays for the current viewType.
     */
    @AfterViews
    protected void setUp() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        switch (viewType) {
            case SHOW_DISTANCE:
                title_value.setText(R.string.distance);
                title_value_picker.setText(R.string.select_distance);
                // 5000 / 100 = 50 entries: 500, 600, 700 and so on, labelled as whole numbers.
                int numberDistance = MAX_DISTANCE / INTERVAL_DISTANCE;
                mArrValue = new double[numberDistance];
                mArrStrValue = new String[numberDistance];
                int selectedDistanceIndex = 0;
                for (int i = 0; i < numberDistance; i++) {
                    mArrValue[i] = MIN_DISTANCE + i * INTERVAL_DISTANCE;
                    // Exact double comparison. When nothing matches, the index stays 0, so the
                    // first entry is preselected.
                    if (mArrValue[i] == selectedValue) {
                        selectedDistanceIndex = i;
                    }
                    int valueDis = (int) mArrValue[i];
                    mArrStrValue[i] = String.valueOf(valueDis);
                }
                valuePicker.setValues(mArrStrValue);
                valuePicker.setValue(selectedDistanceIndex);
                break;

            case SHOW_DURATION:
                title_value.setText(R.string.CF_DURATION);
                title_value_picker.setText(R.string.select_duration);
                // 3600 / 5 = 720 entries: 5, 10, 15 and so on, each shown through
                // Util.formattedClock of its integer value.
                int numberDuration = MAX_DURATION / INTERVAL_DURATION;
                mArrValue = new double[numberDuration];
                mArrStrValue = new String[numberDuration];
                int selectedDurationIndex = 0;
                for (int i = 0; i < numberDuration; i++) {
                    mArrValue[i] = MIN_DURATION + i * INTERVAL_DURATION;
                    if (mArrValue[i] == selectedValue) {
                        selectedDurationIndex = i;
                    }
                    mArrStrValue[i] = Util.formattedClock((int) mArrValue[i]);
                }
                valuePicker.setValues(mArrStrValue);
                valuePicker.setValue(selectedDurationIndex);
                break;

            case SHOW_BODY_WEIGHT:
                title_value.setText(R.string.HEALTHKIT_BODY_WEIGHT_LABEL);
                title_value_picker.setText(R.string.LOG_BODY_WEIGHT);
                // (int)(999 / 0.5) - 1 = 1997 entries: 1.0, 1.5, 2.0 and so on. Halves are exact
                // in binary, so matching selectedValue works for values on this grid.
                int numberBodyWeight = (int) (MAX_WEIGHT / INTERVAL_WEIGHT) - 1;
                mArrValue = new double[numberBodyWeight];
                mArrStrValue = new String[numberBodyWeight];
                int selectedBodyWeightIndex = 0;
                for (int i = 0; i < numberBodyWeight; i++) {
                    mArrValue[i] = MIN_WEIGHT + i * INTERVAL_WEIGHT;
                    if (mArrValue[i] == selectedValue) {
                        selectedBodyWeightIndex = i;
                    }
                    // String.valueOf on a double always shows a decimal part, for example "1.0" or
                    // "1.5".
                    mArrStrValue[i] = String.valueOf(mArrValue[i]);
                }
                valuePicker.setValues(mArrStrValue);
                valuePicker.setValue(selectedBodyWeightIndex);
                break;

            case SHOW_WEIGHT:
                title_value.setText(R.string.CF_WEIGHT);
                title_value_picker.setText(R.string.CF_METRIC_TYPE_TITLE_SELECT_WEIGHT);

                // This list has the same count and steps as the body weight list. Only the titles
                // differ.
                int numberWeight = (int) (MAX_WEIGHT / INTERVAL_WEIGHT) - 1;
                mArrValue = new double[numberWeight];
                mArrStrValue = new String[numberWeight];
                int selectedWeightIndex = 0;
                for (int i = 0; i < numberWeight; i++) {
                    mArrValue[i] = MIN_WEIGHT + i * INTERVAL_WEIGHT;
                    if (mArrValue[i] == selectedValue) {
                        selectedWeightIndex = i;
                    }
                    mArrStrValue[i] = String.valueOf(mArrValue[i]);
                }
                valuePicker.setValues(mArrStrValue);
                valuePicker.setValue(selectedWeightIndex);
                break;
        }
    }

    /**
     * The size is applied on every resume, from the current display size: 0.9 of the width and
     * 0.85 of the height.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Store dimensions of the screen in `size`
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        // Set the width of the dialog proportional to 90% of the screen width
        int height = size.y;
        window.setLayout((int) (width * 0.9), (int) (height * 0.85));
        window.setGravity(Gravity.CENTER);
    }

    /**
     * The cancel listener is optional. The dialog is dismissed either way.
     */
    @Click(R.id.btn_dialog_cancel)
    void onCancelClick() {
        if (mLogCancelListener != null) {
            mLogCancelListener.onCancelLog(LogResultDialogFragment.this);
        }
        dismiss();
    }

    /**
     * The value is looked up through the picker index in mArrValue. Without an agree listener, OK
     * just dismisses the dialog.
     */
    @Click(R.id.btn_dialog_ok)
    void onOkClick() {
        if (mLogAgreeListener != null) {
            double newValue = mArrValue[valuePicker.getValue()];
            switch_update_all.isChecked();
            mLogAgreeListener.onAgreeLog(LogResultDialogFragment.this, newValue, switch_update_all.isChecked());
        }
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mLogAgreeListener = null;
    }

    /**
     * A target fragment takes precedence: when one is set, the activity is not consulted even if
     * it implements neither interface on the fragment's side. Each interface is checked
     * separately, so a host may implement only one.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof AgreeLogListener) {
                mLogAgreeListener = (AgreeLogListener) fragment;
            }
            if (fragment instanceof CancelLogListener) {
                mLogCancelListener = (CancelLogListener) fragment;
            }
        } else {
            if (getActivity() instanceof AgreeLogListener) {
                mLogAgreeListener = (AgreeLogListener) getActivity();
            }
            if (getActivity() instanceof CancelLogListener) {
                mLogCancelListener = (CancelLogListener) getActivity();
            }
        }
    }

}
