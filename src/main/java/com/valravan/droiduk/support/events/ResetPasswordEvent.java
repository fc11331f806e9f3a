package com.valravan.droiduk.support.events;

/**
 * HTTP error code of a failed password reset.
 */
public class ResetPasswordEvent {

    private int errorCode;

    public ResetPasswordEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
