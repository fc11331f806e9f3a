// Stand-in for com.pelnenex.util.IabResult, the in-app billing helper's result (a response code
// and a message). Part of the plain billing stand-in: billing is unavailable on this device.
package com.pelnenex.util;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
