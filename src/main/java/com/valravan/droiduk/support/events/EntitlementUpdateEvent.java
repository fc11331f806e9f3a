package com.valravan.droiduk.support.events;

/**
 * Holds no state; every instance is interchangeable with any other.
 */
public class EntitlementUpdateEvent {

    public EntitlementUpdateEvent(){

    }

}
