/*
 * Type with no fields; its no-argument constructor does nothing.
 */
package com.valravan.droiduk.support.models;

public class UserUpdateEvent {

    public UserUpdateEvent()
    {

    }

}
