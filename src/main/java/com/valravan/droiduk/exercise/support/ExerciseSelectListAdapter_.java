/*
 * Creates the adapter and fills its injected fields from a context.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;

import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

public final class ExerciseSelectListAdapter_ extends ExerciseSelectListAdapter {
    private Context context_;

    private ExerciseSelectListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ExerciseSelectListAdapter_ getInstance_(Context context) {
        return new ExerciseSelectListAdapter_(context);
    }

    /**
     * Sets preferences, the exercise database finder and both context fields from context_; each
     * run builds a new preferences object.
     */
    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        finder = ExerciseDatabase_.getInstance_(context_);
        context = context_;
        mContext = context_;
    }

    /**
     * Swaps the context and reruns init_, replacing every field it sets.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
