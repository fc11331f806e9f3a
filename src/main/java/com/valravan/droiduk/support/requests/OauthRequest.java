/*
 * Declares the REST client for the OAuth server: token requests, platform-user sign-in and
 * Facebook sign-in. It converts form or JSON bodies and uses the timeout request factory. It
 * registers no interceptor, so these calls get none of the Authorization, User-Agent or language
 * headers that ValraVanApiAuthenticator adds.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.AccessCode;
import com.valravan.droiduk.support.models.AccessToken;
import com.valravan.droiduk.support.models.AuthenticationRequest;
import com.valravan.droiduk.support.models.FacebookLoginResponse;
import com.valravan.droiduk.support.models.containers.AccessRequest;
import com.valravan.droiduk.support.models.containers.SocialAccessRequest;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(converters = {FormHttpMessageConverter.class, MappingJackson2HttpMessageConverter.class}, requestFactory = TimeoutRequestFactory.class)
public interface OauthRequest extends RestClientErrorHandling {
    // Paths here begin with a slash, unlike MetricRequests, whose paths are appended straight to
    // its root URL.
    @Post("/oauth/tokenrequest")
    ResponseEntity<AccessToken> getToken(@Body AuthenticationRequest authenticationRequest);

    @Post("/oauth/authenticateplatformuser")
    ResponseEntity<AccessCode> postAccessCode(@Body AccessRequest accessRequest);

    // Used by FacebookRequest, which treats 200 as a returning user and 201 as a new one.
    @Post("/oauth/authenticatesocialuser/facebook")
    ResponseEntity<FacebookLoginResponse> getFacebookAccessCode(@Body SocialAccessRequest socialAccessRequest);

    RestTemplate getRestTemplate();

    void setRootUrl(String rootUrl);
}
