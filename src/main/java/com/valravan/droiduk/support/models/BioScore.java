/*
 * Groups one header name with its Section and FinalResult lists as decoded from JSON, ignoring
 * unknown properties. The getters return the stored lists themselves, so a caller's changes to
 * them show in this object, and a list missing from the JSON stays null.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BioScore implements Serializable {
    private String headerName;
    private ArrayList<Section> section;
    private ArrayList<FinalResult> finalResult;

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public ArrayList<Section> getSection() {
        return section;
    }

    public void setSection(ArrayList<Section> section) {
        this.section = section;
    }

    public ArrayList<FinalResult> getFinalResult() {
        return finalResult;
    }

    public void setFinalResult(ArrayList<FinalResult> finalResult) {
        this.finalResult = finalResult;
    }
}
