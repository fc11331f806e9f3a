package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One step (or tip) of an exercise: its text and picture. Stored inside the exercise row as a
 * serialized value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Step implements Serializable {

    private String description;
    private String imageUri;

    public String getDescription() {
        return description;
    }

    public String getImageUri() {
        return imageUri;
    }
}
