/*
 * A field-free marker type; creating one passes no data beyond its type.
 */
package com.valravan.droiduk.support.events;

public class ApiErrorEvent {

    public ApiErrorEvent() {
    }
}
