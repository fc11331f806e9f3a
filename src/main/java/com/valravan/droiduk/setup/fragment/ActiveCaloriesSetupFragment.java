/*
 * Collects gender, date of birth, height and weight for a lifestyle profile, and after each change
 * reports whether all four are usable. Dialog callbacks and text-change handlers update the four
 * fields, and then checkAndEnableNext posts a LifeStyleActionEnableEvent that carries isValid().
 * The same fields feed savePreferences, which writes them to preferences, and
 * createLifeStyleProfile, which also reads the names and the country code from preferences.
 * updateFromEvent replaces height and weight from a Google Fit event by way of the text fields.
 */
package com.valravan.droiduk.setup.fragment;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.widget.Toast;

import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.DobDialogFragment;
import com.valravan.droiduk.fragments.DobDialogFragment_;
import com.valravan.droiduk.fragments.GenderDialogFragment;
import com.valravan.droiduk.fragments.GenderDialogFragment_;
import com.valravan.droiduk.setup.util.DecimalInputFilter;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.GoogleFitConnectionEvent;
import com.valravan.droiduk.support.events.LifeStyleActionEnableEvent;
import com.valravan.droiduk.support.models.LatestMeasurement;
import com.valravan.droiduk.support.models.LifestyleProfile;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EFragment(R.layout.fragment_calorie_setup)
public class ActiveCaloriesSetupFragment extends Fragment implements DobDialogFragment.DateSetListener, GenderDialogFragment.GenderSetListener {

    @Pref
    protected ValraVanPreferences_ preferences;

    @ViewById(R.id.gender)
    TextView tvGender;
    @ViewById(R.id.dob)
    TextView tvDob;
    @ViewById(R.id.height)
    EditText tvHeight;
    @ViewById(R.id.weight)
    EditText tvWeight;

    /**
     * date holds the birth date in Util.getDatePrintableFormat and stays null until a date is
     * accepted. gender stays null until one is chosen, and height and weight use 0 to mean
     * missing.
     */
    String date;
    String gender;
    float height;
    float weight;


    @AfterViews
    void setup() {
        tvWeight.setFilters(new InputFilter[]{new DecimalInputFilter("1","999",1)});
    }

    @Click(R.id.gender)
    void genderDialog() {
        GenderDialogFragment genderDialogFragment = GenderDialogFragment_.builder().selectedGender(tvGender.getText().toString()).build();
        genderDialogFragment.setGenderSetListener(this);
        executeFragment(genderDialogFragment);
    }

    @Click(R.id.dob)
    void dobDialog() {
        DobDialogFragment dobDialogFragment = DobDialogFragment_.builder().selectedDate(tvDob.getText().toString()).build();
        dobDialogFragment.setDateSetListener(this);
        executeFragment(dobDialogFragment);
    }

    @AfterTextChange (R.id.weight)
    void weightTextChange() {
        // An empty field resets weight to 0, which makes isValid false and disables the next
        // action.
        if (tvWeight.getText().toString().length()>0) {
            float weight = Float.parseFloat(tvWeight.getText().toString());
            this.weight = weight;
        } else {
            this.weight = 0;
        }
        checkAndEnableNext();
    }

    @AfterTextChange(R.id.height)
    void heightTextChange() {

        // Empty text and unparsable text, such as a lone ".", both set height to 0, so the next
        // action stays disabled until a number is entered.
        if (tvHeight.getText().toString().length()>0) {
            try {
                float height = Float.parseFloat(tvHeight.getText().toString());
                this.height = height;
            } catch (NumberFormatException e) {
                this.height = 0;
            }
        } else {
            this.height = 0;
        }
        checkAndEnableNext();
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, where a plain commit would throw. The dialog is added without a tag.
     */
    public void executeFragment(DialogFragment errorDialog) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(errorDialog, null);
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onDateSet(int day, int month, int year) {
        // The parts are joined without padding, so day 5, month 3 and year 1990 give "5-3-1990".
        // The dd-MM-yyyy pattern still parses this as 5 March 1990, because Joda accepts fewer
        // digits when parsing, so month is treated as 1-based.
        String dateTime = day + "-" + month + "-" + year;
        DateTimeFormatter dtf = org.joda.time.format.DateTimeFormat.forPattern("dd-MM-yyyy");
        DateTime jodatime = dtf.parseDateTime(dateTime);

        DateTime currenDateTime  = new DateTime();
        // A date of birth in the future is rejected
        if (jodatime.isAfter(Util.endDateTime(currenDateTime))) {
            Toast.makeText(getActivity(),R.string.workout_date_future_error_message,Toast.LENGTH_SHORT).show();
            // A rejected date keeps the previous date and its display, and posts no new enable
            // event.
            return;
        }

        DateTimeFormatter dtfOut = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
        date = dtfOut.print(jodatime);
        tvDob.setText(date);
        checkAndEnableNext();
    }

    @Override
    public void onGenderSet(String gender) {

        // The incoming value is matched against the English label, while the localized label is
        // what gets shown. A value that matches neither leaves the text unchanged but is still
        // stored in gender.
        if (gender.equalsIgnoreCase(Util.getStringInEnglish(getActivity(), R.string.CF_GENDER_MALE))) {
            tvGender.setText(getString(R.string.CF_GENDER_MALE));
        } else if (gender.equalsIgnoreCase(Util.getStringInEnglish(getActivity(), R.string.CF_FEMALE))) {
            tvGender.setText(getString(R.string.CF_FEMALE));
        }

        this.gender = gender;
        checkAndEnableNext();
    }


    boolean isValid() {
        if (date != null && gender != null && weight !=0 && height != 0) {
            return true;
        }
        return false;
    }

    public void savePreferences() {
        preferences.weight().put(weight);
        preferences.height().put(height);
        preferences.gender().put(gender);
        // The date of birth is written only once one has been chosen. Weight, height and gender
        // are written as they stand, including 0 or null.
        if ((date != null) && (!date.isEmpty())) {
            String isoDate = Util.convertFormattedDatetoIsoDate(date);
            preferences.dob().put(isoDate);
        }
        preferences.lifestyleTrackingSkipped().put(false);
    }

    public void updateFromEvent(GoogleFitConnectionEvent event) {
        weight = event.getWeight();
        height = event.getHeight();

        // Setting the text fires the text-change handlers, which parse the shown text back into
        // the fields and post the enable event. The stored values therefore end up as whatever
        // Util.fmt prints.
        tvWeight.setText(Util.fmt(weight));
        tvHeight.setText(Util.fmt(height));
    }

    /**
     * This posts on every call, even when the result has not changed, so subscribers see repeated
     * values.
     */
    private void checkAndEnableNext() {
        if (isValid()) {
            EventBus.getDefault().post(new LifeStyleActionEnableEvent(true));
        } else{
            EventBus.getDefault().post(new LifeStyleActionEnableEvent(false));
        }
    }

    /**
     * Tapping the row around each input moves focus to that row's field.
     */
    @Click(R.id.height_cont)
    void heightClick() {
        tvHeight.requestFocus();
    }

    @Click(R.id.weight_cont)
    void weightClick() {
        tvWeight.requestFocus();
    }

    public boolean isBodyWeightValid()
    {
        return Util.isBodyWeightValid(getActivity(), weight);
    }

    public LifestyleProfile createLifeStyleProfile() {
        LifestyleProfile lifestyleProfile = new LifestyleProfile();
        lifestyleProfile.getApplicationProfile().setFirstName(preferences.memberFirstName().get());
        lifestyleProfile.getApplicationProfile().setLastName(preferences.memberLastName().get());

        // date is set here only if a date of birth was accepted, which a true isValid()
        // guarantees.
        String formattedDate = Util.convertFormattedDatetoIsoDate(date);
        lifestyleProfile.setBirthDate(formattedDate);
        lifestyleProfile.setGender(gender);

        LatestMeasurement latestMeasurement = new LatestMeasurement();
        latestMeasurement.setTotalWeightKg(weight);
        latestMeasurement.setHeightCm(height);

        lifestyleProfile.setLatestMeasurement(latestMeasurement);
        lifestyleProfile.getApplicationProfile().setCountryCode(preferences.countryCode().get());
        return lifestyleProfile;

    }
}
