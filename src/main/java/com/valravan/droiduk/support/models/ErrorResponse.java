package com.valravan.droiduk.support.models;

/**
 * JSON error body of a failed API call, read for its message.
 */
public class ErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
