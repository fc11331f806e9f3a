/*
 * Wires WorkoutExerciseGroupAdapter's dependencies for a given Context: preferences, the exercise
 * database and the context are set first, then init() runs so the image loader is fetched last.
 * getInstance_ builds a new adapter on each call, and rebind repeats the wiring against a new
 * Context.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;

import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

public final class WorkoutExerciseGroupAdapter_
    extends WorkoutExerciseGroupAdapter
{

    private Context context_;

    private WorkoutExerciseGroupAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static WorkoutExerciseGroupAdapter_ getInstance_(Context context) {
        return new WorkoutExerciseGroupAdapter_(context);
    }

    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        db = ExerciseDatabase_.getInstance_(context_);
        context = context_;
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
