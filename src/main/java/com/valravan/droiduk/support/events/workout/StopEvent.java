/*
 * Carries a long timer reading, given at construction and replaceable later through
 * setCurrentTimerMillis.
 */
package com.valravan.droiduk.support.events.workout;

public class StopEvent {
    private long currentTimerMillis;

    public StopEvent(long currentTimerMillis){
        this.currentTimerMillis = currentTimerMillis;
    }

    public long getCurrentTimerMillis() {
        return currentTimerMillis;
    }

    public void setCurrentTimerMillis(long currentTimerMillis) {
        this.currentTimerMillis = currentTimerMillis;
    }
}
