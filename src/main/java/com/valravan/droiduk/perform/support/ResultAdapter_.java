/*
 * Adapter subclass that fills the injected fields. init_ sets db from
 * ExerciseDatabase_.getInstance_ and context from the stored context. getInstance_ creates a new
 * instance on every call, and rebind reruns init_ with another context.
 */
package com.valravan.droiduk.perform.support;

import android.content.Context;

import com.valravan.droiduk.exercise.support.ExerciseDatabase_;

public final class ResultAdapter_
    extends ResultAdapter
{

    private Context context_;

    private ResultAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ResultAdapter_ getInstance_(Context context) {
        return new ResultAdapter_(context);
    }

    private void init_() {
        db = ExerciseDatabase_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
