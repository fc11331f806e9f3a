/*
 * A callback that receives a new DashboardTarget to apply.
 */
package com.valravan.droiduk.dashboard.support;

import com.valravan.droiduk.support.models.DashboardTarget;

/**
 * Target Setting actions
 */
public interface TargetSetActions
{
    void updateTarget(DashboardTarget newTarget);
}
