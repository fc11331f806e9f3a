/*
 * Groups a list of FinalResult entries under one header name, as parsed from JSON with unknown
 * keys ignored.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is used to parse a section of results with its header
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Section implements Serializable {

    private String headerName;
    /**
     * The getter returns this stored list itself; it is null when the key was absent.
     */
    private ArrayList<FinalResult> result;

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public ArrayList<FinalResult> getResult() {
        return result;
    }

    public void setResult(ArrayList<FinalResult> result) {
        this.result = result;
    }
}
