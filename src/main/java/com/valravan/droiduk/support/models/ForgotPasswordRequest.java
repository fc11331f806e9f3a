/*
 * Holds a single email address, read and written through one getter and setter.
 */
package com.valravan.droiduk.support.models;

public class ForgotPasswordRequest {
    private String EmailAddress;

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }
}
