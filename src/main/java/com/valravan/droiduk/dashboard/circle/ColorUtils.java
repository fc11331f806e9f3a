/*
 * Blends two colours channel by channel into one fully opaque colour.
 */
package com.valravan.droiduk.dashboard.circle;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorUtils {

    /**
     * A ratio of 1 yields c1's channels and 0 yields c2's; the alpha of both inputs is ignored and
     * set to 255.
     */
    public static int getRGBGradient(@ColorInt int c1, @ColorInt int c2, float ratio) {
        int[] mix = new int[3];
        mix[0] = interpolate(Color.red(c1), Color.red(c2), ratio);
        mix[1] = interpolate(Color.green(c1), Color.green(c2), ratio);
        mix[2] = interpolate(Color.blue(c1), Color.blue(c2), ratio);
        return Color.argb(255, mix[0], mix[1], mix[2]);
    }
    /**
     * For example, a=200, b=100 and proportion 0.25 give 50+75=125; proportion is not clamped.
     */
    private static int interpolate(float a, float b, float proportion) {
        return Math.round((a * proportion) + (b * (1 - proportion)));
    }
}
