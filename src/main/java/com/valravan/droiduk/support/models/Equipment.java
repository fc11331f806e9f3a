/*
 * Holds the data for one piece of equipment: a localised description, an image location,
 * manufacturer and model strings, two tag strings and four ExerciseRange limits. Every field is
 * read and written through plain accessors with no checks or defaults, so a field stays null until
 * set. Because the class is Serializable, Java serialization of an instance succeeds only if each
 * non-null field value is serializable too.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class Equipment implements Serializable {

    private  LocalisationSet description;
    private String imageUri;
    private ExerciseRange inclineRange;
    /**
     * Unlike minorWeightRangeKg and resistanceRangeKg, this name carries no unit, and nothing in
     * this class converts between the ranges.
     */
    private ExerciseRange majorWeightRange;
    private ExerciseRange minorWeightRangeKg;
    private String manufacturer;
    private String model;
    private String specificTag;
    private String typeTag;
    private ExerciseRange resistanceRangeKg;


    public LocalisationSet getDescription() {
        return description;
    }
    public void setDescription(LocalisationSet description) {
        this.description = description;
    }
    public String getImageUri() {
        return imageUri;
    }
    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
    public ExerciseRange getInclineRange() {
        return inclineRange;
    }
    public void setInclineRange(ExerciseRange inclineRange) {
        this.inclineRange = inclineRange;
    }
    public ExerciseRange getMajorWeightRange() {
        return majorWeightRange;
    }
    public void setMajorWeightRange(ExerciseRange majorWeightRange) {
        this.majorWeightRange = majorWeightRange;
    }
    public ExerciseRange getMinorWeightRangeKg() {
        return minorWeightRangeKg;
    }
    public void setMinorWeightRangeKg(ExerciseRange minorWeightRangeKg) {
        this.minorWeightRangeKg = minorWeightRangeKg;
    }
    public ExerciseRange getResistanceRangeKg() {
        return resistanceRangeKg;
    }
    public void setResistanceRangeKg(ExerciseRange resistanceRangeKg) {
        this.resistanceRangeKg = resistanceRangeKg;
    }
    public String getManufacturer() {
        return manufacturer;
    }
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getSpecificTag() {
        return specificTag;
    }
    public void setSpecificTag(String specificTag) {
        this.specificTag = specificTag;
    }
    /**
     * Both tag strings are stored as given; no matching or lookup on them happens in this class.
     */
    public String getTypeTag() {
        return typeTag;
    }
    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }
}
