/*
 * Links a user id to an exercise tag, with the last-modified date kept as text. Unknown JSON
 * properties are ignored.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.support.ValraVanHelpers;

import java.io.Serializable;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)

public class Exercisepreference implements Serializable {

    private String userId;
    private String exerciseTag;
    private String lastModifiedDate;

    public Exercisepreference() {}

    /**
     * Stamps the current time, formatted by ValraVanHelpers.parseDateToString, while the no-arg
     * constructor leaves the date null.
     */
    public Exercisepreference(String userId, String exerciseTag) {
        this.userId = userId;
        this.exerciseTag = exerciseTag;
        this.lastModifiedDate = ValraVanHelpers.parseDateToString(new DateTime());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExerciseTag() {
        return exerciseTag;
    }

    public void setExerciseTag(String exerciseTag) {
        this.exerciseTag = exerciseTag;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
