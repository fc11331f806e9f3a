package com.valravan.droiduk.support.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named collection of on-demand classes (featured, favourites or managed), listing the classes
 * by tag. Stored as a table row with the tags in one serialized column.
 */
@DatabaseTable
public class VirtualClassCollectionModel implements Serializable {

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    @DatabaseField
    private String collectionName;

    @DatabaseField
    private String collectionType;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> collectionItems;

    public String getCollectionName() {
        return collectionName;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public ArrayList<String> getCollectionItems() {
        return collectionItems;
    }
}
