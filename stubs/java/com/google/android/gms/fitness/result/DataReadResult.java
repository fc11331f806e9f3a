// Stand-in for com.google.android.gms.fitness.result.DataReadResult (play-services-fitness is not
// served here): the buckets or data sets read, with the call's status. Plain stand-in; see
// Fitness: the store has no data, so every read is empty.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public final class DataReadResult implements Result {

    private final Status status;

    public DataReadResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public List<Bucket> getBuckets() {
        return new ArrayList<>();
    }

    public DataSet getDataSet(DataType dataType) {
        return DataSet.create(new DataSource.Builder().setDataType(dataType).build());
    }
}
