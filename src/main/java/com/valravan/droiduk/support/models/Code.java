/*
 * A name and code pair, stored as its own table keyed by name and used as a club's tier. Equality
 * and hashing use both fields together.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)

public class Code implements Serializable {

    /**
     * Primary key, so a club's tier column holds this name to point at the row.
     */
    @DatabaseField(id = true)
    private String name;

    @DatabaseField(canBeNull = true)
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Code)) return false;

        Code code1 = (Code) o;

        if (code != null ? !code.equals(code1.code) : code1.code != null) return false;
        if (name != null ? !name.equals(code1.name) : code1.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-based combination of both fields, with null counting as 0, so a Code whose
        // fields are both null hashes to 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }
}
