/*
 * Lets a user enter a membership number and last name, check them with a lookup job, and then save
 * them with an update job. Update is enabled only while both fields are non-empty. Clicking it
 * asks for agreement, and onAgree queues MembershipGetJob. Its sticky MembershipGetModel result,
 * received on the main thread, opens a confirmation showing the club and first name. Accepting
 * that queues MembershipUpdateJob, whose MembershipUpdateEvent either closes the screen with a
 * toast or shows a not-found dialog. showLoading(true) precedes each job, and each result handler
 * turns it off first.
 */
package com.valravan.droiduk.dashboard;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.EditText;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.fragments.MembershipConfirmationDialogFragment;
import com.valravan.droiduk.fragments.MembershipConfirmationDialogFragment_;
import com.valravan.droiduk.support.events.MembershipGetModel;
import com.valravan.droiduk.support.jobs.MembershipGetJob;
import com.valravan.droiduk.support.jobs.MembershipUpdateJob;
import com.valravan.droiduk.support.models.MembershipUpdateEvent;
import com.valravan.droiduk.support.models.MembershipUpdateModel;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.membership_setting_activity_layout)
public class MembershipSettingActivity extends BaseActionBarActivity implements AgreeDisagreeDialogFragment.AgreeClickListener, MembershipConfirmationDialogFragment.MembershipAgreeClickListener {

    @ViewById(R.id.membershipValueEditTextView)
    EditText membershipValueEditTextView;

    @ViewById(R.id.lastNameTextValueEditTextView)
    EditText lastNameTextValueEditTextView;

    @ViewById(R.id.updateButton)
    Button updateButton;

    @ViewById(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Prefills the stored values before the watcher is attached, so prefilling never enables
     * Update. With both values stored, the button stays disabled until the user edits a field.
     */
    @AfterViews
    public void setup() {
        setUp(toolbar);
        setTitle(getResources().getString(R.string.CF_MEMBERSHIP));
        menu_back_button.setVisibility(View.VISIBLE);
        updateButton.setEnabled(false);

        if (!TextUtils.isEmpty(preferences.membershipNumber().get())) {
            membershipValueEditTextView.setText(preferences.membershipNumber().get());
        }

        if (!TextUtils.isEmpty(preferences.memberLastName().get())) {
            lastNameTextValueEditTextView.setText(preferences.memberLastName().get());
        }

        // One shared watcher re-checks both fields after any edit in either.
        membershipValueEditTextView.addTextChangedListener(textWatcher);
        lastNameTextValueEditTextView.addTextChangedListener(textWatcher);
    }

    /**
     * Only onTextChanged acts, so the button state is recomputed on every character change.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            enableUpdateButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Both fields must be non-empty. For example, "123" with "" disables the button, and "123"
     * with "Lee" enables it. Whitespace is not trimmed, so "  " counts as filled.
     */
    void enableUpdateButton() {
        if (!TextUtils.isEmpty(membershipValueEditTextView.getText().toString()) && !TextUtils.isEmpty(lastNameTextValueEditTextView.getText().toString())) {
            updateButton.setEnabled(true);
        } else {
            updateButton.setEnabled(false);
        }
    }

    @Click(R.id.updateButton)
    void onUpdateClicked() {
        // Checks again at click time, and does nothing if either field was cleared.
        if (!TextUtils.isEmpty(membershipValueEditTextView.getText()) && !TextUtils.isEmpty(lastNameTextValueEditTextView.getText())) {
            // The entered membership number is put into the alert text, so the user confirms the
            // exact value to be looked up.
            AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder()
                    .title(String.format(getString(R.string.CF_MEMBERSHIP_NUMBER_UPDATE_ALERT_MSG), membershipValueEditTextView.getText().toString()))
                    .okStr(getResources().getString(R.string.CF_UPDATE))
                    .cancelStr(getResources().getString(R.string.CF_CANCEL))
                    .build();
            confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
            confirmationDialogFragment.setCancelable(true);
            executeFragment(confirmationDialogFragment);
        }
    }

    /**
     * Removing the sticky event stops it from being delivered again to a later sticky subscriber.
     * Loading is hidden before either branch runs.
     */
    public void onEventMainThread(MembershipUpdateEvent event) {
        EventBus.getDefault().removeStickyEvent(MembershipUpdateEvent.class);
        showLoading(false);
        if (event.isSuccess()) {
            Toast.makeText(this, getResources().getString(R.string.update_profile_successful), Toast.LENGTH_LONG).show();
            updateButton.setEnabled(false);
            // On success the screen closes; the button is disabled first so it cannot be tapped
            // again before the activity finishes.
            finish();
        } else {
            GeneralDialogFragment confirmationDialogFragment = GeneralDialogFragment_.builder()
                    .titleStr(R.string.CF_MEMBERSHIP_ERROR_NOT_FOUND_TITLE)
                    .descStr(R.string.CF_MEMBERSHIP_ERROR_NOT_FOUND_DESC)
                    .build();
            confirmationDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
            confirmationDialogFragment.setCancelable(true);
            executeFragment(confirmationDialogFragment);
        }
    }

    /**
     * Called when the user agrees in the first dialog; the lookup uses the current field text and
     * the stored country code in upper case, for example "gb" becomes "GB".
     */
    @Override
    public void onAgree(DialogFragment dialogFragment) {
        showLoading(true);
        manager.addJobInBackground(new MembershipGetJob(this, membershipValueEditTextView.getText().toString(), lastNameTextValueEditTextView.getText().toString(),
                preferences.countryCode().get().toUpperCase()));
    }

    /**
     * Lookup result: success leads to the second confirmation, and failure leads to an error
     * dialog.
     */
    public void onEventMainThread(MembershipGetModel event) {
        EventBus.getDefault().removeStickyEvent(MembershipGetModel.class);
        showLoading(false);
        if (event.isSuccess()) {
            // If either field was emptied while the lookup ran, nothing is shown and the user
            // stays on the form.
            if (!TextUtils.isEmpty(membershipValueEditTextView.getText()) && !TextUtils.isEmpty(lastNameTextValueEditTextView.getText())) {
                MembershipConfirmationDialogFragment confirmationDialogFragment = MembershipConfirmationDialogFragment_.builder()
                        .title(getString(R.string.CF_MEMBERSHIP_NUMBER_CONFIRM_TITLE))
                        .descStr(getString(R.string.CF_MEMBERSHIP_NUMBER_CONFIRM_MESSAGE))
                        .clubName(event.getClub())
                        .name(event.getFirstName())
                        .okStr(getResources().getString(R.string.CF_UPDATE))
                        .cancelStr(getResources().getString(R.string.CF_CANCEL))
                        .build();
                confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                confirmationDialogFragment.setCancelable(true);
                executeFragment(confirmationDialogFragment);
            }
        } else {
            GeneralDialogFragment confirmationDialogFragment;
            // A message from the lookup is shown as-is; without one, the generic not-found title
            // and text are used.
            if (event.getErrorMessage() != null) {
                confirmationDialogFragment = GeneralDialogFragment_.builder()
                        .descString(event.getErrorMessage())
                        .build();
            } else {
                confirmationDialogFragment = GeneralDialogFragment_.builder()
                        .titleStr(R.string.CF_MEMBERSHIP_ERROR_NOT_FOUND_TITLE)
                        .descStr(R.string.CF_MEMBERSHIP_ERROR_NOT_FOUND_DESC)
                        .build();
            }
            confirmationDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
            confirmationDialogFragment.setCancelable(true);
            executeFragment(confirmationDialogFragment);
        }
    }

    /**
     * The update is built from the fields as they are now, not as they were at lookup time, so
     * edits made after the lookup are what get saved.
     */
    @Override
    public void onMembershipAgree(DialogFragment dialogFragment) {
        showLoading(true);
        MembershipUpdateModel obj = new MembershipUpdateModel();
        obj.setLastName(lastNameTextValueEditTextView.getText().toString());
        obj.setMembershipNumber(membershipValueEditTextView.getText().toString());
        obj.setCountryCode(preferences.countryCode().get().toUpperCase());
        manager.addJobInBackground(new MembershipUpdateJob(this, obj));
    }
}
