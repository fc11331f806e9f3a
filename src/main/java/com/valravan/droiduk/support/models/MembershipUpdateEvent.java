package com.valravan.droiduk.support.models;

/**
 * Outcome of a membership update, with the server's error message when it failed.
 */
public class MembershipUpdateEvent {

    private boolean success;
    private String message;

    public MembershipUpdateEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }
}
