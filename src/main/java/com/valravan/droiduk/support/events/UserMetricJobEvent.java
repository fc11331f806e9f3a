package com.valravan.droiduk.support.events;

/**
 * Posted when the user metrics download has finished, with whether it succeeded.
 */
public class UserMetricJobEvent {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
