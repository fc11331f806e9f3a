/*
 * Shows a date-picker dialog limited to dates from 1 January 1920 through today, preset to 1
 * January 1980 or to a supplied date string. onAttach chooses a listener from the target fragment,
 * falling back to the host activity; setDateSetListener can also supply one. OK reports the picked
 * day, month (1 to 12) and year to that listener, then dismisses, while Cancel only dismisses.
 */
package com.valravan.droiduk.fragments;

import android.app.Activity;
import android.graphics.Point;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EFragment(R.layout.popup_dob)
public class DobDialogFragment extends DialogFragment {

    private static final String TAG = DobDialogFragment.class.getSimpleName();
    private DateSetListener dateSetListener;

    @FragmentArg
    String date;

    @FragmentArg
    String selectedDate;

    @ViewById(R.id.date_picker)
    DatePicker datePicker;

    @ViewById(R.id.ok_btn)
    Button ok_btn;

    @ViewById(R.id.cancel_btn)
    Button cancel_btn;

    @AfterViews
    protected void setUp() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        DateTime now = new DateTime();
        // Start of tomorrow minus one second, so the whole of today stays selectable and any later
        // day does not.
        DateTime maxDate = now.plusDays(1).withTimeAtStartOfDay().minusSeconds(1);

        datePicker.setMaxDate(maxDate.getMillis());

        DateTime minDateTime = DateTimeFormat.forPattern("dd/MM/yyyy").parseDateTime("01/01/1920");
        datePicker.setMinDate(minDateTime.getMillis());

        // DatePicker months start at 0, so 00 here is January; this default stays when no
        // selectedDate is given.
        datePicker.updateDate(1980, 00, 01);
        if (selectedDate!=null && !selectedDate.isEmpty()) {
            try {
                DateTimeFormatter dtfOut = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
                // The string must match Util.getDatePrintableFormat. Joda months start at 1, hence
                // the minus 1, so March (3) becomes picker month 2.
                DateTime jodatime = dtfOut.parseDateTime(selectedDate);
                datePicker.updateDate(jodatime.get(DateTimeFieldType.year()), jodatime.get(DateTimeFieldType.monthOfYear()) - 1, jodatime.get(DateTimeFieldType.dayOfMonth()));
            } catch(IllegalArgumentException e) {
                // keep the default date when selectedDate cannot be parsed
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment targetFrag = getTargetFragment();
        // Unlike the other dialog, a target that is not a DateSetListener still falls back to the
        // activity. A listener given through setDateSetListener survives attach only when neither
        // the target nor the activity implements the interface.
        if (targetFrag != null && targetFrag instanceof DateSetListener) {
            dateSetListener = (DateSetListener) targetFrag;
        } else if (getActivity() instanceof DateSetListener) {
            dateSetListener = (DateSetListener) getActivity();
        }
    }

    @Click(R.id.cancel_btn)
    void onCancelClick() {
        dismiss();
    }

    @Click(R.id.ok_btn)
    void onOkClick() {
        if (dateSetListener != null) {
            // Adds 1 back to the picker's 0-based month, so the listener receives 1 to 12.
            dateSetListener.onDateSet(datePicker.getDayOfMonth(), datePicker.getMonth()+1, datePicker.getYear());
        }
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public void setDateSetListener(DateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    public interface DateSetListener {
        public void onDateSet(int dayOfMonth, int monthOfYear, int year);
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = size.x;

        // Width is 90% of the display width in both orientations; the height wraps the content.
        window.setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.CENTER);
    }

}
