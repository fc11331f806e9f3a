/*
 * Carries one long active-calorie value, fixed at construction and exposed only through a getter.
 */
package com.valravan.droiduk.support.events;

public class ActiveCalorieEvent {
    long activeCalorie;

    public ActiveCalorieEvent(long activeCalorie) {
        this.activeCalorie = activeCalorie;
    }

    public long getActiveCalorie() {
        return activeCalorie;
    }
}
