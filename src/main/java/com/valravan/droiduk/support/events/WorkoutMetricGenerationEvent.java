/*
 * Wraps a set of metric strings. getMetricSet returns null until setMetricSet has been called.
 */
package com.valravan.droiduk.support.events;

import java.util.Set;

public class WorkoutMetricGenerationEvent {
    Set<String> metricSet;

    public Set<String> getMetricSet() {
        return metricSet;
    }

    public void setMetricSet(Set<String> metricSet) {
        this.metricSet= metricSet;
    }
}
