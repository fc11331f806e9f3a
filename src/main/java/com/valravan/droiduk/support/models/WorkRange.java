package com.valravan.droiduk.support.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Range of work percentages, min to max with both ends included, that gives an intensity level.
 */
@DatabaseTable
public class WorkRange {

    @DatabaseField(id = true)
    private float intensityLevel;

    @DatabaseField
    private float min;

    @DatabaseField
    private float max;

    /**
     * ORMLite needs this no-argument constructor to build rows read from the table.
     */
    public WorkRange() {

    }

    public WorkRange(float intensityLevel, float min, float max) {
        this.intensityLevel = intensityLevel;
        this.min = min;
        this.max = max;
    }

    public float getIntensityLevel() {
        return intensityLevel;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
