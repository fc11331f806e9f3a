/*
 * Pairs an ExerciseSet with an int position; both can be changed through setters.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.ExerciseSet;

public class ExerciseSetUpdate {

    private ExerciseSet set;
    private int position;

    /**
     * Takes position before set, the reverse of the order the fields are declared in.
     */
    public ExerciseSetUpdate(int position, ExerciseSet set)
    {
        this.set = set;
        this.position = position;
    }

    public void setSet(ExerciseSet set) {
        this.set = set;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ExerciseSet getSet() {
        return set;
    }

    public int getPosition() {
        return position;
    }
}
