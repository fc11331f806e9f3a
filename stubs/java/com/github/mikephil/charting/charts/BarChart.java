// Stand-in for MPAndroidChart's BarChart (not served here): a plain chart view that draws a bar per
// entry in its x slot (a stacked entry as its values piled from the bottom, each in its own
// colour), leaving the data set's bar space percent of the slot empty. See BarLineChartBase.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    @Override
    protected float getTopValue(Entry e) {
        return stackEnds((BarEntry) e)[1];
    }

    @Override
    protected float getBottomValue(Entry e) {
        return stackEnds((BarEntry) e)[0];
    }

    /** The lowest and highest point the bar's values reach when piled up from 0. */
    private static float[] stackEnds(BarEntry e) {
        float[] vals = e.getVals();
        if (vals == null) {
            return new float[]{Math.min(0f, e.getVal()), Math.max(0f, e.getVal())};
        }
        float sum = 0f, min = 0f, max = 0f;
        for (float v : vals) {
            sum += v;
            min = Math.min(min, sum);
            max = Math.max(max, sum);
        }
        return new float[]{min, max};
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        List<BarDataSet> sets = mData.getDataSets();
        float slot = getSlotWidth(content) / Math.max(sets.size(), 1);
        mPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            float barWidth = slot * (1f - set.getBarSpacePercent() / 100f);
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                if (!isShown(e.getXIndex())) {
                    continue;
                }
                float center = content.left + e.getXIndex() * getSlotWidth(content) + (s + 0.5f) * slot;
                // A highlighted bar is only dimmed to alpha 150 in this stub, unlike
                // MPAndroidChart, which paints an overlay in the data set's highlight colour over
                // the selected bar.
                int alpha = isHighlighted(e.getXIndex(), s) ? 150 : 255;
                float[] vals = e.getVals();
                if (vals == null) {
                    mPaint.setColor(set.getColor(i));
                    mPaint.setAlpha(alpha);
                    drawBar(canvas, content, center, barWidth, 0f, e.getVal());
                } else {
                    float base = 0f;
                    for (int k = 0; k < vals.length; k++) {
                        mPaint.setColor(set.getColor(k));
                        mPaint.setAlpha(alpha);
                        drawBar(canvas, content, center, barWidth, base, base + vals[k]);
                        base += vals[k];
                    }
                }
                drawValue(canvas, set, s, e, center, getY(content, Math.max(0f, e.getVal())));
            }
        }
    }

    private void drawBar(Canvas canvas, RectF content, float center, float width, float from, float to) {
        float y1 = getY(content, from);
        float y2 = getY(content, to);
        canvas.drawRect(center - width / 2f, Math.min(y1, y2), center + width / 2f, Math.max(y1, y2), mPaint);
    }
}
