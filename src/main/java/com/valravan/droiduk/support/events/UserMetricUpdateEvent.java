/*
 * Mutable wrapper around a list of UserMetrics; the list reference is kept as given, so the sender
 * and receivers share the same list.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.UserMetrics;

import java.util.List;

public class UserMetricUpdateEvent {

    private List<UserMetrics> mUserMetrics;

    public UserMetricUpdateEvent(List<UserMetrics> data){
        this.mUserMetrics = data;
    }

    public List<UserMetrics> getUserMetrics() {
        return mUserMetrics;
    }

    public void setUserMetrics(List<UserMetrics> userMetrics) {
        this.mUserMetrics = userMetrics;
    }
}
