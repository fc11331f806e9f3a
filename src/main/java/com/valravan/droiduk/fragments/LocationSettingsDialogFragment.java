/*
 * Shows a one-button message dialog set up from fragment arguments in the same way as
 * GeneralDialogFragment, but its listener also receives onDismiss. The listener comes from the
 * target fragment, else the host activity, in onAttach, or from setOnClickListener, and is cleared
 * in onDetach. An OK click calls onOk and then dismiss, which ends in onDismiss, so the listener
 * gets onOk followed by onDismiss.
 */
package com.valravan.droiduk.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_location_settings_dialog)
public class LocationSettingsDialogFragment extends DialogFragment {

    private static final String TAG = LocationSettingsDialogFragment.class.getSimpleName();

    @ViewById(R.id.ok)
    protected Button btn_ok;

    @ViewById(R.id.title)
    protected TextView title;

    @ViewById(R.id.message)
    protected TextView message;

    @FragmentArg
    int descStr, titleStr;

    @FragmentArg
    String descString;

    @FragmentArg
    int gravity;


    @AfterViews
    protected void setup() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        // A titleStr of 0 hides the title view; descString, when non-null, takes precedence over
        // descStr.
        if (titleStr == 0)
            title.setVisibility(View.GONE);
        else
            title.setText(titleStr);

        if (descString != null)
            message.setText(descString);
        else
            message.setText(descStr);

        // A gravity of 0 keeps the layout default and applies only to the title.
        if (gravity != 0)
            title.setGravity(gravity);
    }

    private LocationSettingsDialogListener locationSettingsDialogListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment targetFragment = getTargetFragment();
        // The target fragment wins over the activity when both implement the interface.
        if (targetFragment != null && targetFragment instanceof LocationSettingsDialogListener) {
            locationSettingsDialogListener = (LocationSettingsDialogListener) targetFragment;
        } else if (getActivity() instanceof LocationSettingsDialogListener) {
            locationSettingsDialogListener = (LocationSettingsDialogListener) getActivity();
        }
    }

    /**
     * A listener set here before attachment is replaced in onAttach if the target fragment or
     * activity implements the interface.
     */
    public void setOnClickListener(LocationSettingsDialogListener locationSettingsDialogListener) {
        this.locationSettingsDialogListener = locationSettingsDialogListener;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        locationSettingsDialogListener = null;
    }

    @Click(R.id.ok)
    void onOkClick() {
        if (null != locationSettingsDialogListener) {
            locationSettingsDialogListener.onOk(this);
        }
        dismiss();
    }

    public void show(FragmentManager fm) {
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public interface LocationSettingsDialogListener {
        void onOk(DialogFragment dialog);

        void onDismiss(DialogFragment dialog);
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = size.x;

        // The width is 90% of the display, truncated (1080 pixels gives 972), with the height
        // wrapping the content.
        window.setLayout((int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check skips notification when no listener was found or onDetach has already
        // cleared it; the superclass call then completes the dismissal.
        if (locationSettingsDialogListener != null) {
            locationSettingsDialogListener.onDismiss(this);
        }
        super.onDismiss(dialog);
    }
}
