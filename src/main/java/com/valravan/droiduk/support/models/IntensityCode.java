/*
 * Jackson-mapped bundle of a type label, a float value and four lookup lists: max work
 * percentages, intensity modifiers, work ranges and BMR multiplier mappings. Unknown JSON
 * properties are skipped.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IntensityCode {


    private String type;
    /**
     * A float that reads 0 when the JSON leaves it out.
     */
    private float value;
    /**
     * The MaxWorkPercentage and IntensityModifiers element types are ORMLite tables, but this
     * class has no table annotations, so ORMLite does not store these lists along with it.
     */
    private ArrayList<MaxWorkPercentage> maxWorkPercentage;
    private ArrayList<IntensityModifiers> intensityModifiers;
    private ArrayList<WorkRange> workRange;
    private ArrayList<BmrMultiplierMapping> bmrMultiplierMapping;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this object;
     * it is null until set.
     */
    public ArrayList<MaxWorkPercentage> getMaxWorkPercentage() {
        return maxWorkPercentage;
    }

    public void setMaxWorkPercentage(ArrayList<MaxWorkPercentage> maxWorkPercentage) {
        this.maxWorkPercentage = maxWorkPercentage;
    }

    public ArrayList<IntensityModifiers> getIntensityModifiers() {
        return intensityModifiers;
    }

    public void setIntensityModifiers(ArrayList<IntensityModifiers> intensityModifiers) {
        this.intensityModifiers = intensityModifiers;
    }

    public ArrayList<WorkRange> getWorkRange() {
        return workRange;
    }

    public void setWorkRange(ArrayList<WorkRange> workRange) {
        this.workRange = workRange;
    }

    public ArrayList<BmrMultiplierMapping> getBmrMultiplierMapping() {
        return bmrMultiplierMapping;
    }

    public void setBmrMultiplierMapping(ArrayList<BmrMultiplierMapping> bmrMultiplierMapping) {
        this.bmrMultiplierMapping = bmrMultiplierMapping;
    }
}
