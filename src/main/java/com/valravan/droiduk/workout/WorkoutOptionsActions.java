/*
 * Declares one callback, afterDelete, that implementing screens must provide.
 */
package com.valravan.droiduk.workout;

public interface WorkoutOptionsActions {
    void afterDelete();
}
