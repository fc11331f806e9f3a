/*
 * Builds the form body of an OAuth 2.0 authorization-code token request, taking the client id and
 * secret from the application singleton and the code from the caller.
 */
package com.valravan.droiduk.support.models;

import com.valravan.droiduk.support.ValraVanApplication;

import org.springframework.util.LinkedMultiValueMap;

public class AuthenticationRequest extends LinkedMultiValueMap<String, String> {
    public AuthenticationRequest(String code) {
        ValraVanApplication app = ValraVanApplication.getInstance();
        add("grant_type", "authorization_code");
        add("redirect_uri", "valravan://api/authentiction-callback");
        add("code", code);
        add("client_secret", app.getApiSecret());
        add("client_id", app.getApiKey());
    }
}
