package com.valravan.droiduk.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that shows an exercise's muscle groups in the exercise rows.
 */
public class CustomTextViewMuscleGroup extends TextView {

    public CustomTextViewMuscleGroup(Context context) {
        super(context);
    }

    public CustomTextViewMuscleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextViewMuscleGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
