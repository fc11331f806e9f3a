package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A coded value with its display label, such as a fitness goal or a training style. The type and
 * the value together name a code; the row id is local only.
 */
@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemCode implements Serializable {

    @JsonIgnore
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String type;

    @DatabaseField
    private int value;

    @DatabaseField
    private String label;

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
