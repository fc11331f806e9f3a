/*
 * Creates the adapter and fills its string resources and context from a given context.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.content.res.Resources;

import com.valravan.droiduk.R;

public final class ExerciseSetAdapter_ extends ExerciseSetAdapter {
    private Context context_;

    private ExerciseSetAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ExerciseSetAdapter_ getInstance_(Context context) {
        return new ExerciseSetAdapter_(context);
    }

    private void init_() {
        // Resolves the three analytics strings (screen, delete action, add action) from this
        // context's resources.
        Resources resources_ = context_.getResources();
        screen = resources_.getString(R.string.ga_screen_exercises);
        action_delete = resources_.getString(R.string.ga_action_exercise_set_delete);
        action_add = resources_.getString(R.string.ga_action_exercise_set_add);
        context = context_;
    }

    /**
     * Replaces the context and resolves the strings again from its resources.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
