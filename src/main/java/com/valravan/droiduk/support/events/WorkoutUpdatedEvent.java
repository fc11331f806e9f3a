/*
 * Has no fields, so posting an instance signals nothing beyond its type.
 */
package com.valravan.droiduk.support.events;

public class WorkoutUpdatedEvent {
    public WorkoutUpdatedEvent(){

    }
}
