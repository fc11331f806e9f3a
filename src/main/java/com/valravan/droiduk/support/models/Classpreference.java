/*
 * Records that a user chose a class type, identified by user id and class type tag, along with a
 * text timestamp of the last change. Jackson maps it and ignores unknown properties.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.support.ValraVanHelpers;

import java.io.Serializable;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Classpreference implements Serializable {

    private String userId;

    private String classTypeTag;

    private String lastModifiedDate;

    public Classpreference() {
        //required for json serialize
    }
    public Classpreference(String userId, String classTypeTag) {
        this.userId = userId;
        this.classTypeTag = classTypeTag;
        // Stamps the current moment, formatted as text by ValraVanHelpers, so a preference built
        // this way always carries a modified date.
        this.lastModifiedDate = ValraVanHelpers.parseDateToString(new DateTime());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassTypeTag() {
        return classTypeTag;
    }

    public void setClassTypeTag(String classTypeTag) {
        this.classTypeTag = classTypeTag;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
