/*
 * Holds one metric's descriptive text fields plus a recorded value and date, all as strings. It is
 * built either from a fixed preset chosen by an int id or by copying the descriptive fields out of
 * a UserMetrics or a DailyMetric. No constructor sets the value or recording date, so callers fill
 * them in through the setters after construction.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;

public class MetricModel implements Serializable {
    String metricTag;
    String metricName;
    String metricType;
    String metricCategory;
    String metricLabel;
    String unit;
    /**
     * Only the two copy constructors set metricRefTag; the preset constructor leaves it null.
     */
    String metricRefTag;
    /**
     * Value and RecordingDate are held as text and start null until their setters are called.
     */
    String Value;
    String RecordingDate;

    /**
     * Preset ids for the int constructor; any other id matches no case and leaves every field
     * null.
     */
    public static final int STEPS = 1;
    public static final int WEIGHT = 2;

    public MetricModel(int metricId) {
        // For example, STEPS (1) gives tag DailySteps with unit Steps, and WEIGHT (2) gives tag
        // Bodyweight with unit kg.
        switch (metricId) {
            case STEPS:
                this.metricTag = "DailySteps";
                this.metricName = "Step Activity";
                this.metricType = "Steps";
                this.metricCategory = "Volume";
                this.metricLabel = "Daily Steps";
                this.unit = "Steps";
                break;
            case WEIGHT:
                this.metricTag = "Bodyweight";
                this.metricName = "Body Weight";
                this.metricType = "BodyWeight";
                this.metricCategory = "Performance";
                this.metricLabel = "Body weight";
                this.unit = "kg";
                break;
        }
    }

    /**
     * Copies the six descriptive fields and the ref tag from the source, which must be non-null or
     * the first getter call throws NullPointerException.
     */
    public MetricModel(UserMetrics userMetrics) {
        this.metricTag = userMetrics.getMetricTag();
        this.metricName = userMetrics.getMetricName();
        this.metricType = userMetrics.getMetricType();
        this.metricCategory = userMetrics.getMetricCategory();
        this.metricLabel = userMetrics.getMetricLabel();
        this.unit = userMetrics.getUnit();
        this.metricRefTag = userMetrics.getMetricRefTag();
    }

    /**
     * Performs the same copy as the UserMetrics constructor, taken from a DailyMetric instead.
     */
    public MetricModel(DailyMetric dailyMetric) {
        this.metricTag = dailyMetric.getMetricTag();
        this.metricName = dailyMetric.getMetricName();
        this.metricType = dailyMetric.getMetricType();
        this.metricCategory = dailyMetric.getMetricCategory();
        this.metricLabel = dailyMetric.getMetricLabel();
        this.unit = dailyMetric.getUnit();
        this.metricRefTag = dailyMetric.getMetricRefTag();

    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getRecordingDate() {
        return RecordingDate;
    }

    public void setRecordingDate(String recordingDate) {
        RecordingDate = recordingDate;
    }

    public String getMetricTag() {
        return metricTag;
    }

    public void setMetricTag(String metricTag) {
        this.metricTag = metricTag;
    }

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public String getMetricType() {
        return metricType;
    }

    public void setMetricType(String metricType) {
        this.metricType = metricType;
    }

    public String getMetricCategory() {
        return metricCategory;
    }

    public void setMetricCategory(String metricCategory) {
        this.metricCategory = metricCategory;
    }

    public String getMetricLabel() {
        return metricLabel;
    }

    public void setMetricLabel(String metricLabel) {
        this.metricLabel = metricLabel;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMetricRefTag() {
        return metricRefTag;
    }

    public void setMetricRefTag(String metricRefTag) {
        this.metricRefTag = metricRefTag;
    }
}
