/*
 * Creates the workout list adapter for a given context and fills its database finder and context
 * fields. rebind swaps in a new context and fetches the finder again for that context.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;

public final class WorkoutListAdapter_
        extends WorkoutListAdapter {

    private Context context_;

    private WorkoutListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static WorkoutListAdapter_ getInstance_(Context context) {
        return new WorkoutListAdapter_(context);
    }

    private void init_() {
        finder = WorkoutDatabase_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
