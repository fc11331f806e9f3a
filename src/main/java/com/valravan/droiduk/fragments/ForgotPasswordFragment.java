/*
 * Shows an email field for requesting a password reset, checks the entered address when the reset
 * button is pressed, and sends the request on a background thread through the REST client. setUp
 * must run first: it attaches errorHandler to the REST client and caches the field's background
 * gradient, which the validation and text-change handlers recolour to show or clear an error. A
 * valid address opens a progress dialog, then sendResetRequest checks connectivity, calls the
 * server and either posts a sticky ForgotPasswordEvent or shows a message dialog. onEvent,
 * registered as a sticky subscriber in onResume, moves on to EmailSentConfirmationFragment and
 * removes the sticky event.
 */
package com.valravan.droiduk.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;

import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.ForgotPasswordActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ForgotPasswordEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.models.ForgotPassword;
import com.valravan.droiduk.support.models.ForgotPasswordRequest;
import com.valravan.droiduk.support.requests.SignUpRequest;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Implementation of forgot password fragment
 * <p>
 */
@EFragment(R.layout.fragment_forgot_password)
public class ForgotPasswordFragment extends EventToolbarBaseFragment {


    @RestService
    SignUpRequest forgotpasswordRequest;

    ProgressDialogFragment progressDialogFragment;
    @Bean
    CustomResponseHandler errorHandler;
    @ViewById(R.id.reset_password_header)
    TextView reset_password_header;
    @ViewById(R.id.email)
    EditText email;
    @ViewById(R.id.reset_email_conatiner)
    TextInputLayout mEmailWrapper;
    private GradientDrawable mEmailGradient;
    private LayerDrawable mEmailDrawable;

    @AfterViews
    protected void setUp() {

        getBaseActionBarActivity().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.CF_FORGOTTEN_PASSWORD_HEADER);
        getBaseActionBarActivity().menu_close_button.setVisibility(View.GONE);
        email.setFont(R.string.font_light);
        reset_password_header.setFont(R.string.font_light);

        // The casts need the email field's background to be a LayerDrawable with a
        // GradientDrawable layer under selectable_rectangle_shape; otherwise setUp throws a
        // ClassCastException.
        mEmailDrawable = (LayerDrawable) email.getBackground();
        mEmailGradient = (GradientDrawable) mEmailDrawable.findDrawableByLayerId(R.id
                .selectable_rectangle_shape);
        mEmailGradient.setColor(getActivity().getResources().getColor(R.color.dark_grey_opacity));

        // The host activity must be a ForgotPasswordActivity, or this cast throws.
        errorHandler.setActivityContext((ForgotPasswordActivity) getActivity());
        // From here on, REST errors raised by forgotpasswordRequest go to errorHandler.
        forgotpasswordRequest.setRestErrorHandler(errorHandler);
    }


    @Click(R.id.resetpasssword)
    protected void resetPassword() {

        // Trimming makes whitespace-only input count as empty, so "   " takes the empty-email
        // branch.
        String emailTxt = email.getText().toString().trim();

        // Both error branches paint the same error background and differ only in the message shown
        // by the wrapper.
        if (emailTxt.isEmpty()) {
            mEmailWrapper.setErrorEnabled(true);
            mEmailWrapper.setError(getString(R.string.email_empty_error));
            mEmailGradient.setColor(getResources().getColor(R.color.error_bg));
        } else if (!Util.validateEmail(emailTxt)) {
            mEmailWrapper.setErrorEnabled(true);
            mEmailWrapper.setError(getString(R.string.CF_INVALID_EMAIL));
            mEmailGradient.setColor(getResources().getColor(R.color.error_bg));
        } else {

            // The dialog is kept in a field so that sendResetRequest can remove it when the call
            // ends.
            progressDialogFragment = showProgressDialog(R.string.google_fit_title,R.string.empty_field_android);
            sendResetRequest(emailTxt);
        }


    }

    @Background
    protected void sendResetRequest(String email) {
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Without an active connected network no request is sent; the offline branch removes the
        // progress dialog and shows a connection error.
        if (networkInfo != null && networkInfo.isConnected()) {
            // The root URL is read from the application object on every call, not fixed once in
            // setUp.
            forgotpasswordRequest.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());
            ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
            forgotPasswordRequest.setEmailAddress(email);
            try {
                ResponseEntity<ForgotPassword> forgotpassword = forgotpasswordRequest
                        .forgotPassword(forgotPasswordRequest);
                // Success needs both status 200 and a non-null body; any other status that is not
                // 204 matches neither branch and does nothing here.
                if (forgotpassword.getStatusCode().equals(HttpStatus.OK) && forgotpassword.getBody() != null) {

                    if (progressDialogFragment != null && progressDialogFragment.isVisible()) {
                        // commitAllowingStateLoss lets the removal go ahead even after the
                        // activity has saved its state.
                        getFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
                    }

                    Log.d("onrepsonse", "forgotpassword>>>>>");
                    // Posting sticky keeps the event in the bus until onEvent removes it, so a
                    // subscriber that registers later through registerSticky still receives it.
                    EventBus.getDefault().postSticky(new ForgotPasswordEvent());
                } else if (forgotpassword.getStatusCode().equals(HttpStatus.NO_CONTENT)) {
                    if (progressDialogFragment != null && progressDialogFragment.isVisible()) {
                        getFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
                    }

                    // A 204 reply is treated as an unknown email address.
                    showGeneralDialog(R.string.email_not_found);
                }
            } catch (NestedRuntimeException ex) {
                // An exception from the REST call only removes the progress dialog here; nothing
                // else is shown in this block.
                if (progressDialogFragment != null && progressDialogFragment.isVisible()) {
                    getFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
                }

            }


        } else {
            // display error
            if (progressDialogFragment != null) {
                // Unlike the other branches, this removal does not check isVisible.
                getFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
            }
            showGeneralDialog(R.string.LOGIN_ERROR_INTERNET_FAILED);
        }
    }

    @AfterTextChange(R.id.email)
    public void afterTextChanged() {
        // The error is cleared only when text is present; deleting every character leaves any
        // current error in place.
        if (email.getText().length() > 0) {
            mEmailWrapper.setError(null);
            mEmailGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
        }
    }


    public void onEvent(ForgotPasswordEvent event) {
        Log.d("onforgotpasswordEvent", ">>>>>");
        EmailSentConfirmationFragment emailSentConfirmationFragment = EmailSentConfirmationFragment_.builder().build();
        ((CoreActivity) getActivity()).startFragmentTransaction(R.id.root_container, emailSentConfirmationFragment);
        // Removing the sticky event after handling stops it from being delivered again on the next
        // registerSticky.
        EventBus.getDefault().removeStickyEvent(event);
    }


    @Override
    public void onResume() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        super.onResume();
    }
}
