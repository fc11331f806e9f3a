package com.valravan.droiduk.support.models;

/**
 * Reply of a sign up; the caller signs in with the email address it carries.
 */
public class SignupResponse {

    private String emailAddress;

    public String getEmailAddress() {
        return emailAddress;
    }
}
