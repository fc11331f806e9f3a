package com.valravan.droiduk.support.events;

/**
 * if false. means workout and plan is loading
 * if true, means workout and plan has failed loading
 */
public class TryWorkoutStatusEvent {

    /**
     * Per the class comment, false means still loading, true means loading failed.
     */
    boolean isFailed;

    public TryWorkoutStatusEvent(boolean isFailed) {
        this.isFailed = isFailed;
    }

    public boolean isFailed() {
        return isFailed;
    }

    public void setIsFailed(boolean isFailed) {
        this.isFailed = isFailed;
    }
}
