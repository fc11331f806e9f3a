/*
 * Carries one subscribed flag, fixed by the constructor and read through isSubscribed.
 */
package com.valravan.droiduk.support.events;

/**
 * event when login or logout
 */

public class SubscribeChangeEvent {

    boolean subscribed;

    public SubscribeChangeEvent(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
