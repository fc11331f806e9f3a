/*
 * Carries a Workout plus a flag for whether an exercise was deleted. Only the two constructors set
 * these values, since there are no setters.
 */
package com.valravan.droiduk.support.events.workout;

import com.valravan.droiduk.support.models.Workout;

public class UpdateWorkoutEvent {
    private Workout workout;
    boolean exerciseDelete;

    /**
     * With this constructor, exerciseDelete keeps its default value, false.
     */
    public UpdateWorkoutEvent(Workout workout){
        this.workout = workout;
    }

    public UpdateWorkoutEvent(Workout workout,boolean exerciseDelete){
        this.workout = workout;
        this.exerciseDelete = exerciseDelete;
    }


    public Workout getWorkout() {
        return workout;
    }

    public boolean isExerciseDelete() {
        return exerciseDelete;
    }
}
