package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A kind of gym equipment that exercises use. The type tag is the primary key; canTrackWeight
 * tells whether a weight can be logged with it.
 */
@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)
public class EquipmentType implements Serializable {

    @DatabaseField(id = true)
    private String typeTag;

    @DatabaseField
    private String name;

    @DatabaseField
    private String imageUri;

    @DatabaseField
    private boolean canTrackWeight;

    public String getTypeTag() {
        return typeTag;
    }

    public String getName() {
        return name;
    }

    public String getImageUri() {
        return imageUri;
    }

    public boolean isCanTrackWeight() {
        return canTrackWeight;
    }
}
