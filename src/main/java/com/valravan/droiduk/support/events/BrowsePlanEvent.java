/*
 * Wraps a BrowsePlanList. The class is Serializable, so serializing it fails unless the held list
 * is serializable too.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.BrowsePlanList;

import java.io.Serializable;

public class BrowsePlanEvent implements Serializable {
    BrowsePlanList planList;

    public BrowsePlanEvent(BrowsePlanList planList)
    {
        this.planList = planList;
    }

    public BrowsePlanList getPlanList() {
        return planList;
    }
}
