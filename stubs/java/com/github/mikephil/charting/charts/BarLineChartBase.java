// Stand-in for MPAndroidChart's BarLineChartBase (not served here): the part BarChart and
// LineChart share. A plain View that holds the data, axes and settings it is given and draws them
// plainly with Canvas: grid lines and labels of the left Y axis (and the right one's), the x
// labels below, then the data (drawn by the subclass) inside. A tap selects the entry at the x
// index under the finger and tells the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    /**
     * This stub holds the legend but never draws it, unlike MPAndroidChart, which draws the legend
     * beside the chart by default.
     */
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight[] mHighlighted;
    /**
     * The description is empty by default in this stub, so no text is drawn until one is set,
     * unlike MPAndroidChart, whose chart starts with a placeholder description.
     */
    private String mDescription = "";
    private boolean mHighlightEnabled = true;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);

    /** How much of the data is shown along x and y while an animation runs (1 = all). */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    protected final float mDensity;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Worked out on each draw and used by the subclass and by touch.
    protected float mYMin;
    protected float mYMax;
    protected int mXCount;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(10f * mDensity);
    }

    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    /** The selected values; null selects nothing. */
    public void highlightValues(Highlight[] highs) {
        mHighlighted = highs;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * This stub only stores the flag and never pans, unlike MPAndroidChart, where dragging moves a
     * zoomed chart.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * This stub only stores the flag and never zooms, unlike MPAndroidChart, where scaling
     * gestures zoom the chart.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * This stub only stores the flag, unlike MPAndroidChart, where it makes a pinch zoom both axes
     * together.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Shows the data growing along x and y, over the given milliseconds each. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX, null);
        animatePhase(false, durationMillisY, null);
    }

    /** Shows the data growing along x over the given milliseconds, eased as given. */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        animatePhase(true, durationMillis, easing);
    }

    private void animatePhase(final boolean x, int durationMillis, TimeInterpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    mPhaseX = (Float) animation.getAnimatedValue();
                } else {
                    mPhaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** The value an entry is drawn up to, for the Y range. */
    protected float getTopValue(Entry e) {
        return e.getVal();
    }

    /** The lowest value an entry reaches, for the Y range. */
    protected float getBottomValue(Entry e) {
        return e.getVal();
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas, RectF content);

    protected float getY(RectF content, float value) {
        return content.bottom - (value - mYMin) / (mYMax - mYMin) * content.height() * mPhaseY;
    }

    protected float getSlotWidth(RectF content) {
        return content.width() / mXCount;
    }

    protected float getSlotCenter(RectF content, int xIndex) {
        return content.left + (xIndex + 0.5f) * getSlotWidth(content);
    }

    /** Whether the x animation has reached this index yet. */
    protected boolean isShown(int xIndex) {
        return xIndex < mXCount * mPhaseX;
    }

    protected boolean isHighlighted(int xIndex, int setIndex) {
        if (mHighlighted != null) {
            for (Highlight h : mHighlighted) {
                if (h.getXIndex() == xIndex && h.getDataSetIndex() == setIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, int setIndex, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        ValueFormatter formatter = mData.getValueFormatter();
        String text = formatter != null
                ? formatter.getFormattedValue(e.getVal(), e, setIndex, mViewPortHandler)
                : format(e.getVal());
        mTextPaint.setTextSize(mData.getValueTextSize() * mDensity);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - 2f * mDensity, mTextPaint);
        mTextPaint.setTextSize(10f * mDensity);
    }

    private static String format(float value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format("%.1f", value);
    }

    private String yLabel(YAxis axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : format(value);
    }

    private void computeRange() {
        mYMin = 0f;
        mYMax = 0f;
        int maxXIndex = -1;
        if (mData != null) {
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    mYMax = Math.max(mYMax, getTopValue(e));
                    mYMin = Math.min(mYMin, getBottomValue(e));
                    maxXIndex = Math.max(maxXIndex, e.getXIndex());
                }
            }
            mXCount = Math.max(mData.getXVals().size(), maxXIndex + 1);
        }
        if (!Float.isNaN(mAxisLeft.getAxisMaxValue())) {
            mYMax = mAxisLeft.getAxisMaxValue();
        }
        // This stub adds no space above the highest value, unlike MPAndroidChart, whose Y axis by
        // default leaves extra room at the top.
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        mXCount = Math.max(mXCount, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        computeRange();
        float textHeight = mTextPaint.getTextSize();
        float gap = 4f * mDensity;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        int labelCount = Math.max(mAxisLeft.getLabelCount(), 2);
        if (mAxisLeft.isDrawLabelsEnabled()) {
            left += labelWidth(mAxisLeft, labelCount) + gap;
        }
        if (mAxisRight.isDrawLabelsEnabled()) {
            right -= labelWidth(mAxisRight, labelCount) + gap;
        }
        float bottom = getHeight() - getPaddingBottom() - (mXAxis.isDrawLabelsEnabled() ? textHeight + gap : 0f);
        RectF content = mViewPortHandler.getContentRect();
        content.set(left, getPaddingTop() + textHeight / 2f, right, bottom);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(content, mPaint);
        }

        // Y axes: grid lines and labels at labelCount even steps from the bottom to the top.
        drawYAxis(canvas, content, mAxisLeft, labelCount, true);
        drawYAxis(canvas, content, mAxisRight, labelCount, false);

        // X axis: a label per x index, leaving out labelsToSkip labels after each one drawn.
        List<String> xVals = mData.getXVals();
        int step = mXAxis.getLabelsToSkip() + 1;
        for (int i = 0; i < mXCount; i++) {
            float x = getSlotCenter(content, i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                setLinePaint(mXAxis);
                canvas.drawLine(x, content.top, x, content.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled() && i < xVals.size() && i % step == 0 && xVals.get(i) != null) {
                String label = xVals.get(i);
                float half = mTextPaint.measureText(label) / 2f;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                mTextPaint.setColor(mXAxis.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, x, content.bottom + gap + textHeight * 0.8f, mTextPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            setLinePaint(mXAxis);
            mPaint.setPathEffect(null);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mPaint);
        }

        mPaint.setPathEffect(null);
        drawData(canvas, content);

        if (!TextUtils.isEmpty(mDescription)) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - gap, getHeight() - getPaddingBottom() - gap, mTextPaint);
        }
    }

    private float labelWidth(YAxis axis, int labelCount) {
        float width = 0f;
        for (int i = 0; i < labelCount; i++) {
            width = Math.max(width, mTextPaint.measureText(yLabel(axis, mYMin + i * (mYMax - mYMin) / (labelCount - 1))));
        }
        return width;
    }

    private void drawYAxis(Canvas canvas, RectF content, YAxis axis, int labelCount, boolean isLeft) {
        for (int i = 0; i < labelCount; i++) {
            float value = mYMin + i * (mYMax - mYMin) / (labelCount - 1);
            float y = content.bottom - i * content.height() / (labelCount - 1);
            if (axis.isDrawGridLinesEnabled()) {
                setLinePaint(axis);
                mPaint.setPathEffect(axis.getGridDashPathEffect());
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mTextPaint.setColor(axis.getTextColor());
                mTextPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = isLeft ? content.left - 4f * mDensity : content.right + 4f * mDensity;
                canvas.drawText(yLabel(axis, value), x, y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            setLinePaint(axis);
            mPaint.setPathEffect(null);
            float x = isLeft ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, mPaint);
        }
    }

    private void setLinePaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(axis.getGridColor());
        mPaint.setStrokeWidth(axis.getGridLineWidth() * mDensity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        // This stub handles only a lifted finger, as a tap that picks an x slot, unlike
        // MPAndroidChart, whose touch listener also drags, flings and zooms.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            RectF content = mViewPortHandler.getContentRect();
            int xIndex = (int) Math.floor((event.getX() - content.left) / getSlotWidth(content));
            Entry selected = null;
            int setIndex = -1;
            List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
            for (int s = 0; s < sets.size() && selected == null; s++) {
                for (Entry e : sets.get(s).getEntries()) {
                    if (e.getXIndex() == xIndex) {
                        selected = e;
                        setIndex = s;
                        break;
                    }
                }
            }
            if (selected != null) {
                Highlight h = new Highlight(xIndex, setIndex);
                if (mHighlightEnabled && mData.isHighlightEnabled()) {
                    highlightValues(new Highlight[]{h});
                }
                if (mSelectionListener != null) {
                    mSelectionListener.onValueSelected(selected, setIndex, h);
                }
            } else {
                highlightValues(null);
                if (mSelectionListener != null) {
                    mSelectionListener.onNothingSelected();
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
