/*
 * Top-level JSON result holding a completion date and an age result as raw strings, a user id, and
 * a list of BioScore groups. Nothing here parses the date or age text, so callers get exactly what
 * the JSON carried, and any field missing from it stays null.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BioScoreResponse implements Serializable {
    private String completedDate;
    private String ageResult;
    private String userId;
    private ArrayList<BioScore> bioscore;

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public String getAgeResult() {
        return ageResult;
    }

    public void setAgeResult(String ageResult) {
        this.ageResult = ageResult;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<BioScore> getBioscore() {
        return bioscore;
    }

    public void setBioscore(ArrayList<BioScore> bioscore) {
        this.bioscore = bioscore;
    }
}
