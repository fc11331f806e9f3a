/*
 * Signs a user in by posting the login to the OAuth service and returning the access code from the
 * reply. The preferences and REST client fields are assigned by the subclass that constructs it.
 * Every failure is logged through Util.logLogglyEvent and rethrown as a plain Exception.
 */
package com.valravan.droiduk.auth.support;

import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.AccessCode;
import com.valravan.droiduk.support.models.containers.AccessRequest;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.OauthRequest;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@EBean
public class ValraVanServerAuthenticate implements ServerAuthenticate, RestClientErrorHandling{

    @Pref
    public ValraVanPreferences_ preferences;

    @RestService
    OauthRequest request;

    @Override
    public String userSignIn(String loginId, String password, String authType) throws Exception {
        ValraVanApplication app = ValraVanApplication.getInstance();
        // Set on every call, so the current application URL is always used.
        request.setRootUrl(app.getOauthApiUrl());
        AccessRequest accessRequest = new AccessRequest(loginId, password);

        try {
            ResponseEntity<AccessCode> responseEntity = request.postAccessCode(accessRequest);
            // Null reply: logged with no body, then reported as a sign-in error.
            if (responseEntity == null) {
                Util.logLogglyEvent("AuthenticatePlatformUser", "/oauth/authenticateplatformuser", accessRequest, null, Util.isNetworkAvailable(app), null, null);
                throw new Exception("Error signing-in");
            }

            // Saved whenever a body arrives, even when the status check below then fails.
            if (responseEntity.getBody() != null) {
                preferences.userId().put(responseEntity.getBody().getUserId());
            }

            // Only OK plus a body returns a code; otherwise the status text is logged.
            if (responseEntity.getStatusCode().equals(HttpStatus.OK) && responseEntity.getBody() != null) {
                return responseEntity.getBody().getCode();
            } else {
                Util.logLogglyEvent("AuthenticatePlatformUser", "/oauth/authenticateplatformuser", accessRequest, responseEntity, Util.isNetworkAvailable(app), null, responseEntity.getStatusCode().toString());
                throw new Exception("Error signing-in");
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the request is logged with its message and rethrown
            // as a server error.
            e.printStackTrace();
            Util.logLogglyEvent("AuthenticatePlatformUser", "/oauth/authenticateplatformuser", accessRequest, null, Util.isNetworkAvailable(app), e.getMessage(), null);
            throw new Exception("Server Error");
        }
    }

    /**
     * Passes the handler straight to the REST client.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        request.setRestErrorHandler(restErrorHandler);
    }
}
