// Stand-in for MPAndroidChart's LineChart (not served here): a plain chart view that draws each
// line data set as a line through its entries in x order, with circles at the points when the
// circle size is above 0 and the area below filled when asked. See BarLineChartBase.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        // This stub's line chart never marks highlighted entries, unlike MPAndroidChart, which
        // draws highlight lines through the selected point.
        List<LineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            Path line = new Path();
            float firstX = 0f, lastX = 0f;
            boolean started = false;
            for (Entry e : set.getEntries()) {
                if (!isShown(e.getXIndex())) {
                    continue;
                }
                float x = getSlotCenter(content, e.getXIndex());
                float y = getY(content, e.getVal());
                if (!started) {
                    line.moveTo(x, y);
                    firstX = x;
                    started = true;
                } else {
                    line.lineTo(x, y);
                }
                lastX = x;
            }
            if (!started) {
                continue;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(lastX, getY(content, 0f));
                fill.lineTo(firstX, getY(content, 0f));
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(0));
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            canvas.drawPath(line, mPaint);

            float radius = set.getCircleSize() * mDensity;
            for (Entry e : set.getEntries()) {
                if (!isShown(e.getXIndex())) {
                    continue;
                }
                float x = getSlotCenter(content, e.getXIndex());
                float y = getY(content, e.getVal());
                if (radius > 0f) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, mPaint);
                    mPaint.setColor(set.getCircleColorHole());
                    canvas.drawCircle(x, y, radius / 2f, mPaint);
                }
                drawValue(canvas, set, s, e, x, y - radius);
            }
        }
    }
}
