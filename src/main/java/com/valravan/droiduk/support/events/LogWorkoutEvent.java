package com.valravan.droiduk.support.events;

/**
 * to update home after logging of a workout
 * This gets called only for swiped (untracked) workouts
 */
public class LogWorkoutEvent {
}
