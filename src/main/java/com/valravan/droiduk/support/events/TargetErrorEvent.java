/*
 * Wraps one DashboardTarget, set once by the constructor, with no setter to replace it.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.DashboardTarget;

public class TargetErrorEvent {

    private DashboardTarget target;

    public TargetErrorEvent(DashboardTarget target) {
        this.target = target;
    }

    public DashboardTarget getTarget() {
        return target;
    }
}
