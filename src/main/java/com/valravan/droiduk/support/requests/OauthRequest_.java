/*
 * Sends three OAuth-style POST requests (platform-user authentication, token request and Facebook
 * social login) through a RestTemplate whose converters and timeout-bound request factory are
 * fixed in the constructor. Each call wraps the caller's object in an HttpEntity, appends a fixed
 * path to rootUrl, and has the template decode the reply into the matching model type. A
 * NestedRuntimeException goes to restErrorHandler if one was set, and the method then returns
 * null; otherwise it is rethrown to the caller.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.AccessCode;
import com.valravan.droiduk.support.models.AccessToken;
import com.valravan.droiduk.support.models.AuthenticationRequest;
import com.valravan.droiduk.support.models.FacebookLoginResponse;
import com.valravan.droiduk.support.models.containers.AccessRequest;
import com.valravan.droiduk.support.models.containers.SocialAccessRequest;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Client for the OAuth endpoints. Unlike the other request classes here, it installs no
 * ValraVanApiAuthenticator interceptor, so these calls go out without it.
 */
public final class OauthRequest_ implements OauthRequest {

    /**
     * Built once per instance and handed out by getRestTemplate, so changes a caller makes to it
     * affect every later call.
     */
    private RestTemplate restTemplate;
    /**
     * Joined to each path by plain concatenation with no separator added; the paths here start
     * with "/", so a root R yields R + "/oauth/tokenrequest".
     */
    private String rootUrl;
    private RestErrorHandler restErrorHandler;

    public OauthRequest_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Clearing first drops RestTemplate's default converters, leaving only the form and
        // Jackson converters, tried in that order when writing bodies and reading replies.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // getInstance_ returns a new factory on each call, so this client gets its own instance
        // with the 120-second connect and read limits.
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

    public ResponseEntity<AccessCode> postAccessCode(AccessRequest s) {
        ResponseEntity<AccessCode> _result = null;
        try {
            HttpEntity<AccessRequest> _requestEntity = new HttpEntity<AccessRequest>(s);
            // The empty Object[] supplies no URI variables, since the path has no placeholders to
            // expand.
            _result = restTemplate.exchange(this.rootUrl.concat("/oauth/authenticateplatformuser"), HttpMethod.POST, _requestEntity, AccessCode.class, new Object[] { });
        } catch (NestedRuntimeException nre) {
            // With a handler present, the exception is consumed and _result stays null, so callers
            // must check for a null response.
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nre);
            } else {
                throw nre;
            }
        }

        return _result;
    }


    @Override
    public ResponseEntity<AccessToken> getToken(AuthenticationRequest s) {
        ResponseEntity<AccessToken> _result = null;
        try {
            HttpEntity<AuthenticationRequest> _requestEntity = new HttpEntity<AuthenticationRequest>(s);
            _result = restTemplate.exchange(this.rootUrl.concat("/oauth/tokenrequest"), HttpMethod.POST, _requestEntity, AccessToken.class, new Object[] { });
        } catch (NestedRuntimeException nre) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nre);
            } else {
                throw nre;
            }
        }

        return _result;
    }


    //********************** Facebook Login
    @Override
    public ResponseEntity<FacebookLoginResponse> getFacebookAccessCode(SocialAccessRequest s) {
        ResponseEntity<FacebookLoginResponse> _result = null;
        try {
            HttpEntity<SocialAccessRequest> _requestEntity = new HttpEntity<SocialAccessRequest>(s);
            _result = restTemplate.exchange(this.rootUrl.concat("/oauth/authenticatesocialuser/facebook"), HttpMethod.POST, _requestEntity, FacebookLoginResponse.class, new Object[] { });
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
