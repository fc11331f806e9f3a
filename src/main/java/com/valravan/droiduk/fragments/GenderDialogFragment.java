/*
 * Shows a male/female choice, pre-checks the option matching the selectedGender argument, and on
 * OK reports the checked option to a GenderSetListener. The listener comes from the target
 * fragment or host activity in onAttach, or from setGenderSetListener, and is cleared in onDetach.
 * Cancel, and OK with nothing checked or no listener, just close the dialog.
 */
package com.valravan.droiduk.fragments;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.popup_gender)
public class GenderDialogFragment extends DialogFragment {

    private static final String TAG = GenderDialogFragment.class.getSimpleName();

    @FragmentArg
    String selectedGender;

    @ViewById(R.id.gender_radio_group)
    RadioGroup rgGender;

    private GenderSetListener genderSetListener;

    @ViewById(R.id.male)
    RadioButton rbMale;

    @ViewById(R.id.female)
    RadioButton rbFemale;

    @ViewById(R.id.cancel_btn)
    Button cancel_btn;

    @ViewById(R.id.ok_btn)
    Button ok_btn;

    @AfterViews
    protected void setUp() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setSelection();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof GenderSetListener) {
            genderSetListener = (GenderSetListener) targetFragment;
        }

        // This check runs after the target-fragment one, so a host activity that implements the
        // interface overrides a listening target fragment.
        if (getActivity() instanceof GenderSetListener) {
            genderSetListener = (GenderSetListener) getActivity();
        }
    }

    void setSelection() {
        if (selectedGender != null) {
            // Matching uses the current-locale strings; a value matching neither leaves both
            // buttons unchecked.
            if (selectedGender.equals(getString(R.string.CF_GENDER_MALE))) {
                rbMale.setChecked(true);
            } else if (selectedGender.equals(getString(R.string.CF_FEMALE))) {
                rbFemale.setChecked(true);
            }
        }
    }

    @Click(R.id.cancel_btn)
    void onCancelClick() {
        dismiss();
    }

    @Click(R.id.ok_btn)
    void onOkClick() {
        // With no button checked, or without a listener, the dialog just closes.
        String selected = null;
        if (null != genderSetListener) {
            // getCheckedRadioButtonId returns -1 when no button is checked, which falls to the
            // default case.
            switch (rgGender.getCheckedRadioButtonId()) {
                case R.id.male:
                    // The listener receives the string from Util.getStringInEnglish, not the
                    // getString text that setSelection compares against.
                    selected = Util.getStringInEnglish(getActivity(), R.string.CF_GENDER_MALE);
                    break;
                case R.id.female:
                    selected = Util.getStringInEnglish(getActivity(), R.string.CF_FEMALE);
                    break;
                default:
                    // no selection
                    break;
            }
            if (selected != null) {
                genderSetListener.onGenderSet(selected);
            }
        }
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        genderSetListener = null;
    }

    public void show(FragmentManager fm) {
        // The dialog is added under TAG with commitAllowingStateLoss, so showing it still proceeds
        // after the activity has saved its state.
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public interface GenderSetListener {
        void onGenderSet(String gender);
    }

    /**
     * A listener set before attachment is replaced in onAttach when the target fragment or
     * activity implements the interface, and it is nulled in onDetach.
     */
    public void setGenderSetListener(GenderSetListener listener) {
        genderSetListener = listener;
    }

}
