/*
 * Holds one UserMetrics object, set by the constructor and replaceable through setUserMetrics; it
 * is stored as given, so changes to it show through the getter.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.UserMetrics;

/**
 * for updating user metrics of selected category
 */

public class UpdateUserMetricStatusEvent {

    UserMetrics userMetrics;

    public UpdateUserMetricStatusEvent(UserMetrics metrics){
        this.userMetrics = metrics;

    }

    public UserMetrics getUserMetrics() {
        return userMetrics;
    }

    public void setUserMetrics(UserMetrics userMetrics) {
        this.userMetrics = userMetrics;
    }
}
