/*
 * Carries a computed class calorie burn as a long, optionally with the FitnessClass it belongs to.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.FitnessClass;

public class ClassCalorieBurnCalculationEvent {
    private long classCalorieBurn;
    private FitnessClass fitnessClass;

    /**
     * Burn-only form, so fitnessClass stays null and receivers must handle a missing class.
     */
    public ClassCalorieBurnCalculationEvent(long classCalorieBurn){
        this.classCalorieBurn = classCalorieBurn;
    }

    public ClassCalorieBurnCalculationEvent(FitnessClass fitnessClass, long classCalorieBurn){
        this.classCalorieBurn = classCalorieBurn;
        this.fitnessClass = fitnessClass;
    }

    public long getClassCalorieBurn() {
        return classCalorieBurn;
    }

    /**
     * Both fields can be changed through setters, so anyone holding this instance can alter what
     * other holders read.
     */
    public void setClassCalorieBurn(long classCalorieBurn) {
        this.classCalorieBurn = classCalorieBurn;
    }

    public FitnessClass getFitnessClass() {
        return fitnessClass;
    }

    public void setFitnessClass(FitnessClass fitnessClass) {
        this.fitnessClass = fitnessClass;
    }
}
