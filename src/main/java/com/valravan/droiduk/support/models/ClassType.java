/*
 * Describes a type of fitness class that is stored as an ORMLite table keyed by its tag and read
 * from or written to JSON through Jackson. All three scoring methods go through getFactors. It
 * compares the class's primary goal and list of secondary goals with a CustomFitProfile's primary
 * and secondary goals, and picks a primary factor and a secondary factor. calculatePrimaryPoints
 * and calculateSecondaryPoints each multiply minutes by pointsPerMinute and by one factor, and
 * calculateEfficiency adds both factors and expresses them as a percentage. When no goal rule
 * matches, all three return zero.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Null fields are left out when writing JSON, and JSON properties with no matching field are
 * ignored when reading.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassType implements Serializable, Comparable<ClassType> {

    /**
     * Tag is the table's primary key, so two instances with the same tag refer to the same row.
     */
    @DatabaseField(id=true, unique = true)
    private String tag;

    // URI / URL to the classes background image
    @DatabaseField
    private String imageUri;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    @DatabaseField
    private String countryCode;

    @DatabaseField
    private int primaryFitnessGoal;

    /**
     * Stored as one serialized column rather than as a separate table. getFactors needs it to be
     * non-null and compares its entries with the profile's goal numbers.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    ArrayList<Integer> secondaryFitnessGoals;

    /**
     * Has no database annotation, so it exists only in JSON. The stored category links live in
     * _categoryTags instead.
     */
    String[] categoryTags;

    /**
     * Left out of JSON and loaded eagerly with the row, following nested foreign collections up to
     * five levels deep.
     */
    @JsonIgnore
    @ForeignCollectionField(columnName = "categoryTags", eager = true, maxEagerLevel = 5)
    private ForeignCollection<ClassTypeCategory> _categoryTags;

    @DatabaseField
    private int fitnessExperience;

    @DatabaseField
    private int trainingStyle;

    @DatabaseField
    private double pointsPerMinute;

    @DatabaseField
    private double planesOfMovement;

    @DatabaseField
    private double cardioPercentage;

    @DatabaseField
    private double resistancePercentage;

    /**
     * Truncates toward zero after multiplying. For example, 30 minutes at 2.5 points per minute
     * with a primary factor of 0.5 gives 37.5, which is returned as 37. fitprofile must be
     * non-null, since getFactors reads its goals.
     */
    public int calculatePrimaryPoints(CustomFitProfile fitprofile, int duration) {
        CustomfitFactors factors = getFactors(fitprofile);

        if (factors == null) {
            return 0;
        } else {
            return (int) (duration * pointsPerMinute * factors.getPrimaryFactor());
        }
    }

    /**
     * Uses the same formula as calculatePrimaryPoints but with the secondary factor. For example,
     * 30 minutes at 2.5 with a factor of 0.3 gives 22.5, which is returned as 22.
     */
    public int calculateSecondaryPoints(CustomFitProfile fitprofile, int duration) {
        CustomfitFactors factors = getFactors(fitprofile);

        if (factors == null) {
            return 0;
        } else {
            return (int) (duration * pointsPerMinute * factors.getSecondaryFactor());
        }
    }

    /**
     * Unlike the points methods, this one checks for a null profile. Factors of 0.5 and 0.5 give
     * 100, and 0.0 and 0.3 give about 30.
     */
    public float calculateEfficiency(CustomFitProfile fitprofile) {
        float efficiency = 0;

        if (fitprofile != null) {
            CustomfitFactors factors = getFactors(fitprofile);

            if (factors != null) {
                efficiency = (float) ((factors.getPrimaryFactor() + factors.getSecondaryFactor()) * 100.0);
            }
        }

        return efficiency;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String ctag) {
        this.tag = ctag;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String cimageUri) {
        this.imageUri = cimageUri;
    }

    public int getPrimaryFitnessGoal() {
        return primaryFitnessGoal;
    }

    public void setPrimaryFitnessGoal(int cprimaryFitnessGoal) {
        this.primaryFitnessGoal = cprimaryFitnessGoal;
    }

    public int getFitnessExperience() {
        return fitnessExperience;
    }

    public void setFitnessExperience(int cfitnessExperience) {
        this.fitnessExperience = cfitnessExperience;
    }

    public int getTrainingStyle() {
        return trainingStyle;
    }

    public void setTrainingStyle(int ctrainingStyle) {
        this.trainingStyle = ctrainingStyle;
    }

    public double getPointsPerMinute() {
        return pointsPerMinute;
    }

    public void setPointsPerMinute(double cpointsPerMinute) {
        this.pointsPerMinute = cpointsPerMinute;
    }

    public double getPlanesOfMovement() {
        return planesOfMovement;
    }

    public void setPlanesOfMovement(double cplanesOfMovement) {
        this.planesOfMovement = cplanesOfMovement;
    }

    public double getCardioPercentage() {
        return cardioPercentage;
    }

    public void setCardioPercentage(double ccardioPercentage) {
        this.cardioPercentage = ccardioPercentage;
    }

    public double getResistancePercentage() {
        return resistancePercentage;
    }

    public void setResistancePercentage(double cresistancePercentage) {
        this.resistancePercentage = cresistancePercentage;
    }

    public ArrayList<Integer> getSecondaryFitnessGoals() {
        return secondaryFitnessGoals;
    }

    public void setSecondaryFitnessGoals(ArrayList<Integer> secondaryFitnessGoals) {
        this.secondaryFitnessGoals = secondaryFitnessGoals;
    }

    public String getName() {
        // Falls back to the tag when the name is empty. The name must be non-null, because isEmpty
        // is called on it.
        return name.isEmpty() ? tag : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String[] getCategoryTags() {
        return categoryTags;
    }

    public void setCategoryTags(String[] categoryTags) {
        this.categoryTags = categoryTags;
    }

    public ForeignCollection<ClassTypeCategory> get_categoryTags() {
        return _categoryTags;
    }

    public void set_categoryTags(ForeignCollection<ClassTypeCategory> _categoryTags) {
        this._categoryTags = _categoryTags;
    }

    /**
     * Rules are tried in order and the first match wins. Take class goal P, class list S and
     * profile goals p and s. P==p with s in S gives 1.0/0.0. P==s with p in S gives 0.5/0.5. P==p
     * with neither in S gives 1.0/0.0. P==s with neither in S gives 0.5/0.0. P unequal to both
     * with p in S gives 0.0/0.5. P unequal to both with s in S gives 0.0/0.3. Any other
     * combination, such as P==p with p but not s in S, returns null.
     */
    private CustomfitFactors getFactors(CustomFitProfile fitprofile) {
        CustomfitFactors factors = null;

        int primaryGoal = fitprofile.getPrimaryGoal();
        int secondaryGoal = fitprofile.getSecondaryGoal();

        if ((getPrimaryFitnessGoal() == primaryGoal) && getSecondaryFitnessGoals().contains(secondaryGoal)) {
            factors = new CustomfitFactors(1.0, 0.0);
        } else if ( getPrimaryFitnessGoal() == secondaryGoal && getSecondaryFitnessGoals().contains(primaryGoal)) {
            factors = new CustomfitFactors(0.5, 0.5);
        } else if (getPrimaryFitnessGoal() == primaryGoal &&
                !getSecondaryFitnessGoals().contains(secondaryGoal) &&
                !getSecondaryFitnessGoals().contains(primaryGoal)){
            factors = new CustomfitFactors(1.0, 0.0);
        } else if (getPrimaryFitnessGoal() == secondaryGoal &&
                !getSecondaryFitnessGoals().contains(secondaryGoal) &&
                !getSecondaryFitnessGoals().contains(primaryGoal)){
            factors = new CustomfitFactors(0.5, 0.0);
        } else if ((getPrimaryFitnessGoal() != secondaryGoal) &&
                (getPrimaryFitnessGoal() != primaryGoal) &&
                secondaryFitnessGoals.contains(primaryGoal)) {
            factors = new CustomfitFactors(0.0, 0.5);
        } else if ((getPrimaryFitnessGoal() != secondaryGoal) &&
                    (getPrimaryFitnessGoal() != primaryGoal) &&
                    secondaryFitnessGoals.contains(secondaryGoal)) {
                factors = new CustomfitFactors(0.0, 0.3);
        }

        return factors;
    }

    @Override
    public int compareTo(ClassType another) {
        return 0;
    }
}
