package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One exercise search hit, naming the exercise by tag.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResultExercise {

    private String exerciseTag;

    public String getExerciseTag() {
        return exerciseTag;
    }
}
