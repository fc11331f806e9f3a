/*
 * Jackson-mapped, Serializable snapshot of a body measurement: weight in kg, height in cm, fat
 * percentage, BMI and a UTC time string.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LatestMeasurement implements Serializable {

    /**
     * The fields are package-private, so code in this package can reach them without the getters;
     * the floats read 0 when missing from the JSON.
     */
    float totalWeightKg;
    float heightCm;
    float fatPercentage;
    /**
     * bmi is kept as given and is not worked out from weight and height here.
     */
    float bmi;
    String utcTime;


    public float getTotalWeightKg() {
        return totalWeightKg;
    }

    public void setTotalWeightKg(float totalWeightKg) {
        this.totalWeightKg = totalWeightKg;
    }

    public float getHeightCm() {
        return heightCm;
    }

    public void setHeightCm(float heightCm) {
        this.heightCm = heightCm;
    }

    public float getFatPercentage() {
        return fatPercentage;
    }

    public void setFatPercentage(float fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public String getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }
}
