/*
 * Draws a track with a filled span between round thumbs and lets touches drag the thumbs. The
 * selection is kept as two fractions of the absolute range; normalize and valueOf convert between
 * fractions and typed values, and toX and toNormalized convert between fractions and pixels on the
 * track. A press picks the nearer thumb, moves drag it without passing the other, and release or
 * cancel snaps both fractions to interval stops when asked before the listener is told.
 * setRangeValues resets the selection to the whole range, so selected values set before it are
 * lost.
 */
package com.valravan.droiduk.exercise.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valravan.droiduk.R;

/**
 * A seek bar with two thumbs that select a range between an absolute minimum and maximum (or one
 * thumb, for the maximum only, with setSingleThumb). The range may be split into equal intervals,
 * drawn as ticks, and the thumbs may be held to the interval stops. The listener hears the new
 * values when a thumb is let go.
 *
 * @param <T> the number type of the values (Integer, Long, Double, ...)
 */
public class CustomSeekBar<T extends Number> extends View {

    /**
     * The values arrive in the number type of the absolute minimum, as converted by valueOf.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(CustomSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * NO_THUMB means no drag is in progress, so move and release events change nothing.
     */
    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    /**
     * The typed ends decide the type that valueOf returns; the double copies carry all the
     * arithmetic.
     */
    private T absoluteMinValue;
    private T absoluteMaxValue;
    private double absoluteMin;
    private double absoluteMax;

    /**
     * The selected values, as fractions 0..1 of the absolute range.
     */
    private double normalizedMin = 0d;
    /**
     * The setters, moveThumb and snap keep 0 <= normalizedMin <= normalizedMax <= 1.
     */
    private double normalizedMax = 1d;

    /**
     * Zero or less means no ticks are drawn and snap leaves fractions as they are.
     */
    private int totalInterval = 0;
    private boolean onlyIntervalAreSelected = false;
    private boolean singleThumb = false;
    private boolean drawIntervals = true;

    private OnRangeSeekBarChangeListener<T> listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Besides the thumb size, this radius insets the track from each padded edge so a thumb at 0
     * or 1 is drawn whole.
     */
    private final float thumbRadius;
    private final float lineHeight;
    private int pressedThumb = NO_THUMB;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Until setRangeValues is called the bar runs over the integers 0..100.
        setRangeValues((T) Integer.valueOf(0), (T) Integer.valueOf(100));

        // Sizes are given in dp and scaled by display density; at density 2, dp(10) is 20 pixels.
        thumbRadius = dp(10);
        lineHeight = dp(3);
        linePaint.setColor(Color.LTGRAY);
        rangePaint.setColor(ContextCompat.getColor(context, R.color.red));
        thumbPaint.setColor(Color.WHITE);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(dp(1));
        thumbStrokePaint.setColor(Color.GRAY);
        setFocusable(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setRangeValues(T minValue, T maxValue) {
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        // Equal ends make normalize return 0 for every value.
        absoluteMin = minValue.doubleValue();
        absoluteMax = maxValue.doubleValue();
        normalizedMin = 0d;
        normalizedMax = 1d;
        invalidate();
    }

    public T getSelectedMinValue() {
        return valueOf(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return valueOf(normalizedMax);
    }

    public void setSelectedMinValue(T value) {
        // The new minimum is clamped to normalizedMax, so widen the maximum first: with max at 0.5
        // on 0..100, setSelectedMinValue(80) leaves the minimum at 0.5.
        normalizedMin = Math.max(0d, Math.min(normalize(value), normalizedMax));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.min(1d, Math.max(normalize(value), normalizedMin));
        invalidate();
    }

    /**
     * Splits the range into this many equal intervals; 9 over 10..100 gives stops 10, 20, ... 100.
     */
    public void setTotalInterval(int totalInterval) {
        this.totalInterval = totalInterval;
        invalidate();
    }

    /**
     * Holds the thumbs to the interval stops.
     */
    public void setOnlyIntervalAreSelected(boolean onlyIntervalAreSelected) {
        this.onlyIntervalAreSelected = onlyIntervalAreSelected;
    }

    /**
     * With one thumb only the maximum is picked and the minimum stays the absolute minimum.
     */
    public void setSingleThumb(boolean singleThumb) {
        this.singleThumb = singleThumb;
        // Moving the minimum to 0 makes the filled span start at the left end while the minimum
        // thumb is hidden.
        if (singleThumb) {
            normalizedMin = 0d;
        }
        invalidate();
    }

    public void setDrawIntervals(boolean drawIntervals) {
        this.drawIntervals = drawIntervals;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private double normalize(T value) {
        if (absoluteMax == absoluteMin) {
            return 0d;
        }
        // Over 10..100 the value 55 gives 45 / 90 = 0.5. Out-of-range values give fractions
        // outside 0..1, which the setters then clamp.
        return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
    }

    /**
     * The value at a fraction of the range, in the type of the absolute values.
     */
    @SuppressWarnings("unchecked")
    private T valueOf(double normalized) {
        // Integer, Long, Short and Byte are rounded to the nearest whole number; 0.25 over 0..10
        // gives 2.5, returned as 3. Float keeps the fraction, and any other type gets a Double.
        double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
        if (absoluteMinValue instanceof Integer) return (T) Integer.valueOf((int) Math.round(v));
        if (absoluteMinValue instanceof Long) return (T) Long.valueOf(Math.round(v));
        if (absoluteMinValue instanceof Short) return (T) Short.valueOf((short) Math.round(v));
        if (absoluteMinValue instanceof Byte) return (T) Byte.valueOf((byte) Math.round(v));
        if (absoluteMinValue instanceof Float) return (T) Float.valueOf((float) v);
        return (T) Double.valueOf(v);
    }

    private double snap(double normalized) {
        if (!onlyIntervalAreSelected || totalInterval <= 0) {
            return normalized;
        }
        // With 9 intervals, 0.47 becomes round(4.23) / 9 = 4/9, which over 10..100 is the stop 50.
        return Math.round(normalized * totalInterval) / (double) totalInterval;
    }

    private float lineLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float toX(double normalized) {
        return (float) (lineLeft() + normalized * (lineRight() - lineLeft()));
    }

    private double toNormalized(float x) {
        float width = lineRight() - lineLeft();
        // Before layout the track has no width, so every touch maps to 0; otherwise touches past
        // either end clamp to 0 or 1.
        if (width <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - lineLeft()) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width falls back to 200dp. The wanted height is the thumb diameter plus
        // 8dp and padding; an AT_MOST height caps it, an EXACTLY height replaces it.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) dp(200) : MeasureSpec.getSize(widthMeasureSpec);
        int wanted = (int) (thumbRadius * 2 + dp(8)) + getPaddingTop() + getPaddingBottom();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? wanted : Math.min(wanted, MeasureSpec.getSize(heightMeasureSpec));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the padded area, shared by the track, ticks and thumbs.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        canvas.drawRect(lineLeft(), cy - lineHeight / 2, lineRight(), cy + lineHeight / 2, linePaint);

        if (drawIntervals && totalInterval > 0) {
            // Draws totalInterval + 1 ticks including both ends; 4 intervals give ticks at 0,
            // 0.25, 0.5, 0.75 and 1.
            for (int i = 0; i <= totalInterval; i++) {
                float x = toX(i / (double) totalInterval);
                canvas.drawRect(x - lineHeight / 2, cy - lineHeight * 2, x + lineHeight / 2, cy + lineHeight * 2, linePaint);
            }
        }

        float minX = toX(normalizedMin);
        float maxX = toX(normalizedMax);
        canvas.drawRect(minX, cy - lineHeight / 2, maxX, cy + lineHeight / 2, rangePaint);

        // In single-thumb mode only the maximum thumb is drawn and can be dragged.
        if (!singleThumb) {
            drawThumb(canvas, minX, cy);
        }
        drawThumb(canvas, maxX, cy);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
        canvas.drawCircle(x, y, thumbRadius, thumbStrokePaint);
    }

    private int thumbAt(float x) {
        // Distances are in pixels from the touch to each thumb's centre.
        float minDistance = Math.abs(x - toX(normalizedMin));
        float maxDistance = Math.abs(x - toX(normalizedMax));
        if (singleThumb) {
            return MAX_THUMB;
        }
        // On a tie with both thumbs at the same spot, a touch left of it takes the minimum and any
        // other the maximum, so stacked thumbs can be pulled apart either way.
        if (minDistance < maxDistance || (minDistance == maxDistance && x < toX(normalizedMin))) {
            return MIN_THUMB;
        }
        return MAX_THUMB;
    }

    private void moveThumb(float x) {
        double value = toNormalized(x);
        if (pressedThumb == MIN_THUMB) {
            // Each thumb is clamped against the other, so they can meet but not cross.
            normalizedMin = Math.min(value, normalizedMax);
        } else if (pressedThumb == MAX_THUMB) {
            normalizedMax = Math.max(value, normalizedMin);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled bar's touches go to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The chosen thumb jumps to the touch point at once; the parent is asked not to
                // intercept so a scrolling container does not take over the drag.
                pressedThumb = thumbAt(event.getX());
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NO_THUMB) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release: the thumb moves to the last position and the
            // listener is called.
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NO_THUMB) {
                    moveThumb(event.getX());
                    // Snapping happens only here, so the thumbs move freely during a drag and
                    // settle on stops when let go.
                    normalizedMin = snap(normalizedMin);
                    normalizedMax = snap(normalizedMax);
                    pressedThumb = NO_THUMB;
                    setPressed(false);
                    invalidate();
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
