/*
 * Carries one success flag, fixed at construction and read through isSuccess.
 */
package com.valravan.droiduk.support.events;

public class GoogleFitWriteEvent {
    boolean success;

    public GoogleFitWriteEvent(boolean success)
    {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
