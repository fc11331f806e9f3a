/*
 * Persistent job holding one boolean flag, set by the constructor and read through
 * isUpdateOrCreate; running it uses the base class behaviour.
 */
package com.valravan.droiduk.support.jobs;

public class PremiumPlanUpdateCreateEvent extends ApiPriorityPersistentJob {

    boolean updateOrCreate;

    public PremiumPlanUpdateCreateEvent(boolean updateOrCreate) {
        this.updateOrCreate = updateOrCreate;
    }

    public boolean isUpdateOrCreate() {
        return updateOrCreate;
    }
}
