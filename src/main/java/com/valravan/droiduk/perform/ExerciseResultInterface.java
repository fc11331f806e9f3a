/*
 * Callback for creating a freestyle exercise result at a given date-time.
 */
package com.valravan.droiduk.perform;

import org.joda.time.DateTime;

public interface ExerciseResultInterface {

    public void createFreestyleExerciseResult(DateTime stringDate);
}
