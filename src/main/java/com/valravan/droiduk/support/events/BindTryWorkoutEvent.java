/*
 * A marker type with no fields; only its type carries meaning.
 */
package com.valravan.droiduk.support.events;

public class BindTryWorkoutEvent {

    public BindTryWorkoutEvent() {
    }
}
