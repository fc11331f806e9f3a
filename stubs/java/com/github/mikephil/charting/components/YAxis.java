// Stand-in for MPAndroidChart's YAxis (not served here): a value axis with its label count, its
// label formatter and an optional fixed top value.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    private int mLabelCount = 6;
    private YAxisValueFormatter mValueFormatter;
    private float mAxisMaxValue = Float.NaN;

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** A fixed top for the axis; without it the top is the data's largest value. */
    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }
}
