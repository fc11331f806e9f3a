// Stand-in for com.google.android.gms.fitness.data.DataType (play-services-fitness is not served
// here): the kinds of fitness data that the app reads and writes. Plain stand-in; see Fitness.
package com.google.android.gms.fitness.data;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType();
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType();
    public static final DataType TYPE_WEIGHT = new DataType();
    public static final DataType TYPE_HEIGHT = new DataType();

    private DataType() {
    }
}
