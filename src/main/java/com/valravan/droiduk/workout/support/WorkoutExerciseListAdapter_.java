/*
 * Subclass that keeps a Context and hands out instances: getInstance_ builds a new adapter on each
 * call, rebind swaps the stored context, and init_ performs no work.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;

public final class WorkoutExerciseListAdapter_
    extends WorkoutExerciseListAdapter
{

    private Context context_;

    private WorkoutExerciseListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static WorkoutExerciseListAdapter_ getInstance_(Context context) {
        return new WorkoutExerciseListAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
