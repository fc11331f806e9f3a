/*
 * Holds one analytics record: a screen and an action, plus an optional label, category, custom
 * dimensions and numeric metrics. Each constructor sets screen and action along with a different
 * subset of the rest. Any field a constructor skips stays null until its setter is called. No
 * constructor sets category, so it stays null unless setCategory runs. Dimensions and metrics are
 * SparseArrays keyed by int index, and they are stored by reference, not copied.
 */
package com.valravan.droiduk.support.events;

import android.util.SparseArray;

public class AnalyticsEvent {

    private String screen;
    private String category;
    private String label;
    /**
     * Keyed by int dimension index; null when the constructor used takes no dimensions.
     */
    private SparseArray<String> dimensions;
    private SparseArray<Float> metrics;
    private String action;


    public AnalyticsEvent(String screen, String action)
    {
        this.screen = screen;
        this.action = action;
    }

    public AnalyticsEvent(String screen, String action, String label)
    {
        this.screen = screen;
        this.action = action;
        this.label = label;
    }


    public AnalyticsEvent(String screen, String action, String label, SparseArray<String> dimensions)
    {
        this.screen = screen;
        this.action = action;
        this.label = label;
        this.dimensions = dimensions;
    }


    /**
     * Metrics-only form, so label and dimensions stay null.
     */
    public AnalyticsEvent(String screen, String action, SparseArray<Float> metrics)
    {
        this.screen = screen;
        this.action = action;
        this.metrics = metrics;
    }

    public AnalyticsEvent(String screen, String action, String label, SparseArray<String> dimensions, SparseArray<Float> metrics)
    {
        this.screen = screen;
        this.action = action;
        this.label = label;
        this.dimensions = dimensions;
        this.metrics = metrics;
    }

    public SparseArray<Float> getMetrics() {
        return metrics;
    }

    public void setMetrics(SparseArray<Float> metrics) {
        this.metrics = metrics;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public void setScreen(String screen) {
        this.screen = screen;
    }

    public SparseArray<String> getDimensions() {
        return dimensions;
    }

    public void setDimensions(SparseArray<String> dimensions) {
        this.dimensions = dimensions;
    }

    public String getScreen() {
        return screen;
    }

}
