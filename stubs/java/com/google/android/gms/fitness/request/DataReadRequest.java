// Stand-in for com.google.android.gms.fitness.request.DataReadRequest (play-services-fitness is
// not served here): what to read from the history, and for when. Plain stand-in; see Fitness.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class DataReadRequest {

    private DataReadRequest() {
    }

    public static final class Builder {

        public Builder aggregate(DataType input, DataType output) {
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            return this;
        }

        public Builder read(DataType dataType) {
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest();
        }
    }
}
