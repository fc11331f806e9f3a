/*
 * Collects the form fields that trade a Facebook login for a token: the given profile and Facebook
 * values, then the same fixed client, redirect, response-type and scope fields that AccessRequest
 * uses, plus the image URL last.
 */
package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.ValraVanApplication;

import org.springframework.util.LinkedMultiValueMap;

/**
 * Form body for the Facebook token request.
 */
public class SocialAccessRequest extends LinkedMultiValueMap<String, String> {

    public SocialAccessRequest(String firstName, String lastName, String facebookAccessToken, String facebookUserId, String emailAddress, String countryCode, String facebookimageurl) {
        ValraVanApplication app = ValraVanApplication.getInstance();
        add("firstname", firstName);
        add("lastname", lastName);
        add("emailaddress", emailAddress);
        add("facebookuserid", facebookUserId);
        add("facebooktoken", facebookAccessToken);
        add("countrycode", countryCode);
        // Taken from the application singleton when the map is built.
        add("client_id", app.getApiKey());
        add("redirect_uri", "valravan://api/authentiction-callback");
        add("response_type", "token");
        add("scope", "openid");
        add("facebookimageurl", facebookimageurl);
    }
}
