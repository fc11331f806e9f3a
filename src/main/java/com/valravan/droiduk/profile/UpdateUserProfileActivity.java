/*
 * Lets the user edit first and last name, height, weight, gender and date of birth, and change or
 * remove a profile photo. When the views are bound, the form is filled from stored preferences.
 * After that, text-change and dialog callbacks copy each value into member fields and re-check
 * whether Done may be enabled. Done builds a LifestyleProfile and updates it off the UI thread.
 * The result comes back as an EventBus event on the main thread, which saves the fields, refreshes
 * analytics, and then either starts a Google Fit write or closes the activity. Photo changes
 * follow the same pattern: an options dialog, a queued job, and UpdateImageSelectedEvent results
 * that update the image view and the stored URL.
 */
package com.valravan.droiduk.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.fragments.DobDialogFragment;
import com.valravan.droiduk.fragments.DobDialogFragment_;
import com.valravan.droiduk.fragments.GenderDialogFragment;
import com.valravan.droiduk.fragments.GenderDialogFragment_;
import com.valravan.droiduk.fragments.ProgressDialogFragment;
import com.valravan.droiduk.googlefit.GoogleFitService;
import com.valravan.droiduk.profile.fragment.UpdateImageOptionsFragment;
import com.valravan.droiduk.profile.fragment.UpdateImageOptionsFragment_;
import com.valravan.droiduk.profile.fragment.UpdateImageUtil;
import com.valravan.droiduk.setup.util.DecimalInputFilter;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.GoogleFitWriteEvent;
import com.valravan.droiduk.support.events.LifeStyleProfileUpdatedEvent;
import com.valravan.droiduk.support.events.UpdateImageSelectedEvent;
import com.valravan.droiduk.support.jobs.DeleteImageJob;
import com.valravan.droiduk.support.jobs.LifestyleProfileUpdate;
import com.valravan.droiduk.support.jobs.UpdateImageJob;
import com.valravan.droiduk.support.jobs.UserMetricJob;
import com.valravan.droiduk.support.models.LatestMeasurement;
import com.valravan.droiduk.support.models.LifestyleProfile;
import com.valravan.droiduk.support.models.UpdateImageResponse;
import com.valravan.droiduk.support.models.UserUpdateEvent;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.google.android.gms.common.api.GoogleApiClient;
import com.localytics.android.Localytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EActivity(R.layout.update_user_profile_activity)
public class UpdateUserProfileActivity extends BaseActionBarActivity implements DobDialogFragment.DateSetListener,
        GenderDialogFragment.GenderSetListener, AgreeDisagreeDialogFragment.AgreeClickListener {

    /**
     * Used two ways: as the toast length passed to showToastMessage, and doubled as the delay in
     * milliseconds before finish in dismissSuccessfully, which gives 2000 ms.
     */
    private static int LENGTH_TOO_SHORT = 1000;
    @StringRes(R.string.edit_user_profile_setting_option)
    String title;
    @ViewById(R.id.first_name)
    EditText edtFirstName;
    @ViewById(R.id.last_name)
    EditText edtLastName;
    @ViewById(R.id.height)
    EditText edtHeight;
    @ViewById(R.id.weight)
    EditText edtWeight;

    @ViewById(R.id.dob)
    TextView tvDob;
    @ViewById
    public ImageView progressBar;

    @ViewById(R.id.gender)
    TextView tvGender;
    /**
     * Working copy of the date of birth in display format, not ISO; savePreferences and
     * updateUserProfile convert it back. The fields below are written by the text and dialog
     * callbacks and read by isValid, updateUserProfile and savePreferences.
     */
    String date;
    String first_name;
    String last_name;
    float height;
    @ViewById
    ImageView imageProfile;
    float weight;
    String gender;
    @ViewById(R.id.btnDone)
    Button buttonDone;
    @ViewById(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Gate for checkAndEnableDone: while false, Done stays disabled whatever the fields hold. It
     * turns true only at the end of updateFromPreferences.
     */
    boolean toEnableButton;
    UpdateImageUtil mUpdateImageUtil;
    GoogleFitService googleFitService;
    /**
     * Shown while the profile update runs, and dismissed by the LifeStyleProfileUpdatedEvent
     * handler.
     */
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Animated drawable sized to the photo and shown through progressBar while an image upload or
     * delete is pending.
     */
    private DotsProgressBar dotsProgressBar;

    @AfterViews
    public void setup() {
        // Keeps the keyboard hidden on open and shows the back button with a close icon. The form
        // is filled before the image helper and progress drawable are set up. Both progress
        // drawable bounds use photo_width, so the spinner is square over the round photo.
        setUp(toolbar);
        setTitle(title);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        menu_back_button.setVisibility(View.VISIBLE);
        menu_back_button.setImageResource(R.drawable.close);
        edtWeight.setFilters(new InputFilter[]{new DecimalInputFilter("1", "999", 1)});
        updateFromPreferences();
        mUpdateImageUtil = UpdateImageUtil.getInstance(this);
        dotsProgressBar = new DotsProgressBar(ValraVanApplication.getInstance(), imageProfile);
        dotsProgressBar.validateWidthSize((int) getResources().getDimension(R.dimen.photo_width));
        dotsProgressBar.validateHeightSize((int) getResources().getDimension(R.dimen.photo_width));
        progressBar.setImageDrawable(dotsProgressBar);
        // A stored URL is loaded only when it is non-null; an empty string still reaches
        // setRoundedPicture, which shows the placeholder for it.
        if (preferences.profileImageUrl().get() != null) {
            setRoundedPicture(preferences.profileImageUrl().get(), null);
        }
    }

    public void updateFromPreferences() {
        // Copies stored values into the fields and views. Weight and height appear only when
        // positive, so a stored 0 leaves the box empty.
        first_name = preferences.memberFirstName().get();
        last_name = preferences.memberLastName().get();
        weight = preferences.weight().get();
        height = preferences.height().get();
        edtFirstName.setText(first_name);
        edtLastName.setText(last_name);
        if (weight > 0) {
            edtWeight.setText(Util.fmt(weight));
        }
        if (height > 0) {
            edtHeight.setText(Util.fmt(height));
        }
        gender = preferences.gender().get();
        // Gender is normalised to the English string, so the server receives English whatever the
        // UI locale is, while the label shows the localised text. A stored value matching neither
        // check is kept as it is, and the label is left untouched.
        if (gender != null && !TextUtils.isEmpty(gender)) {
            if (Util.isMale(this, preferences.gender().get())) {
                gender = Util.getStringInEnglish(this, R.string.CF_GENDER_MALE);
                tvGender.setText(getString(R.string.CF_GENDER_MALE));
            }

            if (Util.isFemale(this, preferences.gender().get())) {
                gender = Util.getStringInEnglish(this, R.string.CF_FEMALE);
                tvGender.setText(getString(R.string.CF_FEMALE));
            }
        }

        date = preferences.dob().get();
        if (tvDob != null && !TextUtils.isEmpty(date)) {
            DateTime readDate = Util.convertStringIsoDate(date);
            // Year 1 marks an unset date of birth
            if (readDate.getYear() == 1) {
                date = "";
            } else {
                // Converts the stored ISO value to the display format that the rest of the
                // activity works with.
                date = Util.convertIsoDatetoFormattedDate(date);
                tvDob.setText(date);
            }
        }
        edtFirstName.requestFocus();
        toEnableButton = true;
    }

    /**
     * Writes only when isValid passes; otherwise nothing is stored and no UserUpdateEvent is
     * posted. Date of birth is written only when present, so an empty date never overwrites the
     * stored one. It goes through convertFormattedDatetoIsoDate, back to the ISO form that
     * updateFromPreferences reads.
     */
    public void savePreferences() {
        if (isValid()) {
            preferences.memberFirstName().put(first_name);
            preferences.memberLastName().put(last_name);
            preferences.weight().put(weight);
            preferences.height().put(height);
            preferences.gender().put(gender);
            if (date != null && !date.isEmpty()) {
                preferences.dob().put(Util.convertFormattedDatetoIsoDate(date));
            }
            // Tells other subscribers that the stored profile changed.
            EventBus.getDefault().post(new UserUpdateEvent());
        }
    }

    @Click(R.id.btnDone)
    void updateUserProfile() {
        // Weight is validated before connectivity, so an invalid weight only shows a toast and
        // sends nothing.
        hidingKeyboard();
        if (!Util.isBodyWeightValid(this, weight)) {
            Toast.makeText(this, R.string.weight_invalid, Toast.LENGTH_SHORT).show();
        } else if (isNetworkAvailable()) {
            LifestyleProfile lifestyleProfile = new LifestyleProfile();

            lifestyleProfile.getApplicationProfile().setFirstName(first_name);
            lifestyleProfile.getApplicationProfile().setLastName(last_name);
            lifestyleProfile.setBirthDate(Util.convertFormattedDatetoIsoDate(date));
            lifestyleProfile.setGender(gender);
            LatestMeasurement latestMeasurement = new LatestMeasurement();
            latestMeasurement.setTotalWeightKg(weight);
            latestMeasurement.setHeightCm((height));

            lifestyleProfile.setLatestMeasurement(latestMeasurement);
            lifestyleProfile.getApplicationProfile().setCountryCode(preferences.countryCode().get());
            updateProfile(lifestyleProfile);
            // Shown after updateProfile returns. That call runs in the background and its result
            // is delivered on this main thread, so the handler cannot run before this field is
            // assigned.
            progressDialogFragment = getAndShowProgressDialogFragment(null, R.string.google_fit_title, null, R.string.lifestyle_profile_update);
        } else {
            showGeneralMsg(R.string.LOGIN_ERROR_INTERNET_FAILED);
        }
    }

    /**
     * Runs on a background thread so the network update stays off the UI thread. The outcome is
     * handled as a LifeStyleProfileUpdatedEvent in the method below.
     */
    @Background
    void updateProfile(LifestyleProfile lifestyleProfile) {
        LifestyleProfileUpdate lifeStyleProfileUpdate = new LifestyleProfileUpdate(this, lifestyleProfile);
        lifeStyleProfileUpdate.updateProfile();
    }

    public void onEventMainThread(LifeStyleProfileUpdatedEvent event) {
        // The sticky copy is removed first so the event is not delivered again later. On failure
        // only the dialog closes and the form stays editable for a retry.
        EventBus.getDefault().removeStickyEvent(LifeStyleProfileUpdatedEvent.class);
        progressDialogFragment.dismiss();
        if (event.isSuccess()) {
            // Done is disabled so the same update cannot be sent twice while the activity is
            // closing.
            buttonDone.setEnabled(false);
            savePreferences();
            // Must follow savePreferences, because the flag is computed from the just-stored date
            // of birth, weight and gender. Note that isValid inside savePreferences still sees the
            // previous flag value.
            checkAndUpdateLifeStyleTrackingFlag();
            LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(this);
            localyticsUtil.updateLocalyticsUserProfile();
            // Analytics dimension 1 gets the stored gender and dimension 0 the age derived from
            // the stored date of birth.
            Localytics.setCustomDimension(1, preferences.gender().get());
            if (!TextUtils.isEmpty(preferences.dob().get())) {
                String age = Util.getAgeFromDob(preferences.dob().get());
                Localytics.setCustomDimension(0, age);
            }
            showToastMessage(R.string.update_profile_successful, LENGTH_TOO_SHORT);
            // A Google Fit write is started only if height or weight is positive; its result later
            // finishes the activity. Otherwise the activity finishes after the 2000 ms delay.
            if (preferences.height().get() > 0 || preferences.weight().get() > 0) {
                googleFitService = new GoogleFitService(this, preferences.height().get(), preferences.weight().get());
                googleFitService.connect();
            } else {
                dismissSuccessfully(true);
            }
            manager.addJobInBackground(new UserMetricJob());
        }
    }

    /**
     * The flag is cleared only when the stored date of birth has a year above 1, the stored weight
     * is positive and the stored gender is valid. For example, "1990-05-04T00:00:00" with weight
     * 70 and a valid gender gives false. A year-1 date such as "0001-01-01T00:00:00", or a missing
     * date, gives true.
     */
    private void checkAndUpdateLifeStyleTrackingFlag() {
        String dateSaved = preferences.dob().get();
        if (!TextUtils.isEmpty(dateSaved)) {
            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
            LocalDate birthdate = dtf.parseLocalDate(dateSaved);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthdate.toDate());
            int year = calendar.get(Calendar.YEAR);
            if (year > 1 && preferences.weight().get() > 0 && (Util.isValidGenderInPrefs(this, preferences))) {
                preferences.lifestyleTrackingSkipped().put(false);
            } else {
                preferences.lifestyleTrackingSkipped().put(true);
            }

        } else {
            preferences.lifestyleTrackingSkipped().put(true);
        }
    }

    /**
     * RESULT_OK is set in both cases. With delay true, finish runs after 2000 ms so the success
     * toast can be seen. With false, it is posted with 0 ms and runs after the current message.
     */
    private void dismissSuccessfully(boolean delay) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        int delayMillis = delay ? (LENGTH_TOO_SHORT * 2) : 0;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMillis);
    }

    @Click(R.id.gender)
    void genderDialog() {
        // Preselects the gender currently shown; the choice returns through onGenderSet because
        // this activity is registered as the listener.
        GenderDialogFragment genderDialogFragment = GenderDialogFragment_.builder().selectedGender(tvGender.getText().toString()).build();
        genderDialogFragment.setGenderSetListener(this);
        executeFragment(genderDialogFragment);
    }

    @Click(R.id.dob)
    void dobDialog() {
        // Preselects the displayed date; the chosen date returns through onDateSet.
        DobDialogFragment dobDialogFragment = DobDialogFragment_.builder().selectedDate(tvDob.getText().toString()).build();
        dobDialogFragment.setDateSetListener(this);
        executeFragment(dobDialogFragment);
    }

    @AfterTextChange(R.id.first_name)
    void firstNameTextChange() {
        // Trimming happens only for non-empty text. A name of spaces such as "  " becomes "",
        // which isValid rejects as empty.
        if (edtFirstName.getText().toString().length() > 0) {
            first_name = edtFirstName.getText().toString().trim();
        } else {
            first_name = null;
        }
        checkAndEnableDone();
    }

    @AfterTextChange(R.id.last_name)
    void lastNameTextChange() {
        if (edtLastName.getText().toString().length() > 0) {
            last_name = edtLastName.getText().toString().trim();
        } else {
            last_name = null;
        }
        checkAndEnableDone();
    }

    @AfterTextChange(R.id.weight)
    void weightTextChange() {
        // Empty text counts as 0, which fails isValid whenever lifestyle tracking is not skipped.
        if (edtWeight.getText().toString().length() > 0) {
            float weight = Float.parseFloat(edtWeight.getText().toString());
            this.weight = weight;
        } else {
            this.weight = 0f;
        }
        checkAndEnableDone();
    }

    @AfterTextChange(R.id.height)
    void heightTextChange() {
        // Text that does not parse, such as a lone ".", is treated as 0, the same as an empty
        // field.
        if (edtHeight.getText().toString().length() > 0) {
            try {
                float height = Float.parseFloat(edtHeight.getText().toString());
                this.height = height;
            } catch (NumberFormatException e) {
                this.height = 0f;
            }
        } else {
            this.height = 0f;
        }
        checkAndEnableDone();
    }

    @Override
    public void executeFragment(DialogFragment errorDialog) {
        // The dialog is added without a container. commitAllowingStateLoss lets a callback show it
        // after the state is saved without an IllegalStateException, but the dialog may then be
        // lost on restore.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(errorDialog, null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onGenderSet(String gender) {
        // The label shows localised text, while the field keeps the value passed by the dialog. If
        // that value matches neither gender, the label stays as it was but the field still
        // changes.
        if (gender.equalsIgnoreCase(Util.getStringInEnglish(this, R.string.CF_GENDER_MALE))) {
            tvGender.setText(getString(R.string.CF_GENDER_MALE));
        } else if (gender.equalsIgnoreCase(Util.getStringInEnglish(this, R.string.CF_FEMALE))) {
            tvGender.setText(getString(R.string.CF_FEMALE));
        }
        this.gender = gender;
        checkAndEnableDone();
    }

    @Override
    public void onDateSet(int day, int month, int year) {

        // Builds a day-month-year string. Joda parsing accepts one or two digits per field, so the
        // call (4, 5, 1990) becomes "4-5-1990", that is 4 May 1990, which means the month is taken
        // as 1-based.
        String dateTime = day + "-" + month + "-" + year;
        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd-MM-yyyy");
        DateTime jodatime = dtf.parseDateTime(dateTime);
        DateTime currenDateTime = new DateTime();

        // Dates after Util.endDateTime of now are rejected with a toast, leaving the previous date
        // in place.
        if (jodatime.isAfter(Util.endDateTime(currenDateTime))) {
            Toast.makeText(this, R.string.workout_date_future_error_message, Toast.LENGTH_SHORT).show();
        } else {
            // Reformats to the app's printable pattern, so date keeps the display form that
            // savePreferences converts back.
            DateTimeFormatter dtfOut = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
            date = dtfOut.print(jodatime);
            tvDob.setText(date);
            checkAndEnableDone();
        }
    }

    private boolean isValid() {
        // Both names are always required. Date, gender and non-zero weight and height are required
        // only while lifestyle tracking is not skipped. For example, with tracking skipped, names
        // "A" and "B" are valid even when weight is 0.
        return (
                first_name != null && !TextUtils.isEmpty(first_name)
                        && last_name != null && !TextUtils.isEmpty(last_name)
                        && ((preferences.lifestyleTrackingSkipped().get())
                        || (!preferences.lifestyleTrackingSkipped().get()
                        && date != null && !TextUtils.isEmpty(date)
                        && gender != null && !TextUtils.isEmpty(gender)
                        && weight != 0
                        && height != 0)));
    }

    private void checkAndEnableDone() {
        // Done is enabled only when the form is valid and loading has finished; in every other
        // case it is disabled.
        if (isValid() && toEnableButton) {
            buttonDone.setEnabled(true);
        } else {
            buttonDone.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the image helper first, so photo capture and pick results are
        // handled no matter what the code is.
        mUpdateImageUtil.onActivityResult(requestCode, resultCode, data);
        // Result of the Google Fit authorization
        if (requestCode == 1) {
            if (googleFitService != null) {
                googleFitService.setAuthInProgress(false);
            }
            // On approval the Fit client connects unless it is already connecting or connected. A
            // refusal still ends the activity through the delayed finish.
            if (resultCode == RESULT_OK) {
                if (googleFitService != null) {
                    GoogleApiClient mClient = googleFitService.getmClient();
                    if (mClient != null && !mClient.isConnecting() && !mClient.isConnected()) {
                        mClient.connect();
                    }
                }
            } else {
                if (googleFitService != null) {
                    googleFitService.setAuthInProgress(false);
                    dismissSuccessfully(true);
                }
            }
        }
    }

    /**
     * Either outcome closes the activity; only success shows a toast and delays finish so the
     * toast is visible.
     */
    public void onEventMainThread(GoogleFitWriteEvent event) {
        if (event.isSuccess()) {
            showToastMessage(R.string.google_fit_write_successful, LENGTH_TOO_SHORT);
            dismissSuccessfully(true);
        } else {
            dismissSuccessfully(false);
        }
    }

    @Click(R.id.imageProfile)
    protected void changeProfileImage() {
        showUpdatePicOptions();
        // Clears any background color behind the photo when the options open.
        imageProfile.setBackgroundColor(0);
    }

    protected void showUpdatePicOptions() {
        // Options are shown full screen on a translucent, untitled theme, tagged
        // "user_profile_image".
        UpdateImageOptionsFragment fragment = UpdateImageOptionsFragment_.builder().build();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(getSupportFragmentManager(), "user_profile_image");
    }

    public void onEventMainThread(UpdateImageSelectedEvent event) {
        switch (event.getSource()) {
            // Pick a new image
            case UpdateImageSelectedEvent.CAPTURE_IMAGE:
            case UpdateImageSelectedEvent.PICK_IMAGE:
                // Hands the capture or pick choice to the image helper, whose result is forwarded
                // from onActivityResult.
                mUpdateImageUtil.updateProfilePic(event.getSource());
                break;
            // Ask for confirmation before removing the image
            case UpdateImageSelectedEvent.DELETE_PICTURE:
                // The user's confirmation arrives in onAgree, which starts the delete job.
                AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder()
                        .title(getString(R.string.remove_profile_photo))
                        .descStr("")
                        .okStr(getString(R.string.CF_REMOVE))
                        .cancelStr(getString(R.string.CF_CANCEL)).build();
                confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                executeFragment(confirmationDialogFragment);
                break;
            // Upload the selected image
            case UpdateImageSelectedEvent.IMAGE_SELECTED:
                Uri uri = event.getUri();
                if (isNetworkAvailable()) {
                    // The spinner is shown and the photo made unclickable until IMAGE_UPLOADED
                    // arrives, so a second upload cannot start meanwhile.
                    progressBar.setVisibility(View.VISIBLE);
                    imageProfile.setClickable(false);
                    getManager().addJobInBackground(new UpdateImageJob(uri));
                } else {
                    Toast.makeText(this, R.string.LOGIN_ERROR_INTERNET_FAILED, Toast.LENGTH_SHORT).show();
                }
                break;
            // Upload finished
            case UpdateImageSelectedEvent.IMAGE_UPLOADED:
                imageProfile.setClickable(true);
                UpdateImageResponse updateImageResponse = event.getUpdateImageResponse();
                // A null response means the upload failed, so the spinner is hidden here. On
                // success it is hidden by the image loader callbacks instead.
                if (updateImageResponse != null) {
                    String urlImage = updateImageResponse.getProfileimage();
                    preferences.profileImageUrl().put(urlImage);
                    setRoundedPicture(urlImage, event.getUri());
                } else {
                    Toast.makeText(this, R.string.some_error_occured_try_again, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
                break;
            // Image deleted on the server
            case UpdateImageSelectedEvent.IMAGE_DELETED:
                // The old URL is dropped from the cache before the stored URL is cleared, because
                // the removal needs the old value.
                Util.removeImageFromCache(preferences.profileImageUrl().get());
                preferences.profileImageUrl().put("");
                imageProfile.setImageResource(R.drawable.no_profile_image);
                progressBar.setVisibility(View.GONE);
                imageProfile.setClickable(true);
                break;
            // Error
            case UpdateImageSelectedEvent.IMAGE_DELETED_UNSUCCESSFUL:
                Toast.makeText(this, R.string.some_error_occured_try_again, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                imageProfile.setClickable(true);
                break;
            default:
                break;
        }
        // Removed as a sticky event after handling so the same photo event is not processed again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    protected void setRoundedPicture(String path, final Uri uri) {

        if (!TextUtils.isEmpty(path)) {
            // A radius of half the photo width turns the square view into a circle; for example, a
            // width of 120 px gives a 60 px radius.
            int pixelsRadius = (int) getResources().getDimension(R.dimen.photo_width) / 2;

            // Every state falls back to the placeholder, and images are cached in memory and on
            // disk. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
            final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(pixelsRadius))
                    .showImageOnLoading(R.drawable.no_profile_image)
                    .showImageForEmptyUri(R.drawable.no_profile_image)
                    .showImageOnFail(R.drawable.no_profile_image)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(path, imageProfile, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // If the remote image fails, the locally selected image is shown instead, with
                    // its stale cache entry removed first. The uri is null when called from setup,
                    // so no fallback happens there.
                    progressBar.setVisibility(View.GONE);
                    // Fall back to the local image
                    if (uri != null) {
                        Util.removeImageFromCache(uri.toString());
                        ImageLoader.getInstance().displayImage(uri.toString(), imageProfile, displayImageOptions);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // An empty path shows the placeholder and hides the spinner.
            imageProfile.setImageResource(R.drawable.no_profile_image);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAgree(DialogFragment dialogFragment) {
        // Only the remove-photo confirmation uses this listener. The job's outcome arrives as
        // IMAGE_DELETED or IMAGE_DELETED_UNSUCCESSFUL, and both restore clickability and hide the
        // spinner.
        if (isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            imageProfile.setClickable(false);
            getManager().addJobInBackground(new DeleteImageJob());
        } else {
            Toast.makeText(this, R.string.LOGIN_ERROR_INTERNET_FAILED, Toast.LENGTH_SHORT).show();
        }
    }

}
