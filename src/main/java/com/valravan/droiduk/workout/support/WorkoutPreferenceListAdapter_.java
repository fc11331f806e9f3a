/*
 * Hands WorkoutPreferenceListAdapter its Context; getInstance_ builds a new adapter on every call,
 * and construction and rebind both pass the context through init_.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;

public final class WorkoutPreferenceListAdapter_
        extends WorkoutPreferenceListAdapter {
    private Context context_;

    private WorkoutPreferenceListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static WorkoutPreferenceListAdapter_ getInstance_(Context context) {
        return new WorkoutPreferenceListAdapter_(context);
    }

    private void init_() {
        // getView builds each WorkoutPreferenceItemView_ from this context.
        context = context_;
    }

    /**
     * Replaces the context, so item views built after this call use the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
