/*
 * Draws a horizontal bar whose filled part is a gradient running left to right, from a faint tint
 * of the view's background color to that full color. The constructor derives both colors from the
 * background once. setProgress stores the fill fraction and triggers a redraw. onDraw then fills
 * from the left edge in proportion to that fraction.
 */
package com.valravan.droiduk.exercise.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ExerciseRepsProgressBar extends View {

    /**
     * Fraction of the width to fill: 0 draws nothing and 1 fills the whole width, and no clamping
     * is applied.
     */
    float progress = 0f;
    int baseColor;
    int backgroundColor;
    Paint gradientPaint;

    public ExerciseRepsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void init() {
        // Expects the background set on the view to be a plain color, whose value becomes the
        // gradient's end color.
        ColorDrawable background = (ColorDrawable) getBackground();
        baseColor = background.getColor();
        // Keeps the hue but sets alpha to 0x33, so the unfilled track shows as a translucent
        // version of the bar color.
        backgroundColor = Color.argb(0x33, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        setBackgroundColor(backgroundColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(gradientPaint==null) {
            gradientPaint = new Paint();
            // The shader spans the full width, so only the left part of the gradient is visible.
            // For example, progress 0.5 on a 400px view fills 0 to 200 and ends mid-gradient.
            Shader gradient = new LinearGradient(0f, 0f, getWidth(), 0f,
                    backgroundColor, baseColor, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);
        }
        canvas.drawRect(0f, 0f, (int) (progress * (float) getWidth()), getHeight(), gradientPaint);
    }
}
