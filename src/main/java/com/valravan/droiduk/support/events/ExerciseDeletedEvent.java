/*
 * Wraps the WorkoutExercise that was deleted. The field can be replaced through its setter and is
 * null if the constructor gets null.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.WorkoutExercise;

public class ExerciseDeletedEvent {
    private WorkoutExercise exercise;

    public ExerciseDeletedEvent(WorkoutExercise exercise)
    {
        this.exercise = exercise;
    }

    public WorkoutExercise getExercise() {
        return exercise;
    }

    public void setExercise(WorkoutExercise exercise) {
        this.exercise = exercise;
    }
}
