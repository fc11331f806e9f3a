/*
 * Builds the adapter for a given context by injecting a context-bound finder and the context
 * itself; rebind swaps in a new context and creates a fresh finder.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;

public final class WorkoutResultAdapter_ extends WorkoutResultAdapter {
    private Context context_;

    private WorkoutResultAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static WorkoutResultAdapter_ getInstance_(Context context) {
        return new WorkoutResultAdapter_(context);
    }

    private void init_() {
        finder = WorkoutResultDatabase_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
