package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One bio score result: the test's name, its measured value and the age difference it gives,
 * both as the strings the API sends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FinalResult implements Serializable {

    private String name;
    private String value;
    private String age;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getAge() {
        return age;
    }
}
