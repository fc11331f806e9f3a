/*
 * Carries a Workout and a details flag, both fixed at construction and readable only through
 * getters.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.Workout;

public class DashboardPremiumAddedEvent
{
    Workout workout;

    boolean details;

    /**
     * Argument order is workout, then details.
     */
    public DashboardPremiumAddedEvent(Workout workout, boolean details) {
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
