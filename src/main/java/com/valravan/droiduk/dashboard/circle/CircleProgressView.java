/*
 * Keeps all drawing state in fields; every setter stores its value and calls invalidate, and
 * onDraw repaints from those fields. onSizeChanged computes circleBounds, the square the ring's
 * stroke runs along, centred inside the padding. It then rebuilds the shaders, since a sweep
 * gradient needs that centre; the colour setters rebuild them too. onDraw paints the fill, rim,
 * bar, contour lines and text in that order, so later layers cover earlier ones. At most one
 * ValueAnimator drives currentValue; a new animation, setValue and detaching from the window each
 * cancel it.
 */
package com.valravan.droiduk.dashboard.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring that shows a value out of a maximum: the rim is the full ring, the bar is the part of it
 * the value fills, clockwise from the top. Bar and rim take one colour or a gradient around the
 * ring. An optional fill colour paints the inside, a contour colour outlines the ring, and a text
 * (with an optional "%" unit) sits in the middle. setValueAnimated moves the bar over time and
 * reports ANIMATING and then IDLE to the AnimationStateChangedListener.
 */
public class CircleProgressView extends View {

    /**
     * Value at which the bar closes the full ring; zero or less draws no bar at all.
     */
    private float maxValue = 100;
    /**
     * Not clamped here; onDraw clamps it to the range 0 to maxValue when it works out the sweep.
     */
    private float currentValue = 0;

    /**
     * One entry gives a solid colour, more than one a sweep gradient.
     */
    private int[] barColors = {0xFF5C9C3F};
    private int[] rimColors = {0xAA83D0E2};
    private int contourColor = 0xAA000000;
    private int fillCircleColor = Color.TRANSPARENT;
    private int textColor = Color.BLACK;

    private String text = "";
    private boolean showUnit = false;

    /**
     * Widths in pixels, converted from dp in the constructor; the wider of bar and rim sets how
     * far circleBounds is inset.
     */
    private float barWidth;
    private float rimWidth;
    private float contourSize;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until the first onSizeChanged, and onDraw draws nothing while it is empty.
     */
    private final RectF circleBounds = new RectF();

    private ValueAnimator animator;
    private AnimationStateChangedListener animationStateChangedListener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp(10) is 10 pixels at 160 dpi and 20 pixels at 320 dpi.
        barWidth = dp(10);
        rimWidth = dp(10);
        contourSize = dp(1);

        barPaint.setStyle(Paint.Style.STROKE);
        // Butt caps end the bar exactly at its sweep angle; round caps would reach half the stroke
        // beyond it.
        barPaint.setStrokeCap(Paint.Cap.BUTT);
        rimPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is in sp, so it follows the user's font scale setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Shows the value at once, ending any running animation.
     */
    public void setValue(float value) {
        // Cancelling a running animator also runs onAnimationEnd, so the listener hears IDLE, and
        // no later frame can overwrite the value set here.
        if (animator != null) {
            animator.cancel();
        }
        currentValue = value;
        invalidate();
    }

    /**
     * Moves the bar from one value to another over the given time.
     */
    public void setValueAnimated(float from, float to, long durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        // Set at once so the next draw starts at from, not at the old value.
        currentValue = from;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated value and redraws.
                currentValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setAnimationState(AnimationState.ANIMATING);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setAnimationState(AnimationState.IDLE);
            }
        });
        animator.start();
    }

    private void setAnimationState(AnimationState state) {
        if (animationStateChangedListener != null) {
            animationStateChangedListener.onAnimationStateChanged(state);
        }
    }

    public void setAnimationStateChangedListener(AnimationStateChangedListener listener) {
        this.animationStateChangedListener = listener;
    }

    /**
     * One colour, or several spread clockwise around the ring from the top.
     */
    public void setBarColor(int... colors) {
        this.barColors = colors;
        updateShaders();
        invalidate();
    }

    public void setRimColor(int... colors) {
        this.rimColors = colors;
        updateShaders();
        invalidate();
    }

    public void setContourColor(int contourColor) {
        this.contourColor = contourColor;
        invalidate();
    }

    public void setFillCircleColor(int fillCircleColor) {
        this.fillCircleColor = fillCircleColor;
        invalidate();
    }

    public void setText(String text) {
        // Null becomes "" so onDraw's length check never meets null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setShowUnit(boolean showUnit) {
        this.showUnit = showUnit;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 200 by 100 view with no padding, 10 px strokes and a 1 px contour gives size
        // 100, left 50, top 0 and inset 6, so the bounds run from (56,6) to (144,94).
        float stroke = Math.max(barWidth, rimWidth);
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Half the stroke plus the contour width keeps the outer contour line, drawn later, just
        // inside the square.
        float inset = stroke / 2 + contourSize;
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        updateShaders();
    }

    private void updateShaders() {
        applyColors(barPaint, barColors);
        applyColors(rimPaint, rimColors);
    }

    private void applyColors(Paint paint, int[] colors) {
        // With no colours the paint keeps whatever colour or shader it had.
        if (colors == null || colors.length == 0) {
            return;
        }
        // Before layout the bounds are empty, so the first colour is used alone; onSizeChanged
        // calls this again and then builds the gradient.
        if (colors.length == 1 || circleBounds.isEmpty()) {
            paint.setShader(null);
            paint.setColor(colors[0]);
            return;
        }
        // With no positions the colours are spaced evenly, and the last colour meets the first
        // with a hard edge where the gradient starts.
        Shader shader = new SweepGradient(circleBounds.centerX(), circleBounds.centerY(), colors, null);
        // The gradient starts at three o'clock; turn it to start at the top like the bar.
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, circleBounds.centerX(), circleBounds.centerY());
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Opaque black keeps the gradient colours unchanged, because the paint's alpha would scale
        // the shader's output.
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circleBounds.isEmpty()) {
            return;
        }

        // The fill reaches the inner edge of the thicker stroke, so it stays inside the ring.
        float innerRadius = circleBounds.width() / 2 - Math.max(barWidth, rimWidth) / 2;
        fillPaint.setColor(fillCircleColor);
        canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), innerRadius, fillPaint);

        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);

        // Example: maxValue 100 and currentValue 25 give 90 degrees, a quarter ring; 150 clamps to
        // 360 and any negative value to 0.
        float sweep = maxValue > 0 ? 360f * Math.max(0, Math.min(currentValue, maxValue)) / maxValue : 0;
        barPaint.setStrokeWidth(barWidth);
        if (sweep > 0) {
            // Canvas angles run clockwise from three o'clock, so -90 starts the bar at twelve.
            canvas.drawArc(circleBounds, -90, sweep, false, barPaint);
        }

        // Contour lines outside and inside the ring
        contourPaint.setColor(contourColor);
        contourPaint.setStrokeWidth(contourSize);
        // Each line is centred half its own width beyond the thicker stroke's edge, so it borders
        // the ring without covering it.
        float half = Math.max(barWidth, rimWidth) / 2 + contourSize / 2;
        canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2 + half, contourPaint);
        canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2 - half, contourPaint);

        // With the unit on, even empty text draws a lone "%".
        String shown = showUnit ? text + "%" : text;
        if (shown.length() > 0) {
            textPaint.setColor(textColor);
            // ascent is negative, so this moves the baseline below the centre by half the text
            // height. With ascent -20 and descent 5, y is centreY + 7.5.
            float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(shown, circleBounds.centerX(), y, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops updates to a view that is no longer shown; cancel also reports IDLE through
        // onAnimationEnd.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
