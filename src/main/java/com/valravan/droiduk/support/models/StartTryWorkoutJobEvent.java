package com.valravan.droiduk.support.models;

/**
 * Event to start the try workout job
 */

public class StartTryWorkoutJobEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public StartTryWorkoutJobEvent() {
    }
}
