/*
 * Mutable wrapper around one DashboardTarget, set by the constructor and replaceable through
 * setTarget; the target is stored as given, not copied.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.DashboardTarget;

public class UpdateTargetEvent {

    private DashboardTarget target;

    public UpdateTargetEvent(DashboardTarget target) {
        this.target = target;
    }

    public DashboardTarget getTarget() {
        return target;
    }

    public void setTarget(DashboardTarget target) {
        this.target = target;
    }
}
