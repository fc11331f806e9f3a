package com.valravan.droiduk.workout.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

/**
 * A loading indicator drawn as a row of dots, one of which is lit in turn. It is a Drawable, so
 * it can stand in an ImageView (e.g. as the image loader's loading image) while a picture loads.
 * Its size is the one given to validateWidthSize / validateHeightSize, else that of the view it
 * is made for.
 */
public class DotsProgressBar extends Drawable {

    private static final int DOT_COUNT = 3;
    private static final long STEP_MILLIS = 300;

    private final View view;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;
    private int width = -1;
    private int height = -1;

    private final Runnable nextStep = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    /**
     * @param view the view the indicator shows in; it may not be laid out (or even set) yet
     */
    public DotsProgressBar(Context context, View view) {
        this.view = view;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the width the indicator asks for; a size of 0 or less is ignored.
     */
    public void validateWidthSize(int width) {
        if (width > 0) {
            this.width = width;
        }
    }

    /**
     * Sets the height the indicator asks for; a size of 0 or less is ignored.
     */
    public void validateHeightSize(int height) {
        if (height > 0) {
            this.height = height;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (width > 0) return width;
        return view != null && view.getWidth() > 0 ? view.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        if (height > 0) return height;
        return view != null && view.getHeight() > 0 ? view.getHeight() : -1;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float radius = Math.min(4 * density, bounds.height() / 4f);
        float gap = radius * 3;
        float cx = bounds.exactCenterX() - gap * (DOT_COUNT - 1) / 2f;
        float cy = bounds.exactCenterY();

        long now = SystemClock.uptimeMillis();
        int lit = (int) ((now / STEP_MILLIS) % DOT_COUNT);
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(i == lit ? Color.DKGRAY : Color.LTGRAY);
            paint.setAlpha(alpha);
            canvas.drawCircle(cx + i * gap, cy, radius, paint);
        }

        // Draw again when the next dot lights up.
        unscheduleSelf(nextStep);
        scheduleSelf(nextStep, now - now % STEP_MILLIS + STEP_MILLIS);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (!visible) {
            unscheduleSelf(nextStep);
        }
        return super.setVisible(visible, restart);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
