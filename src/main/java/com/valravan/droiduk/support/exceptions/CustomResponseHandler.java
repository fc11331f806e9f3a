/*
 * Handles exceptions thrown by REST client calls. When an activity has been set, it turns the
 * failure into either a dialog message or an EventBus event, chosen by the HTTP status and the
 * activity's type. In every case it then posts ApiErrorEvent and rethrows the exception.
 * setActivityContext must be called before a failure for any message to appear, because every
 * dialog and type check reads mActivity. The most recently built dialog is kept so that getDialog
 * can return it.
 */
package com.valravan.droiduk.support.exceptions;

import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.ForgotPasswordActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.SignUpActivity;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.auth.AuthMainActivity;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.support.events.ApiErrorEvent;
import com.valravan.droiduk.support.events.BioScoreTestEvent;
import com.valravan.droiduk.support.events.ResetPasswordEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@EBean
public class CustomResponseHandler implements RestErrorHandler {


	/**
	 * Stays null until setActivityContext is called. While it is null, errors skip message
	 * handling but are still posted and rethrown.
	 */
	private CoreActivity mActivity;
	/**
	 * Replaced on each showErrorMsg call, and null before the first one.
	 */
	private GeneralDialogFragment mGeneralDialogFragment ;
	public void setActivityContext(CoreActivity activity){
		this.mActivity =  activity;
	}

	@Override
	public void onRestClientExceptionThrown(NestedRuntimeException e) {
		if(mActivity != null)
			handleMessages(e);
		EventBus.getDefault().post(new ApiErrorEvent());
		// Rethrowing runs after the event is posted, so the caller of the REST method still
		// receives the original exception.
		throw e;
	}
 
	public GeneralDialogFragment getDialog(){
	    return mGeneralDialogFragment ;
    }
	
	public void showErrorMsg(String errorString) {
		mGeneralDialogFragment =  GeneralDialogFragment_.builder().descString(errorString).build();
		mGeneralDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
		// The dialog is shown on the activity's support fragment manager, so mActivity must
		// already be set when this is called.
		mGeneralDialogFragment.show(mActivity.getSupportFragmentManager());
	}

	/**
	 * Client (4xx) and server (5xx) errors are routed by their numeric status. A
	 * ResourceAccessException, which wraps an I/O failure, gets a fixed message. Any other
	 * exception shows nothing.
	 */
	private void handleMessages(NestedRuntimeException ex){
		if (ex instanceof HttpClientErrorException) {
			HttpStatus hs = ((HttpClientErrorException) ex).getStatusCode();
			showErrorMessageMethod(hs.value());
		} else if (ex instanceof HttpServerErrorException) {
			HttpStatus hs = ((HttpServerErrorException) ex).getStatusCode();
			showErrorMessageMethod(hs.value());
		} else if (ex instanceof ResourceAccessException) {
			Log.d(" Exception", "Resource Access");
			showErrorMsg(mActivity.getString(R.string.resourceAccessException));
		}
	}

	/**
	 * The same code can lead to different outcomes. For example, a 404 on AuthMainActivity shows
	 * the login error, on TopMenuActivity it posts BioScoreTestEvent, and on any other activity it
	 * does nothing. Codes not listed here show nothing.
	 */
	private void showErrorMessageMethod(final int errorCode) {
		switch (errorCode) {
			case 400:
				if(mActivity instanceof ForgotPasswordActivity){
				    EventBus.getDefault().post(new ResetPasswordEvent(errorCode));
				}
				else {
				    showErrorMsg(mActivity.getString(R.string.internalServerError));
				}
				break;

			case 404:
					if (mActivity instanceof AuthMainActivity) {
					    showErrorMsg(mActivity.getString(R.string.LOGIN_ERROR));
					}
					else if (mActivity instanceof TopMenuActivity) {
						EventBus.getDefault().post(new BioScoreTestEvent());
				    }
					else if(mActivity instanceof ForgotPasswordActivity){
						EventBus.getDefault().post(new ResetPasswordEvent(errorCode));
					}
				break;

			case 409:
				// Appends the static email address held by SignUpActivity to the message.
				showErrorMsg(mActivity.getString(R.string.CF_ERROR_EMAIL_ID_ALREADY_EXISTS) + " " + SignUpActivity.emailAddress);

				break;

			case 500:
			 	showErrorMsg(mActivity.getString(R.string.internalServerError));
				break;

			case 503:
				// Execution falls through into default, which only breaks, so a 503 ends with the
				// same message as a 500.
				showErrorMsg(mActivity.getString(R.string.internalServerError));

			default:
				break;
		}

	}
}
