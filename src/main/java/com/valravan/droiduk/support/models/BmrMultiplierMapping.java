/*
 * Maps one BMR multiplier to a band of daily step counts, stored as an ORMLite table row.
 */
package com.valravan.droiduk.support.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class BmrMultiplierMapping {

    /**
     * The multiplier itself is the primary key, so each multiplier value can name only one step
     * band.
     */
    @DatabaseField(id = true)
    private float bmrMultiplier;

    @DatabaseField
    private int stepsDayMin;

    @DatabaseField
    private int stepsDayMax;

    /**
     * ORMLite builds rows through this no-argument constructor and then fills the fields.
     */
    public BmrMultiplierMapping() {
    }

    public BmrMultiplierMapping(float bmrMultiplier, int stepsDayMin, int stepsDayMax) {
        this.bmrMultiplier = bmrMultiplier;
        this.stepsDayMin = stepsDayMin;
        this.stepsDayMax = stepsDayMax;
    }

    public float getBmrMultiplier() {
        return bmrMultiplier;
    }

    public void setBmrMultiplier(float bmrMultiplier) {
        this.bmrMultiplier = bmrMultiplier;
    }

    public int getStepsDayMin() {
        return stepsDayMin;
    }

    public void setStepsDayMin(int stepsDayMin) {
        this.stepsDayMin = stepsDayMin;
    }

    public int getStepsDayMax() {
        return stepsDayMax;
    }

    public void setStepsDayMax(int stepsDayMax) {
        this.stepsDayMax = stepsDayMax;
    }
}
