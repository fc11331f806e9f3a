package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.support.ValraVanHelpers;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Links a user id to a favourite club tag. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Clubpreference implements Serializable {

    private String userId;
    private String clubTag;
    private String lastModifiedDate;

    public Clubpreference() {
        //required for json serialize
    }

    /**
     * Stamps the current time, formatted by the shared helper, as the last modified date.
     */
    public Clubpreference(String userId, String clubTag) {
        this.userId = userId;
        this.clubTag = clubTag;
        this.lastModifiedDate = ValraVanHelpers.parseDateToString(new DateTime());
    }

    public String getUserId() {
        return userId;
    }

    public String getClubTag() {
        return clubTag;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }
}
