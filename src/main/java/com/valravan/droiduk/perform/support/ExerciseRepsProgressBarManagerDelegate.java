/*
 * Receives the number of reps left after each animated rep ends.
 */
package com.valravan.droiduk.perform.support;

public interface ExerciseRepsProgressBarManagerDelegate {
    void updateRepsCounter(int repsLeft);
}
