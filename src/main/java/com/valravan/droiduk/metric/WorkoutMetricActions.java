/*
 * Callback for a range change, reporting whether the present week is shown.
 */
package com.valravan.droiduk.metric;

public interface WorkoutMetricActions {
    void onRangeChanged(boolean isPresentWeek);
}
