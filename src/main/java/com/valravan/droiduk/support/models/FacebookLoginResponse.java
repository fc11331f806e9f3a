/*
 * Binds the JSON reply of a Facebook login call, mapping its capitalized property names onto
 * fields and ignoring any other properties. Success and Error carry the outcome, and the login
 * code is exposed as a token.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookLoginResponse {

    /**
     * The reply's "Code" property is read into this field and returned by getToken.
     */
    @JsonProperty("Code")
    private String token;
    private boolean isFirstTimeUser;
    @JsonProperty("EmailAddress")
    private String EmailAddress;
    @JsonProperty("FacebookUserId")
    private String FacebookUserId;
    @JsonProperty("UserId")
    private String UserId;
    @JsonProperty("Success")
    private boolean Success;
    @JsonProperty("Error")
    private String Error;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isFirstTimeUser() {
        return isFirstTimeUser;
    }

    public void setIsFirstTimeUser(boolean isFirstTimeUser) {
        this.isFirstTimeUser = isFirstTimeUser;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.EmailAddress = emailAddress;
    }

    public String getFacebookUserId() {
        return FacebookUserId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.FacebookUserId = facebookUserId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        this.Error = error;
    }
}
