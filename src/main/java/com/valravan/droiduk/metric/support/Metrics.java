/*
 * Wraps one DailyMetric in a mutable holder that has a getter and a setter and no other state.
 */
package com.valravan.droiduk.metric.support;

import com.valravan.droiduk.support.models.DailyMetric;

public class Metrics
{
    private DailyMetric data;

    public Metrics(DailyMetric data)
    {
        this.data = data;
    }

    public DailyMetric getData()
    {
        return data;
    }

    public void setData(DailyMetric data)
    {
        this.data = data;
    }
}
