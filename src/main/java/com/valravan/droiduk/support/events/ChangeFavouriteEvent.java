/*
 * Carries a Workout and two flags, toKeep and showOptions. All three are set once in the
 * constructor and exposed through getters, with no setters.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.Workout;

public class ChangeFavouriteEvent
{
    boolean toKeep;

    Workout workout;

    boolean showOptions;

    /**
     * Argument order is workout, then toKeep, then showOptions.
     */
    public ChangeFavouriteEvent(Workout workout, boolean toKeep, boolean showOptions) {
        this.toKeep = toKeep;
        this.workout = workout;
        this.showOptions = showOptions;
    }

    public boolean isToKeep() {
        return toKeep;
    }

    public Workout getWorkout() {
        return workout;
    }

    public boolean isShowOptions() {
        return showOptions;
    }
}
