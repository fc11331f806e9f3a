/*
 * ORMLite row mapping a skill level, which is the primary key, to a float modifier.
 */
package com.valravan.droiduk.support.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class IntensityModifiers {

    /**
     * A float key must be matched exactly in lookups, and two rows with the same skill level
     * cannot both be created.
     */
    @DatabaseField(id = true)
    private float skillLevel;

    @DatabaseField
    private float modifier;

    /**
     * Empty constructor that ORMLite uses to build the objects it reads from the table.
     */
    public IntensityModifiers() {

    }

    public IntensityModifiers(float skillLevel, float modifier) {
        this.skillLevel = skillLevel;
        this.modifier = modifier;
    }

    public float getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(float skillLevel) {
        this.skillLevel = skillLevel;
    }

    public float getModifier() {
        return modifier;
    }

    public void setModifier(float modifier) {
        this.modifier = modifier;
    }
}
