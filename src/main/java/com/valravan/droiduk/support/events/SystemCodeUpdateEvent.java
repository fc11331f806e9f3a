package com.valravan.droiduk.support.events;

/**
 * Posted when the system code download has finished, with whether it succeeded.
 */
public class SystemCodeUpdateEvent {

    private boolean success;

    public SystemCodeUpdateEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
