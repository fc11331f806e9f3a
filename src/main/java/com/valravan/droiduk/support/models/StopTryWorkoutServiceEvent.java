package com.valravan.droiduk.support.models;

/**
 * Event to stop the try workout service
 */

public class StopTryWorkoutServiceEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public StopTryWorkoutServiceEvent() {
    }
}
