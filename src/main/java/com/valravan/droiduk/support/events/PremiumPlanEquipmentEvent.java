/*
 * Mutable result carrying a success flag and a PremiumPlan, both set by the single constructor and
 * replaceable through setters.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.PremiumPlan;

public class PremiumPlanEquipmentEvent {

    private boolean success;
    /**
     * Package-private, unlike success, so code in the same package can read it without the getter.
     */
    PremiumPlan premiumPlan;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PremiumPlanEquipmentEvent(boolean success, PremiumPlan premiumPlan) {
        this.success = success;
        this.premiumPlan = premiumPlan;
    }

    public PremiumPlan getPremiumPlan() {
        return premiumPlan;
    }

    public void setPremiumPlan(PremiumPlan premiumPlan) {
        this.premiumPlan = premiumPlan;
    }
}
