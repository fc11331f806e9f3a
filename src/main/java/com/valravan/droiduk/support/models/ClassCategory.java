package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A category that class types are grouped under. The tag is the primary key.
 */
@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassCategory implements Serializable {

    @DatabaseField(id = true)
    private String tag;

    @DatabaseField
    private String name;

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}
