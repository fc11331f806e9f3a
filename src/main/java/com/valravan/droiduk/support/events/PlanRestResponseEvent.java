/*
 * Mutable result of a plan reset: a success flag plus the PremiumPlan it concerns, both set by the
 * constructor and replaceable through setters.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.PremiumPlan;

public class PlanRestResponseEvent {

    boolean isSuccessfullyReset;
    PremiumPlan premiumPlan;

    public PlanRestResponseEvent(boolean isSuccessfullyReset, PremiumPlan premiumPlan) {
        this.isSuccessfullyReset = isSuccessfullyReset;
        this.premiumPlan = premiumPlan;
    }

    public boolean isSuccessfullyReset() {
        return isSuccessfullyReset;
    }

    /**
     * The parameter name differs from the field, so no this. prefix is needed here.
     */
    public void setSuccessfullyReset(boolean successfullyReset) {
        isSuccessfullyReset = successfullyReset;
    }

    public PremiumPlan getPremiumPlan() {
        return premiumPlan;
    }

    public void setPremiumPlan(PremiumPlan premiumPlan) {
        this.premiumPlan = premiumPlan;
    }
}
