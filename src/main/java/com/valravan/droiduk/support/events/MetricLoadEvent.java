/*
 * Carries one boolean, fixed at construction and read through isShouldShow.
 */
package com.valravan.droiduk.support.events;

public class MetricLoadEvent {

    boolean shouldShow;

    public boolean isShouldShow() {
        return shouldShow;
    }

    public MetricLoadEvent(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }
}
