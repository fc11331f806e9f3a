/*
 * Persists a postal address as an ORMLite table row and passes it between components through Java
 * serialization. Equality compares the five text fields and ignores the generated row id, so a
 * saved address and an unsaved one with the same text are equal and hash alike.
 */
package com.valravan.droiduk.support.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Address implements Serializable {
    /**
     * ORMLite assigns this on insert into column _id. It stays 0 on an object that has not been
     * saved, and equals and hashCode ignore it.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField
    private String premiseName;
    /**
     * The line, city and post code fields may be stored as null, and equals and hashCode count two
     * nulls in the same field as a match.
     */
    @DatabaseField(canBeNull = true)
    private String addressLine1;
    @DatabaseField(canBeNull = true)
    private String addressLine2;
    @DatabaseField(canBeNull = true)
    private String city;
    @DatabaseField(canBeNull = true)
    private String postCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPremiseName() {
        return premiseName;
    }

    public void setPremiseName(String premiseName) {
        this.premiseName = premiseName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Null and any object that is not an Address fail this check, while subclasses of Address
        // pass it.
        if (!(o instanceof Address)) return false;

        Address that = (Address) o;

        if (addressLine1 != null ? !addressLine1.equals(that.addressLine1) : that.addressLine1 != null) return false;
        if (addressLine2 != null ? !addressLine2.equals(that.addressLine2) : that.addressLine2 != null) return false;
        if (city != null ? !city.equals(that.city) : that.city != null) return false;
        if (postCode != null ? !postCode.equals(that.postCode) : that.postCode != null) return false;
        if (premiseName != null ? !premiseName.equals(that.premiseName) : that.premiseName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the fields in the same order each time, multiplying the running value by 31
        // before adding the next field's hash, with 0 for null, so an address whose fields are all
        // null hashes to 0.
        int result = premiseName != null ? premiseName.hashCode() : 0;
        result = 31 * result + (addressLine1 != null ? addressLine1.hashCode() : 0);
        result = 31 * result + (addressLine2 != null ? addressLine2.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (postCode != null ? postCode.hashCode() : 0);
        return result;
    }
}
