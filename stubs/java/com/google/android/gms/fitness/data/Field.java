// Stand-in for com.google.android.gms.fitness.data.Field (play-services-fitness is not served
// here): the fields of a data point that the app reads and writes. Plain stand-in; see Fitness.
package com.google.android.gms.fitness.data;

public final class Field {

    public static final Field FIELD_STEPS = new Field();
    public static final Field FIELD_WEIGHT = new Field();
    public static final Field FIELD_HEIGHT = new Field();

    private Field() {
    }
}
