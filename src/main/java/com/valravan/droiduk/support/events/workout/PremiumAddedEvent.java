/*
 * Pairs a Workout with a boolean details flag. The constructor fixes both and only getters expose
 * them.
 */
package com.valravan.droiduk.support.events.workout;

import com.valravan.droiduk.support.models.Workout;

public class PremiumAddedEvent {
    Workout workout;
    boolean details;
    public PremiumAddedEvent(Workout workout,boolean details) {
        this.workout = workout;
        this.details = details;
    }

    public Workout getWorkout() {
        return workout;
    }

    public boolean isDetails() {
        return details;
    }
}
