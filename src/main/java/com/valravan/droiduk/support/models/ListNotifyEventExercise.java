package com.valravan.droiduk.support.models;

/**
 * Number of exercises now in the exercise list.
 */
public class ListNotifyEventExercise {

    private int count;

    public ListNotifyEventExercise(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
