/*
 * Checked exception whose message is the flag string passed to the constructor.
 */
package com.valravan.droiduk.support.exceptions;

public class MissingExerciseDefault extends Exception {

    public MissingExerciseDefault(String flag) {
        super(flag);
    }
}
