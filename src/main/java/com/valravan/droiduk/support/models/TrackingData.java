package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An actual amount against its target, such as steps or calories for a day or a week. Both stay
 * 0 when the JSON omits them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackingData implements Serializable {

    private int actual;
    private int target;

    public TrackingData() {
    }

    public TrackingData(int actual, int target) {
        this.actual = actual;
        this.target = target;
    }

    public int getActual() {
        return actual;
    }

    public void setActual(int actual) {
        this.actual = actual;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
