/*
 * Collects the password-grant form fields: the given credentials plus fixed client, redirect,
 * response-type and scope values, each stored once.
 */
package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.ValraVanApplication;

import org.springframework.util.LinkedMultiValueMap;

/**
 * Form body for the username/password token request.
 */
public class AccessRequest extends LinkedMultiValueMap<String, String> {

    public AccessRequest(String username, String password) {
        ValraVanApplication app = ValraVanApplication.getInstance();
        add("username", username);
        add("password", password);
        // Read from the application singleton at construction, so that instance must be ready
        // first.
        add("client_id", app.getApiKey());
        add("redirect_uri", "valravan://api/authentiction-callback");
        add("response_type", "token");
        add("scope", "openid");
    }
}
