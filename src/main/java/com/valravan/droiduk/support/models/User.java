/*
 * Only has getters, so its values come from JSON or Java deserialization. Any key missing from the
 * reply leaves its field null, and callers must allow for that.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The signed-in user as the API returns it: names, email, country, birth date, gender, profile
 * image, latest body measurement and membership profile. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    private String userId;
    private String firstName;
    private String lastName;
    private String emailAddress;
    private String countryCode;
    /**
     * Kept as the string the API sent; no date parsing happens here.
     */
    private String birthDate;
    private String gender;
    private String profileImageUrl;
    /**
     * Nested objects are null, not empty, when the reply leaves them out.
     */
    private LatestMeasurement latestMeasurement;
    /**
     * getClubTag and getMembershipNumber of this profile are reachable only after a null check on
     * it.
     */
    private UserMembershipProfile membershipProfile;

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getGender() {
        return gender;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public LatestMeasurement getLatestMeasurement() {
        return latestMeasurement;
    }

    public UserMembershipProfile getMembershipProfile() {
        return membershipProfile;
    }
}
