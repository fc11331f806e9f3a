/*
 * Lets the user set a new password, sending the new password along with the email and reset token
 * passed in as fragment arguments. On submit, resetPassword checks the text; if it is empty or
 * fails Util.validatePassword, the wrapper shows an error and the field's background shape turns
 * to the error colour, and afterPasswordChanged resets both once text is typed again. Valid input
 * shows a progress dialog and passes the trimmed text to setNewPassword on a background thread,
 * which checks connectivity, calls the REST service and, on success, posts a sticky ResetPassword
 * event. Because onResume registers for sticky events, onEvent(ResetPassword) then restarts the
 * login/sign-up flow as a fresh task. setUp must run first, because it fetches the background
 * shape and attaches the error handler that the other methods rely on.
 */
package com.valravan.droiduk.fragments;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.ForgotPasswordActivity;
import com.valravan.droiduk.LogInSignUpOptionActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.auth.CustomPasswordTransformationMethod;
import com.valravan.droiduk.auth.TextTransformationMethod;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ResetPassword;
import com.valravan.droiduk.support.events.ResetPasswordEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.models.ApplicationProfile;
import com.valravan.droiduk.support.models.ResetPasswordRequest;
import com.valravan.droiduk.support.models.ResetPasswordResponse;
import com.valravan.droiduk.support.requests.SignUpRequest;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@EFragment(R.layout.fragment_reset_password)
public class ResetPasswordFragment extends EventToolbarBaseFragment implements GeneralDialogFragment.GeneralDialogListener {

    @ViewById(R.id.reset_password_title)
    TextView reset_password_title;

    @ViewById(R.id.password)
    EditText password;

    @ViewById(R.id.password_conatiner)
    TextInputLayout mPasswordWrapper;

    @FragmentArg
    String emailId;

    @FragmentArg
    String resetToken;

    @RestService
    SignUpRequest resetPasswordRequest;

    @Bean
    CustomResponseHandler errorHandler;
    /**
     * The rectangle layer inside the password field's background, recoloured to switch between
     * error and normal look; it is null until setUp runs.
     */
    private GradientDrawable mPasswordGradient;
    private LayerDrawable mPasswordDrawable;

    /**
     * Assigned in resetPassword before the background call starts, so setNewPassword can close it
     * on each outcome.
     */
    ProgressDialogFragment progressDialogFragment;

    @AfterViews
    protected void setUp() {
        setTitle(R.string.CF_RESET_PASSWORD);
        getBaseActionBarActivity().setDisplayHomeAsUpEnabled(true);
        getBaseActionBarActivity().menu_back_button.setVisibility(View.INVISIBLE);
        getBaseActionBarActivity().menu_close_button.setVisibility(View.GONE);
        password.setFont(R.string.font_light);
        reset_password_title.setFont(R.string.font_light);
        // Assumes the field's background is a LayerDrawable whose selectable_rectangle_shape layer
        // is a GradientDrawable; any other drawable here throws ClassCastException.
        mPasswordDrawable = (LayerDrawable) password.getBackground();
        mPasswordGradient = (GradientDrawable) mPasswordDrawable.findDrawableByLayerId(R.id.selectable_rectangle_shape);
        mPasswordGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
        // The host activity must be a ForgotPasswordActivity, or this cast throws.
        errorHandler.setActivityContext((ForgotPasswordActivity) getActivity());
        // REST errors raised by the service are handed to errorHandler, which now holds the
        // activity context.
        resetPasswordRequest.setRestErrorHandler(errorHandler);
    }

    @Click(R.id.submit_btn)
    protected void resetPassword() {
        // Trimming means whitespace-only input counts as empty, and the trimmed value is what gets
        // sent: "  abc1 " is sent as "abc1".
        String passwordTxt = password.getText().toString().trim();
        if (passwordTxt.isEmpty()) {
            mPasswordWrapper.setErrorEnabled(true);
            mPasswordWrapper.setError(getString(R.string.password_empty_error));
            mPasswordGradient.setColor(getResources().getColor(R.color.error_bg));
        } else if (!Util.validatePassword(passwordTxt)) {
            mPasswordWrapper.setErrorEnabled(true);
            mPasswordWrapper.setError(getString(R.string.valid_password_error));
            mPasswordGradient.setColor(getResources().getColor(R.color.error_bg));
        } else {
            // The dialog is shown on the UI thread before the background call, so the field is
            // already set when the response arrives.
            progressDialogFragment = showProgressDialog(R.string.google_fit_title, R.string.empty_field_android);
            setNewPassword(passwordTxt);
        }
    }

    @Background
    protected void setNewPassword(String password) {

        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // No active network, or a network that is not connected, takes the offline branch and
        // never touches the REST service.
        if (networkInfo != null && networkInfo.isConnected()) {
            // The root URL is read from the application instance on every call, just before the
            // request is sent.
            resetPasswordRequest.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());

            // This local variable shadows the REST service field of the same name; the service is
            // reached through this. below.
            ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest();
            ApplicationProfile applicationProfile = new ApplicationProfile();
            resetPasswordRequest.setEmailAddress(emailId);
            resetPasswordRequest.setResetToken(resetToken);
            applicationProfile.setPasswordHash(password);
            resetPasswordRequest.setApplicationProfile(applicationProfile);
            try {
                ResponseEntity<ResetPasswordResponse> response = this.resetPasswordRequest.resetPassword(resetPasswordRequest);
                // Only HTTP 200 with a non-null body counts as success; any other status just
                // closes the dialog and shows no message.
                if (response.getStatusCode().equals(HttpStatus.OK) && response.getBody() != null) {
                    if (progressDialogFragment != null && progressDialogFragment.isVisible()) {
                        // commitAllowingStateLoss avoids an IllegalStateException if the activity
                        // has already saved its state by the time the response arrives.
                        getFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
                    }
                    // Posted as sticky so that onEvent(ResetPassword) still receives it if this
                    // fragment registers later, through registerSticky in onResume.
                    EventBus.getDefault().postSticky(new ResetPassword());
                } else if (progressDialogFragment != null && progressDialogFragment.isVisible()) {
                    getFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
                }
            } catch (NestedRuntimeException e) {
                e.printStackTrace();
                if (progressDialogFragment != null && progressDialogFragment.isVisible()) {
                    getFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
                }
            }
        } else {
            // Unlike the branches above, the dialog is removed here whenever it exists, visible or
            // not.
            if (progressDialogFragment != null) {
                getFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
            }
            showGeneralDialog(R.string.LOGIN_ERROR_INTERNET_FAILED);
        }
    }

    @Touch(R.id.password_container)
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (!password.getText().toString().isEmpty()) {
            if (action == MotionEvent.ACTION_DOWN) {
                password.setTransformationMethod(new TextTransformationMethod());
                password.setSelection(password.getText().length());
            } else if (action == MotionEvent.ACTION_UP) {
                password.setTransformationMethod(new CustomPasswordTransformationMethod());
                password.setSelection(password.getText().length());
            }
        }
        return true;
    }

    @AfterTextChange(R.id.password)
    void afterPasswordChanged() {
        // Only non-empty text clears the error state, so deleting everything leaves any earlier
        // error showing.
        if (password.getText().length() > 0) {
            mPasswordWrapper.setError(null);
            mPasswordGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
        }
    }

    @Override
    public void onOk(DialogFragment dialogFragment) {
        // Confirming the general dialog replaces this screen in root_container with a new
        // ForgotPasswordFragment.
        ForgotPasswordFragment fragment = ForgotPasswordFragment_.builder().build();
        getFragmentManager().beginTransaction().replace(R.id.root_container, fragment).commit();
    }

    public void onEvent(ResetPasswordEvent event) {
        Log.d("on event", ">>>>");
        // Code 400 shows the token-expired message and 404 shows another message; any other code
        // is ignored.
        if (event.getErrorCode() == 400) {
            showErrorDialog(R.string.token_expired_error);
        } else if (event.getErrorCode() == 404) {
            showErrorDialog(R.string.facebook_exception);
        }

    }

    public void onEvent(ResetPassword event) {
        Intent intent = new Intent(LogInSignUpOptionActivity_.intent(this).get());
        // CLEAR_TASK together with NEW_TASK clears the existing task, so Back cannot return to
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
        // Removing the sticky event stops it from being delivered again the next time a subscriber
        // registers.
        EventBus.getDefault().removeStickyEvent(event);
    }

    public GeneralDialogFragment showErrorDialog(int msg) {
        GeneralDialogFragment errorDialog = GeneralDialogFragment_.builder().descStr(msg).build();
        errorDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        // Request code 110 with this fragment as target lets the dialog call back into this
        // fragment.
        errorDialog.setTargetFragment(this, 110);
        executeFragment(errorDialog);
        return errorDialog;
    }

    public void executeFragment(DialogFragment errorDialog) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The dialog is added with no container and no tag, so it appears as a floating dialog.
        ft.add(errorDialog, null);
        ft.commit();
    }
    @Override
    public void onResume() {
        // The guard is needed because EventBus throws if the same subscriber registers twice, for
        // example when onResume runs again after a pause; registerSticky also delivers any pending
        // sticky events right away.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().registerSticky(this);
        }
        super.onResume();
    }
}
