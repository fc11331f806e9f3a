/*
 * Hands WorkoutStageListAdapter its Context; getInstance_ builds a new adapter on every call, and
 * construction and rebind both pass the context through init_.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;

public final class WorkoutStageListAdapter_
        extends WorkoutStageListAdapter {
    private Context context_;

    private WorkoutStageListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static WorkoutStageListAdapter_ getInstance_(Context context) {
        return new WorkoutStageListAdapter_(context);
    }

    private void init_() {
        // getView builds each WorkoutStageItemView_ from this context.
        context = context_;
    }

    /**
     * Item views built after this call take the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
