/*
 * Builds an ExerciseListAdapter for a given context by filling its preferences, exercise database
 * and context fields; getInstance_ creates a new adapter on each call, and rebind refills those
 * fields for another context.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;

import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

public final class ExerciseListAdapter_
    extends ExerciseListAdapter
{

    private Context context_;

    private ExerciseListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ExerciseListAdapter_ getInstance_(Context context) {
        return new ExerciseListAdapter_(context);
    }

    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        finder = ExerciseDatabase_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
