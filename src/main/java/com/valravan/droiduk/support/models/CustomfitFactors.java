package com.valravan.droiduk.support.models;

/**
 *
 *  A model class containing primary and secondary factor values.
 *
 */
public class CustomfitFactors {

    //Weighting of primary goal
    private double primaryFactor;
    //Weighting of secondary goal
    private double secondaryFactor;

    /**
     * Leaves both weightings at 0.0. Use it where an instance is filled in later through setters.
     */
    public CustomfitFactors() {

    }
    /**
     * The weightings are stored as given, with no range check and no requirement that they add up
     * to any total.
     */
    public CustomfitFactors(double primaryFactor, double secondaryFactor) {
        this.primaryFactor = primaryFactor;
        this.secondaryFactor = secondaryFactor;
    }

    public double getPrimaryFactor() {
        return primaryFactor;
    }
    public void setPrimaryFactor(double primaryFactor) {
        this.primaryFactor = primaryFactor;
    }
    public double getSecondaryFactor() {
        return secondaryFactor;
    }
    public void setSecondaryFactor(double secondaryFactor) {
        this.secondaryFactor = secondaryFactor;
    }
}
