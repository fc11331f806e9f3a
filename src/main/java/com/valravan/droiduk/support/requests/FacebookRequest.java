/*
 * Signs a user in through the OAuth server with Facebook account details and returns the server's
 * login response. authenticateSocialUser points the injected OauthRequest client at the OAuth root
 * URL and posts a SocialAccessRequest. It then saves the returned user id into preferences and
 * branches on the status. Status 200 marks a returning user and 201 a new one; each path updates
 * Localytics before returning the body. A null response, any other status, and an
 * IllegalArgumentException are logged through Util.logLogglyEvent and end in an exception.
 * setRestErrorHandler hands its handler to the same client.
 */
package com.valravan.droiduk.support.requests;

import android.util.Log;

import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.FacebookLoginResponse;
import com.valravan.droiduk.support.models.containers.SocialAccessRequest;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.localytics.android.Localytics;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@EBean
public class FacebookRequest implements FacebookAuthenticate {

    /**
     * Client for the OAuth endpoints; its root URL is overwritten at the start of every
     * authenticateSocialUser call.
     */
    @RestService
    OauthRequest request;

    /**
     * Preferences that receive the user id, and that supply the country code for the sign-up
     * event.
     */
    @Pref
	public ValraVanPreferences_ preferences;

    @Override
    public FacebookLoginResponse authenticateSocialUser(String firstName, String lastName, String facebookAccessToken, String facebookUserId, String emailAddress, String countryCode, String facebookimageurl) throws Exception {
        ValraVanApplication valraVanApplication = ValraVanApplication.getInstance();
        // The root URL must be set before the request, because the OauthRequest paths are relative
        // to it.
        request.setRootUrl(valraVanApplication.getOauthApiUrl());

        SocialAccessRequest socialAccessRequest = new SocialAccessRequest(firstName, lastName, facebookAccessToken, facebookUserId, emailAddress, countryCode, facebookimageurl);
        try {
            ResponseEntity<FacebookLoginResponse> responseEntity = request.getFacebookAccessCode(socialAccessRequest);
            // A null entity is logged with no response or message and reported as a sign-in error.
            if (responseEntity == null) {
                Util.logLogglyEvent("FacebookAuthentication", "/oauth/authenticatesocialuser/facebook", socialAccessRequest, null, Util.isNetworkAvailable(valraVanApplication), null, null);
                throw new Exception("Error signing-in");
            }
            // The user id is saved whenever a body is present, before the status is checked, so it
            // is stored even when the call then ends in an exception.
            if (responseEntity.getBody() != null) {
                preferences.userId().put(responseEntity.getBody().getUserId());
            }

            // Success needs status 200 or 201 and a body with a token. Any other status, or a
            // missing body or token, skips to the log below and the exception at the end.
            if ((responseEntity.getStatusCode().equals(HttpStatus.OK) || responseEntity.getStatusCode().equals(HttpStatus.CREATED)) && (responseEntity.getBody() != null && responseEntity.getBody().getToken() != null)) {

                
            	Log.d("status code", responseEntity.getStatusCode()+">>>");
            	// Status 200 is treated as an existing account: the body is flagged as not
            	// first-time, and the Localytics customer id is set only when an email is present.
            	if(responseEntity.getStatusCode().equals(HttpStatus.OK)) {
					responseEntity.getBody().setIsFirstTimeUser(false);
					responseEntity.getBody().getToken();

                    if(emailAddress!=null){
                        Localytics.setCustomerId(emailAddress);
                        Localytics.upload();
                    }

                    ValraVanApplication application = ValraVanApplication.getInstance();
                    LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(application);
                    localyticsUtil.updateLocalyticsCountryCodeInProfile();
                    return responseEntity.getBody();
				}else if(responseEntity.getStatusCode().equals(HttpStatus.CREATED)){
					responseEntity.getBody().getToken();
					responseEntity.getBody().setIsFirstTimeUser(true);
                    Localytics.setCustomerId(emailAddress);
                    Localytics.upload();
					Localytics.setCustomerEmail(emailAddress);
					Localytics.setCustomerFirstName(firstName);
					Localytics.setCustomerLastName(lastName);
					Localytics.upload();
					ValraVanApplication application = ValraVanApplication.getInstance();
					LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(application);
					localyticsUtil.updateLocalyticsCountryCodeInProfile();
                    localyticsUtil.tagUserSignUpEvent( Util.getIsoDate(DateTime.now()), application.getString(R.string.la_v_signup_mode_facebook), preferences.countryCode().get());
					return responseEntity.getBody();
				}
            }
            // Reached only when the status or body check fails. The response and its status code
            // are logged, then control falls through to the final throw.
            Util.logLogglyEvent("FacebookAuthentication", "/oauth/authenticatesocialuser/facebook" , socialAccessRequest, responseEntity, Util.isNetworkAvailable(valraVanApplication), null, responseEntity.getStatusCode().toString());

        }catch (IllegalArgumentException e){
            e.printStackTrace();
            Util.logLogglyEvent("FacebookAuthentication", "/oauth/authenticatesocialuser/facebook", socialAccessRequest, null, Util.isNetworkAvailable(valraVanApplication), e.getMessage(), null);
            throw  new Exception("Server Error");
        }
        throw new Exception("Error signing-in");
    }

    /**
     * Forwards the handler to the OAuth client used by authenticateSocialUser.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        request.setRestErrorHandler(restErrorHandler);
    }
}
