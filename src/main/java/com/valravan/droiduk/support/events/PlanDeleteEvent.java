/*
 * Carries whether a plan deletion succeeded; the accessors add "Successfully" to the field's name.
 */
package com.valravan.droiduk.support.events;

public class PlanDeleteEvent {

    boolean isPlanDeleted;

    public PlanDeleteEvent(boolean isPlanDeleted) {
        this.isPlanDeleted = isPlanDeleted;
    }

    public boolean isPlanDeletedSuccessfully() {
        return isPlanDeleted;
    }

    public void setIsPlanDeletedSuccessfully(boolean isPlanDeleted) {
        this.isPlanDeleted = isPlanDeleted;
    }
}
