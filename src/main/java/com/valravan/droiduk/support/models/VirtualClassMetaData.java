/*
 * Holds the option lists and collection counts that describe the virtual class catalogue, and
 * serves both as a Jackson-mapped JSON object and as one ORMLite table row. Unknown JSON
 * properties are skipped during parsing. Each nested value (class types, providers, duration,
 * intensity, languages, equipment) is written to its column as one Java-serialized blob, while the
 * three counts are plain integer columns. The empty constructor lets both libraries create an
 * instance before filling its fields.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class VirtualClassMetaData implements Serializable {

    /**
     * DataType.SERIALIZABLE makes ORMLite store the whole object through Java serialization, so
     * the value's class must implement Serializable, and its contents cannot be queried column by
     * column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    StringArrayVirtualClass classTypes ;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    MinMaxModelVirtualClass duration ;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    MinMaxModelVirtualClass intensity ;

    /**
     * The getter returns this same list, so edits made through it change this object directly.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    ArrayList<ValueTextModelVirtualClass> language ;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    ArrayList<ValueTextModelVirtualClass> equipments ;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    StringArrayVirtualClass providers;

    /**
     * Plain int column; it stays 0 when the JSON omits it.
     */
    @DatabaseField
    int featuredCollectionCount;

    @DatabaseField
    int managedCollectionCount;

    @DatabaseField
    int favouriteCollectionCount;

    /**
     * Generated by ORMLite on insert and kept out of JSON; there is no accessor, so ORMLite fills
     * it by reflection.
     */
    @JsonIgnore
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;


    public VirtualClassMetaData() {
    }

    public StringArrayVirtualClass getClassTypes() {
        return classTypes;
    }

    public void setClassTypes(StringArrayVirtualClass classTypes) {
        this.classTypes = classTypes;
    }

    public StringArrayVirtualClass getProviders() {
        return providers;
    }

    public void setProviders(StringArrayVirtualClass providers) {
        this.providers = providers;
    }

    public MinMaxModelVirtualClass getDuration() {
        return duration;
    }

    public void setDuration(MinMaxModelVirtualClass duration) {
        this.duration = duration;
    }

    public MinMaxModelVirtualClass getIntensity() {
        return intensity;
    }

    public void setIntensity(MinMaxModelVirtualClass intensity) {
        this.intensity = intensity;
    }

    public int getFeaturedCollectionCount() {
        return featuredCollectionCount;
    }

    public void setFeaturedCollectionCount(int featuredCollectionCount) {
        this.featuredCollectionCount = featuredCollectionCount;
    }

    public int getManagedCollectionCount() {
        return managedCollectionCount;
    }

    public void setManagedCollectionCount(int managedCollectionCount) {
        this.managedCollectionCount = managedCollectionCount;
    }

    public int getFavouriteCollectionCount() {
        return favouriteCollectionCount;
    }

    public void setFavouriteCollectionCount(int favouriteCollectionCount) {
        this.favouriteCollectionCount = favouriteCollectionCount;
    }

    public ArrayList<ValueTextModelVirtualClass> getLanguage() {
        return language;
    }

    public void setLanguage(ArrayList<ValueTextModelVirtualClass> language) {
        this.language = language;
    }

    public ArrayList<ValueTextModelVirtualClass> getEquipments() {
        return equipments;
    }

    public void setEquipments(ArrayList<ValueTextModelVirtualClass> equipments) {
        this.equipments = equipments;
    }
}
