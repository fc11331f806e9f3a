// Stand-in for com.google.android.gms.fitness.data.DataPoint (play-services-fitness is not served
// here): a time and its fields' values. Plain stand-in; see Fitness.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private long timestampNanos;
    private final Map<Field, Value> values = new HashMap<>();

    DataPoint() {
    }

    public DataPoint setTimestamp(long timestamp, TimeUnit unit) {
        timestampNanos = unit.toNanos(timestamp);
        return this;
    }

    public long getTimestamp(TimeUnit unit) {
        return unit.convert(timestampNanos, TimeUnit.NANOSECONDS);
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            value = new Value();
            values.put(field, value);
        }
        return value;
    }
}
