/*
 * Holds the wheel's position as one float, scrollOffset, which every path writes and which onDraw
 * and getValue read. Drags change it directly. Releases and flings hand a target to the Scroller,
 * and computeScroll copies the Scroller's position back on each frame until it finishes. getValue
 * rounds the offset to whole rows and clamps it to the texts, so it has an answer mid-scroll and
 * with no texts (0). setValues, setValue and each new touch stop any running animation first, so a
 * pending frame cannot overwrite the new offset.
 */
package com.valravan.droiduk.support.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * A wheel for picking one of a list of texts: the texts roll under two divider lines, and the one
 * between the lines is the value (its index, from getValue). The wheel shows a given number of
 * rows, one divider distance apart, and is moved by dragging or flinging; it always comes to rest
 * on a row.
 */
public class CustomValuePicker extends View {

    /**
     * Rows shown until setWheelItemCountAndUpdateViews is called; the preferred height is this
     * count times dividersDistance.
     */
    private static final int DEFAULT_WHEEL_ITEM_COUNT = 3;
    private static final int DEFAULT_DIVIDERS_DISTANCE_DP = 48;

    private String[] values = new String[0];
    private int wheelItemCount = DEFAULT_WHEEL_ITEM_COUNT;
    /**
     * Pixel height of one row, converted from dp; row positions, the divider gap and the measured
     * height all scale with it.
     */
    private float dividersDistance;

    /**
     * Scroll position in pixels: row i sits between the dividers at i * dividersDistance.
     */
    private float scrollOffset;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    /**
     * Obtained on the first touch event and recycled and cleared on UP or CANCEL, so each gesture
     * starts with fresh samples.
     */
    private VelocityTracker velocityTracker;
    /**
     * Y of the previous touch event; each MOVE shifts scrollOffset by the difference from it.
     */
    private float lastY;
    /**
     * Thresholds in pixels per second: a release below the minimum settles on the nearest row
     * instead of flinging, and measured velocity is capped at the maximum.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public CustomValuePicker(Context context) {
        this(context, null);
    }

    public CustomValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividersDistance = dp(DEFAULT_DIVIDERS_DISTANCE_DP);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setTextSize(textSize);
        selectedTextPaint.setColor(Color.BLACK);
        dividerPaint.setColor(Color.GRAY);
        dividerPaint.setStrokeWidth(dp(1));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The texts to pick from; the first is selected.
     */
    public void setValues(String[] values) {
        // A null array becomes empty so the length checks elsewhere hold; offset 0 selects the
        // first text, and requestLayout is needed because the width depends on the texts.
        this.values = values == null ? new String[0] : values;
        scroller.forceFinished(true);
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Selects the text at this index.
     */
    public void setValue(int index) {
        scroller.forceFinished(true);
        // Out-of-range indexes are clamped, e.g. index 5 with three texts and 48px rows gives
        // offset 96, the last row.
        scrollOffset = clampIndex(index) * dividersDistance;
        invalidate();
    }

    /**
     * The index of the selected text.
     */
    public int getValue() {
        return clampIndex(Math.round(scrollOffset / dividersDistance));
    }

    /**
     * The distance between the two divider lines (one row), in dp.
     */
    public void setmSelectionDividersDistance(int distanceDp) {
        // The index is read before the row height changes so the same row stays selected once the
        // offset is rescaled.
        int value = getValue();
        dividersDistance = dp(distanceDp);
        scrollOffset = value * dividersDistance;
        requestLayout();
        invalidate();
    }

    /**
     * How many rows the wheel shows (odd counts keep the selected row in the middle).
     */
    public void setWheelItemCountAndUpdateViews(int count) {
        // Counts below 1 become 1; only the measured height uses this count.
        wheelItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    private int clampIndex(int index) {
        // With no texts every index maps to 0.
        if (values.length == 0) {
            return 0;
        }
        return Math.max(0, Math.min(index, values.length - 1));
    }

    private float maxOffset() {
        // Offset of the last row, or 0 with one or no texts; drags and flings stay between 0 and
        // this.
        return Math.max(0, values.length - 1) * dividersDistance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the widest text in the selected paint, at least 48dp, plus 16dp and padding;
        // resolveSize lets the parent's spec cap or fix it.
        float widest = dp(48);
        for (String value : values) {
            widest = Math.max(widest, selectedTextPaint.measureText(value));
        }
        int width = resolveSize((int) (widest + dp(16)) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (wheelItemCount * dividersDistance) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Moves each baseline so the text is vertically centred on its row's y instead of sitting
        // on it.
        float textShift = -(selectedTextPaint.descent() + selectedTextPaint.ascent()) / 2;

        int selected = getValue();
        // Only rows within half the view height of the centre, plus one spare on each side, are
        // drawn, e.g. offset 96, centerY 72 and 48px rows give rows -1 to 5, then clamped to the
        // texts.
        int first = (int) Math.floor((scrollOffset - centerY) / dividersDistance) - 1;
        int last = (int) Math.ceil((scrollOffset + centerY) / dividersDistance) + 1;
        for (int i = Math.max(0, first); i <= Math.min(values.length - 1, last); i++) {
            float y = centerY + i * dividersDistance - scrollOffset;
            canvas.drawText(values[i], centerX, y + textShift, i == selected ? selectedTextPaint : textPaint);
        }

        float half = dividersDistance / 2;
        // The dividers sit half a row above and below the centre and span the full width, padding
        // included.
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, dividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the first event of a gesture means the view gets none of its later
        // events.
        if (!isEnabled() || values.length == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up (smaller y) increases the offset and shows later texts.
                scrollOffset = Math.max(0, Math.min(maxOffset(), scrollOffset + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because the offset grows as the finger moves up.
                    scroller.fling(0, (int) scrollOffset, 0, -velocity, 0, 0, 0, (int) maxOffset());
                    // Come to rest on the row nearest to where the fling would stop.
                    int target = Math.round(clampIndex(Math.round(scroller.getFinalY() / dividersDistance)) * dividersDistance);
                    // Retargets the running fling so it ends exactly on a row.
                    scroller.setFinalY(target);
                } else {
                    settle();
                }
                // Invalidating starts the frame loop in which computeScroll advances the
                // animation.
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settle() {
        // Snaps to the nearest row, e.g. offset 70 with 48px rows rounds to index 1 and scrolls by
        // 48 - 70 = -22 pixels.
        int target = Math.round(getValue() * dividersDistance);
        scroller.startScroll(0, (int) scrollOffset, 0, target - (int) scrollOffset);
    }

    @Override
    public void computeScroll() {
        // While the Scroller is active it copies its position into scrollOffset and asks for
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidate();
        }
    }
}
