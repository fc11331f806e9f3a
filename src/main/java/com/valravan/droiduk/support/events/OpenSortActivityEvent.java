/*
 * Carries a single int position, set once by the constructor and never changed.
 */
package com.valravan.droiduk.support.events;

public class OpenSortActivityEvent {

    int position;

    public OpenSortActivityEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
