/*
 * Serializable wrapper around one PremiumPlan, set once by the constructor; serializing it also
 * requires PremiumPlan to be serializable.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.PremiumPlan;

import java.io.Serializable;

public class PlanDetailEvent implements Serializable {


    PremiumPlan premiumPlan;

    public PlanDetailEvent(PremiumPlan premiumPlan) {
        this.premiumPlan = premiumPlan;
    }

    public PremiumPlan getPremiumPlan() {
        return premiumPlan;
    }

}
