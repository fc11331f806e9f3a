package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One recorded value of a user metric on a day, as the metric graphs and plan metrics receive
 * it. value, level and durationInSeconds are kept as the strings the API sends; recordingDate is
 * in "yyyy-MM-dd'T'HH:mm:ss'Z'" form. partitionKey and rowKey identify the entry for deletion.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DailyMetric implements Serializable {

    private String metricTag;
    private String metricName;
    private String metricType;
    private String metricCategory;
    private String metricLabel;
    private String metricRefTag;
    private String unit;
    private String value;
    private String recordingDate;
    private String level;
    private String durationInSeconds;
    private String partitionKey;
    private String rowKey;
    private boolean parent;

    public String getMetricTag() {
        return metricTag;
    }

    public void setMetricTag(String metricTag) {
        this.metricTag = metricTag;
    }

    public String getMetricName() {
        return metricName;
    }

    public String getMetricType() {
        return metricType;
    }

    public String getMetricCategory() {
        return metricCategory;
    }

    public String getMetricLabel() {
        return metricLabel;
    }

    public String getMetricRefTag() {
        return metricRefTag;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRecordingDate() {
        return recordingDate;
    }

    public void setRecordingDate(String recordingDate) {
        this.recordingDate = recordingDate;
    }

    public String getLevel() {
        return level;
    }

    public String getDurationInSeconds() {
        return durationInSeconds;
    }

    public String getPartitionKey() {
        return partitionKey;
    }

    public String getRowKey() {
        return rowKey;
    }

    /**
     * Marks the first entry of a group, which shows the group header.
     */
    public void setParent(boolean parent) {
        this.parent = parent;
    }

    /**
     * Two entries are equal when they were recorded on the same day, whatever the time of day:
     * the date part before 'T' is compared. The metric graph pads a range of days this way,
     * finding the recorded entries for each day with indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DailyMetric)) return false;

        String day = recordingDay();
        String otherDay = ((DailyMetric) o).recordingDay();

        return day != null ? day.equals(otherDay) : otherDay == null;
    }

    @Override
    public int hashCode() {
        String day = recordingDay();
        return day != null ? day.hashCode() : 0;
    }

    private String recordingDay() {
        if (recordingDate == null) return null;
        int t = recordingDate.indexOf('T');
        return t < 0 ? recordingDate : recordingDate.substring(0, t);
    }
}
