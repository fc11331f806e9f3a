/*
 * Formats chart values as clock text for the charting library. The per-entry label callback and
 * the Y-axis label callback both cut the float toward zero to an int and hand it to
 * Util.formattedClock, so 12.9 and 12.1 get the same label.
 */
package com.valravan.droiduk.metric.support;

import android.util.Log;

import com.valravan.droiduk.setup.util.DecimalFormat;
import com.valravan.droiduk.setup.util.Util;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomValueFormatter implements ValueFormatter,YAxisValueFormatter
{
    private DecimalFormat threeDForm;
    public CustomValueFormatter()
    {
        threeDForm= new DecimalFormat("#.#");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
    {
        // The int cast drops the fraction first. The String round trip then gives back the same
        // int, so the result matches the Y-axis method below.
        return Util.formattedClock(Integer.parseInt(String.valueOf((int) value)));
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis)
    {
        // Logs the raw value, its truncated int and the formatted text each time an axis label is
        // drawn.
        Log.d("formatted value", value + ">>" + ((int) value) + ">>>" + Util.formattedClock((int) value));
        return Util.formattedClock((int) value);
    }
}
