package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The account part of a profile: names, email, password and country. Sent on sign up and on
 * password reset (password only), and read back inside the lifestyle profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationProfile implements Serializable {

    private String firstName;
    private String lastName;
    private String emailAddress;
    private String passwordHash;
    private String countryCode;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
