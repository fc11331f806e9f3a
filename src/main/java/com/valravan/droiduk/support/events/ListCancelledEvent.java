/*
 * Records an optional source string. The no-argument constructor keeps the field's initial value.
 */
package com.valravan.droiduk.support.events;

public class ListCancelledEvent {
    String source = "";

    public ListCancelledEvent()
    {
    }

    public ListCancelledEvent(String source)
    {
        this.source = source;
    }


    public String getSource() {
        return source;
    }
}
