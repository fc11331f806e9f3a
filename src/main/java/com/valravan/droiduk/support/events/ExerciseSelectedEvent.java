/*
 * Carries an ArrayList of exercise tag strings, stored and returned as the same instance without
 * copying.
 */
package com.valravan.droiduk.support.events;

import java.util.ArrayList;

public class ExerciseSelectedEvent {

    private ArrayList<String> exerciseTag;

    public ExerciseSelectedEvent(ArrayList<String> exerciseTag)
    {
        this.exerciseTag = exerciseTag;
    }

    public ArrayList<String> getExerciseTag() {
        return exerciseTag;
    }

}
