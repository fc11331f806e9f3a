package com.valravan.droiduk.metric.support;

/**
 * One row of the metric graph list: the row's view type and its data. The data is a list of
 * DailyMetric for a graph, one DailyMetric for an entry row, or the UserMetrics for the personal
 * best row; the adapter casts it by type.
 */
public class DailyMetricData {

    private String type;
    private Object dailyMetric;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getDailyMetric() {
        return dailyMetric;
    }

    public void setDailyMetric(Object dailyMetric) {
        this.dailyMetric = dailyMetric;
    }
}
