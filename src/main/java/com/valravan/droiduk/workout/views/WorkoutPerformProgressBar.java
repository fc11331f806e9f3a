/*
 * ProgressBar driven by elapsed seconds on a 0–100 scale. setMaxProgressSeconds computes the
 * progress units per second, and setProgressSeconds turns elapsed seconds into a truncated
 * progress value. setMaxProgressSeconds must be called first; until then the rate is 0 and the bar
 * stays empty.
 */
package com.valravan.droiduk.workout.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class WorkoutPerformProgressBar extends ProgressBar{

    int maxProgressSeconds = 0;
    int progressSeconds = 0;

    float calculatedProgressPerSecond = 0f;
    int calculatedCurrentProgress = 0;

    public WorkoutPerformProgressBar(Context context) {
        super(context);
    }

    public WorkoutPerformProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkoutPerformProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgressSeconds(int seconds){
        progressSeconds = seconds;
        // With a maximum of 240 seconds the rate is 100/240 ≈ 0.4167, so 90 seconds gives 37.5,
        // which truncates to 37.
        calculatedCurrentProgress = (int)(calculatedProgressPerSecond * seconds);
        setProgress(calculatedCurrentProgress);
        invalidate();
    }

    public void resetProgress(){
        progressSeconds = 0;
        calculatedCurrentProgress = 0;
        setProgress(0);
        invalidate();
    }

    public void setMaxProgressSeconds(int maxSeconds){
        maxProgressSeconds = maxSeconds;
        // Assumes the bar's maximum is 100. A zero maximum makes the rate Infinity, and the int
        // cast in setProgressSeconds then yields Integer.MAX_VALUE.
        calculatedProgressPerSecond = 100f / maxProgressSeconds;
    }

    /**
     * Returns the raw seconds last set, not the scaled progress.
     */
    public int getProgressSeconds(){
        return progressSeconds;
    }
}
