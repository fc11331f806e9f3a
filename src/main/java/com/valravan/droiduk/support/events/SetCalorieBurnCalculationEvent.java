/*
 * Mutable holder of a calorie-burn int and a rest flag; with no explicit constructor, both start
 * at 0 and false until their setters run.
 */
package com.valravan.droiduk.support.events;

public class SetCalorieBurnCalculationEvent {

    private int setCalorieBurn;
    private boolean isRest;



    public int getSetCalorieBurn() {
        return setCalorieBurn;
    }

    public void setSetCalorieBurn(int setCalorieBurn) {
        this.setCalorieBurn = setCalorieBurn;
    }

    public boolean isRest() {
        return isRest;
    }

    public void setRest(boolean rest) {
        isRest = rest;
    }
}
