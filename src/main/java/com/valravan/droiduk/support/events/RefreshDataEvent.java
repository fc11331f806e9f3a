package com.valravan.droiduk.support.events;

/**
 * fired when refresh data either by user or automatically
 */
public class RefreshDataEvent {

    /**
     * Fixed at construction; no setter, so callApi cannot change after posting.
     */
    boolean callApi;

    public RefreshDataEvent(boolean callApi) {
        this.callApi = callApi;
    }

    public boolean isCallApi() {
        return callApi;
    }
}
