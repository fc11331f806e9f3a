/*
 * Mutable carrier of a source string, an untyped target object and an optional WorkoutExercise.
 * The two-argument constructor leaves the exercise null, so receivers must check it before use.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.WorkoutExercise;

/**
 * event for triggering stage options activity for whether consistency or generate
 */

public class OptionsEvent {

    private String source;
    /**
     * Declared as Object, so a receiver must cast it to the type the sender chose.
     */
    private Object target;
    private WorkoutExercise workoutExerciseObj;

    public OptionsEvent(String source, Object target){
        this.source = source;
        this.target  = target;
    }

    /**
     * Only this constructor sets the exercise; setWorkoutExerciseObj can also add it later.
     */
    public OptionsEvent(String source, Object target, WorkoutExercise workoutExercise ){
        this.source = source;
        this.target  = target;
        this.workoutExerciseObj = workoutExercise;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public WorkoutExercise getWorkoutExerciseObj() {
        return workoutExerciseObj;
    }

    public void setWorkoutExerciseObj(WorkoutExercise workoutExerciseObj) {
        this.workoutExerciseObj = workoutExerciseObj;
    }
}
