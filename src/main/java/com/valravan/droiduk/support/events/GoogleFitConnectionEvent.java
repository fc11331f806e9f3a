package com.valravan.droiduk.support.events;

/**
 * Result of connecting to the phone's fitness store, with the weight (kg) and height (cm) read
 * from it.
 */
public class GoogleFitConnectionEvent {

    private boolean success;
    private float weight;
    private float height;

    public GoogleFitConnectionEvent(boolean success, float weight, float height) {
        this.success = success;
        this.weight = weight;
        this.height = height;
    }

    public boolean isSuccess() {
        return success;
    }

    public float getWeight() {
        return weight;
    }

    public float getHeight() {
        return height;
    }
}
