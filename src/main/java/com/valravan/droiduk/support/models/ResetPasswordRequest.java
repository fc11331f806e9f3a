/*
 * Carries the email address, reset token and application profile sent for a password reset. The
 * setters store values as given, null included, with no checks. The application profile accessors
 * name the model type in full.
 */
package com.valravan.droiduk.support.models;

public class ResetPasswordRequest {

    private String EmailAddress;
    private String ResetToken;
    private ApplicationProfile ApplicationProfile;

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getResetToken() {
        return ResetToken;
    }

    public void setResetToken(String resetToken) {
        ResetToken = resetToken;
    }

    public com.valravan.droiduk.support.models.ApplicationProfile getApplicationProfile() {
        return ApplicationProfile;
    }

    public void setApplicationProfile(com.valravan.droiduk.support.models.ApplicationProfile applicationProfile) {
        ApplicationProfile = applicationProfile;
    }
}
