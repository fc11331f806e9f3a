/*
 * Carries a purchase status string and, optionally, a list of Workout objects as one serializable
 * value.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPurchaseEvent implements Serializable {
    private String status;
    private ArrayList<Workout> premiumWorkoutDBList;

    /**
     * This status-only form leaves the workout list null, so readers of getPremiumWorkoutDBList
     * must handle null.
     */
    public MyPurchaseEvent(String status) {
        this.status = status;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through the
     * getter.
     */
    public MyPurchaseEvent(String status, ArrayList<Workout> premiumWorkoutDBList) {
        this.status = status;
        this.premiumWorkoutDBList = premiumWorkoutDBList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Workout> getPremiumWorkoutDBList() {
        return premiumWorkoutDBList;
    }

    public void setPremiumWorkoutDBList(ArrayList<Workout> premiumWorkoutDBList) {
        this.premiumWorkoutDBList = premiumWorkoutDBList;
    }
}
