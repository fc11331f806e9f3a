/*
 * ORMLite row and Jackson model for a latitude and longitude pair with a database-generated
 * integer id. Equality and hashing use only the two coordinates.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class Location implements Serializable {

    /**
     * With generatedId, ORMLite assigns _id when the row is created, so the id stays 0 on a new
     * object until it is inserted.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private double latitude;
    @DatabaseField(canBeNull = true)
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // id is not compared, so two rows with different ids at the same point are equal.
        if (!(o instanceof Location)) return false;

        Location location = (Location) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==,
        // which keeps equals in line with hashCode.
        if (Double.compare(location.latitude, latitude) != 0) return false;
        if (Double.compare(location.longitude, longitude) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each coordinate's bit pattern is folded into an int by XOR of its high and low 32 bits,
        // as Double.hashCode does, and the two are then combined with 31.
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

}
