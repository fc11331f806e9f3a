// Stand-in for com.google.android.gms.fitness.data.Value (play-services-fitness is not served
// here): one field's value in a data point. Plain stand-in; see Fitness.
package com.google.android.gms.fitness.data;

public final class Value {

    private float value;

    public int asInt() {
        return (int) value;
    }

    public float asFloat() {
        return value;
    }

    public void setFloat(float value) {
        this.value = value;
    }
}
