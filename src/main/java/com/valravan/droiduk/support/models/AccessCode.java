package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of the platform sign-in: the authorization code to trade for a token and the user's id,
 * under the same capitalised keys as the Facebook login reply. Other keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessCode {

    @JsonProperty("Code")
    private String code;
    @JsonProperty("UserId")
    private String userId;

    public String getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }
}
