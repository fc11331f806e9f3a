package com.valravan.droiduk.support.models;

/**
 * Asks the exercise list to show exercises similar to the one with this tag.
 */
public class FindSimilarExercise {

    private String tag;

    public FindSimilarExercise(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
