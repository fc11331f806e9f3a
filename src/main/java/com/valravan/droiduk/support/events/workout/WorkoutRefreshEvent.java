/*
 * No fields: an instance signals through its type alone.
 */
package com.valravan.droiduk.support.events.workout;

public class WorkoutRefreshEvent {

    public WorkoutRefreshEvent(){
    }
}
