package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A text of a LocalisationSet, stored in its own table and linked to its set through the
 * localisationSet_id column. The link is hidden from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class LocalText implements Serializable {

    @JsonIgnore
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @JsonIgnore
    @DatabaseField(foreign = true)
    private LocalisationSet localisationSet;

    public void setLocalisationSet(LocalisationSet localisationSet) {
        this.localisationSet = localisationSet;
    }
}
