/*
 * Holds one person's biological-age result as Jackson decodes it from JSON: an actual age, an
 * overall bio age, and one age figure per assessment. Unknown JSON properties are skipped instead
 * of failing the decode, and numeric fields missing from the JSON stay at 0.0. getBioAgeString
 * formats the overall figure for display and is marked JsonIgnore, so writing the object out adds
 * no extra property.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BioAge implements Serializable {
    /**
     * The two string fields stay null when the JSON lacks them, unlike the doubles below, which
     * default to 0.0.
     */
    private String staffId;
    private String digitalClubTag;
    private double actualAge;
    private double bioAge;
    private double smokingAge;
    private double loadedMovementAssessmentAge;
    private double bloodPressureAge;
    private double agilityAge;
    private double trxRowAge;
    private double row500MAge;
    private double coreAge;
    private double lungFunctionAge;
    private double heightWeightAge;
    private double glucoseAge;
    private double trigHdlAge;
    private double standingJumpAge;
    private double lifestyleAge;

    public double getActualAge() {
        return actualAge;
    }

    public void setActualAge(double actualAge) {
        this.actualAge = actualAge;
    }

    public double getBioAge() {
        return bioAge;
    }

    @JsonIgnore
    public String getBioAgeString(){
        // Casting to long drops the fraction, so the comparison holds only for whole numbers. 42.0
        // prints as "42" rather than "42.0", 42.5 fails the test and prints as "42.5", and NaN
        // also fails and prints as "NaN".
        if (bioAge == (long) bioAge){
            return String.format("%d", (long) bioAge);
        } else {
            // %s on a boxed double uses Double.toString, so values the long cast cannot hold
            // exactly come out in exponent form. For example, 1e20 prints as "1.0E20" and 0.0001
            // as "1.0E-4".
            return String.format("%s", bioAge);
        }

    }
    public void setBioAge(double bioAge) {
        this.bioAge = bioAge;
    }

    public double getSmokingAge() {
        return smokingAge;
    }

    public void setSmokingAge(double smokingAge) {
        this.smokingAge = smokingAge;
    }

    public double getLoadedMovementAssessmentAge() {
        return loadedMovementAssessmentAge;
    }

    public void setLoadedMovementAssessmentAge(double loadedMovementAssessmentAge) {
        this.loadedMovementAssessmentAge = loadedMovementAssessmentAge;
    }

    public double getBloodPressureAge() {
        return bloodPressureAge;
    }

    public void setBloodPressureAge(double bloodPressureAge) {
        this.bloodPressureAge = bloodPressureAge;
    }

    public double getAgilityAge() {
        return agilityAge;
    }

    public void setAgilityAge(double agilityAge) {
        this.agilityAge = agilityAge;
    }

    public double getTrxRowAge() {
        return trxRowAge;
    }

    public void setTrxRowAge(double trxRowAge) {
        this.trxRowAge = trxRowAge;
    }

    public double getRow500MAge() {
        return row500MAge;
    }

    public void setRow500MAge(double row500MAge) {
        this.row500MAge = row500MAge;
    }

    public double getCoreAge() {
        return coreAge;
    }

    public void setCoreAge(double coreAge) {
        this.coreAge = coreAge;
    }

    public double getLungFunctionAge() {
        return lungFunctionAge;
    }

    public void setLungFunctionAge(double lungFunctionAge) {
        this.lungFunctionAge = lungFunctionAge;
    }

    public double getHeightWeightAge() {
        return heightWeightAge;
    }

    public void setHeightWeightAge(double heightWeightAge) {
        this.heightWeightAge = heightWeightAge;
    }

    public double getGlucoseAge() {
        return glucoseAge;
    }

    public void setGlucoseAge(double glucoseAge) {
        this.glucoseAge = glucoseAge;
    }

    public double getTrigHdlAge() {
        return trigHdlAge;
    }

    public void setTrigHdlAge(double trigHdlAge) {
        this.trigHdlAge = trigHdlAge;
    }

    public double getStandingJumpAge() {
        return standingJumpAge;
    }

    public void setStandingJumpAge(double standingJumpAge) {
        this.standingJumpAge = standingJumpAge;
    }

    public String getDigitalClubTag() {
        return digitalClubTag;
    }

    public void setDigitalClubTag(String digitalClubTag) {
        this.digitalClubTag = digitalClubTag;
    }

    public double getLifestyleAge() {
        return lifestyleAge;
    }

    public void setLifestyleAge(double lifestyleAge) {
        this.lifestyleAge = lifestyleAge;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }
}
