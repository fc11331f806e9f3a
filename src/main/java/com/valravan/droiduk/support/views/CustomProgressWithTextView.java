/*
 * Draws the bar as a normal ProgressBar, then paints the text over it in white at 12sp. setText
 * only stores the text and asks for a redraw. onDraw measures the text on every draw to centre it.
 */
package com.valravan.droiduk.support.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a text (e.g. "40 %") drawn centred over it.
 */
public class CustomProgressWithTextView extends ProgressBar {

    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public CustomProgressWithTextView(Context context) {
        this(context, null);
    }

    public CustomProgressWithTextView(Context context, AttributeSet attrs) {
        // The horizontal style makes a view built from code or XML without a style show a bar
        // rather than a spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CustomProgressWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public synchronized void setText(String text) {
        // Null becomes an empty string, so onDraw can always call text.length().
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Bounds are measured from the text origin, hence the left offset; e.g. width 200, bounds
        // width 40, left 2 gives x = 80 - 2 = 78.
        float x = (getWidth() - textBounds.width()) / 2f - textBounds.left;
        // Bounds sit around the baseline; e.g. height 40, bounds height 10, bottom 2 gives
        // baseline 23, so the glyphs span 15 to 25, centred on 20.
        float y = (getHeight() + textBounds.height()) / 2f - textBounds.bottom;
        canvas.drawText(text, x, y, textPaint);
    }
}
