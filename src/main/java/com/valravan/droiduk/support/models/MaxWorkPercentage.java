/*
 * ORMLite row pairing an intensity level, which is the float primary key, with an hRmax value.
 */
package com.valravan.droiduk.support.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MaxWorkPercentage {

    /**
     * A float key must be matched exactly in lookups, and two rows with the same intensity level
     * cannot both be created.
     */
    @DatabaseField(id = true)
    private float intensityLevel;

    @DatabaseField
    private float hRmax;


    /**
     * Empty constructor that ORMLite uses to build the objects it reads from the table.
     */
    public MaxWorkPercentage() {

    }

    public MaxWorkPercentage(float intensityLevel, float hRmax) {
        this.intensityLevel = intensityLevel;
        this.hRmax = hRmax;
    }

    public float gethRmax() {
        return hRmax;
    }

    public void sethRmax(float hRmax) {
        this.hRmax = hRmax;
    }

    public float getIntensityLevel() {
        return intensityLevel;
    }

    public void setIntensityLevel(float intensityLevel) {
        this.intensityLevel = intensityLevel;
    }
}
