// Stand-in for com.google.android.gms.fitness.data.Bucket (play-services-fitness is not served
// here): the aggregated data of one span of time. Plain stand-in; see Fitness.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {

    private long startMillis;
    private final List<DataSet> dataSets = new ArrayList<>();

    private Bucket() {
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
