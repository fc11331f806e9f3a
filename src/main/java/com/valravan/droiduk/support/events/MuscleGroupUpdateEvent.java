package com.valravan.droiduk.support.events;

/**
 * Posted when the muscle group download has finished, with whether it succeeded.
 */
public class MuscleGroupUpdateEvent {

    private boolean success;

    public MuscleGroupUpdateEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
