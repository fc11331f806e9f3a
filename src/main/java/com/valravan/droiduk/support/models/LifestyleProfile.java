package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * Profile update sent for lifestyle tracking: the account part (names, country), birth date,
 * gender and the latest measurement. The account part is created with the profile, so callers
 * fill it in through getApplicationProfile().
 */
public class LifestyleProfile implements Serializable {

    private ApplicationProfile applicationProfile = new ApplicationProfile();
    private String birthDate;
    private String gender;
    private LatestMeasurement latestMeasurement;

    public ApplicationProfile getApplicationProfile() {
        return applicationProfile;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLatestMeasurement(LatestMeasurement latestMeasurement) {
        this.latestMeasurement = latestMeasurement;
    }
}
