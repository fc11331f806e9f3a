/*
 * Sends the sign-up, forgot-password and reset-password POSTs over one RestTemplate, set up in the
 * constructor with Gson, the authenticator interceptor and a timeout-bound request factory. Each
 * method wraps its argument in an HttpEntity, appends a fixed path to rootUrl and lets Gson decode
 * the reply into the response model. A NestedRuntimeException is passed to restErrorHandler when
 * one is set, and the method then returns null; without a handler it is rethrown.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.ForgotPassword;
import com.valravan.droiduk.support.models.ForgotPasswordRequest;
import com.valravan.droiduk.support.models.RequestSignIn;
import com.valravan.droiduk.support.models.ResetPasswordRequest;
import com.valravan.droiduk.support.models.ResetPasswordResponse;
import com.valravan.droiduk.support.models.SignupResponse;

import java.util.ArrayList;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class SignUpRequest_ implements SignUpRequest {

	private RestTemplate restTemplate;
	/**
	 * Joined to each path with String.concat, which adds no separator; with root R the URLs are R
	 * + "/createplatformuser", R + "forgotpassword" and R + "resetpassword".
	 */
	private String rootUrl;
		private RestErrorHandler restErrorHandler;

	public SignUpRequest_(Context context) {
		restTemplate = new RestTemplate();
		rootUrl = "";
		restTemplate.getMessageConverters().clear();
		// Once the defaults are cleared, Gson alone serialises the request models and parses every
		// reply.
		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		// Replacing the list leaves ValraVanApiAuthenticator as the only interceptor.
		restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
		restTemplate.getInterceptors().add(new ValraVanApiAuthenticator());
		restTemplate.setRequestFactory(TimeoutRequestFactory_.getInstance_(context));
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
		this.restErrorHandler = restErrorHandler;
	}

	public ResponseEntity<SignupResponse> signUp(RequestSignIn s) {
		ResponseEntity<SignupResponse> _result = null;
		try {
			HttpEntity<RequestSignIn> _requestEntity = new HttpEntity<RequestSignIn>(s);
			// No URI variables are needed, so the empty Object[] leaves the path as written.
			_result = restTemplate.exchange(this.rootUrl.concat("/createplatformuser"), HttpMethod.POST, _requestEntity, SignupResponse.class, new Object[] { });
		} catch (NestedRuntimeException nre) {
			// A set handler consumes the failure and _result stays null, so callers must check for
			// null.
			if (restErrorHandler!= null) {
				restErrorHandler.onRestClientExceptionThrown(nre);
			} else {
				throw nre;
			}
		}

		return _result;
	}

	@Override
	public ResponseEntity<ForgotPassword> forgotPassword(ForgotPasswordRequest s) {
		ResponseEntity<ForgotPassword> _result = null;
		try {
			HttpEntity<ForgotPasswordRequest> _requestEntity = new HttpEntity<ForgotPasswordRequest>(s);
			// concat adds no slash of its own, so with a root R ending in "/" the URL is R +
			// "forgotpassword".
			_result = restTemplate.exchange(this.rootUrl.concat("forgotpassword"), HttpMethod.POST, _requestEntity, ForgotPassword.class, new Object[] { });
		} catch (NestedRuntimeException nre) {
			if (restErrorHandler!= null) {
				restErrorHandler.onRestClientExceptionThrown(nre);
			} else {
				throw nre;
			}
		}

		return _result;
	}


	@Override
	public ResponseEntity<ResetPasswordResponse> resetPassword(ResetPasswordRequest s) {
		ResponseEntity<ResetPasswordResponse> _result = null;
		try {
			HttpEntity<ResetPasswordRequest> _requestEntity = new HttpEntity<ResetPasswordRequest>(s);
			// Follows the same pattern as forgotPassword: a POST of the request model, a
			// Gson-decoded ResetPasswordResponse, and the handler-or-rethrow path on failure.
			_result = restTemplate.exchange(this.rootUrl.concat("resetpassword"), HttpMethod.POST, _requestEntity, ResetPasswordResponse.class, new Object[] { });
		} catch (NestedRuntimeException nre) {
			if (restErrorHandler!= null) {
				restErrorHandler.onRestClientExceptionThrown(nre);
			} else {
				throw nre;
			}
		}

		return _result;
	}
}
