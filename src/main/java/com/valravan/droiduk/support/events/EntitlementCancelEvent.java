package com.valravan.droiduk.support.events;

/**
 * No fields, so any instance is equivalent; receivers act on the type alone.
 */
public class EntitlementCancelEvent {


    public EntitlementCancelEvent()
    {
    }
}
