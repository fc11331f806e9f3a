package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * This class holds the application profile for signing in
 */

public class RequestSignIn implements Serializable {

    /**
     * Wraps the profile in an outer object, so it is carried under applicationProfile.
     */
    private ApplicationProfile applicationProfile;

    public ApplicationProfile getApplicationProfile() {
        return applicationProfile;
    }

    public void setApplicationProfile(ApplicationProfile applicationProfile) {
        this.applicationProfile = applicationProfile;
    }
}
