package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is used to parse a JSON array of strings
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class StringArrayVirtualClass extends ArrayList<String> implements Serializable{

    /**
     * A named subclass keeps the String element type available as a target when parsing a
     * top-level JSON array.
     */
    public StringArrayVirtualClass() {
    }
}
