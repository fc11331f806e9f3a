// Stand-in for com.google.android.gms.fitness.data.DataSource (play-services-fitness is not
// served here): where inserted data comes from. Plain stand-in; see Fitness.
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {

    public static final int TYPE_RAW = 0;

    private DataSource() {
    }

    public static final class Builder {

        public Builder setAppPackageName(Context context) {
            return this;
        }

        public Builder setDataType(DataType dataType) {
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public DataSource build() {
            return new DataSource();
        }
    }
}
