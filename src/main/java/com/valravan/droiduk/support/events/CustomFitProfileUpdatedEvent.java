/*
 * Carries one success flag, fixed at construction and read through isSuccess.
 */
package com.valravan.droiduk.support.events;

public class CustomFitProfileUpdatedEvent {
    private boolean success;

    public CustomFitProfileUpdatedEvent(boolean success)
    {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

}
