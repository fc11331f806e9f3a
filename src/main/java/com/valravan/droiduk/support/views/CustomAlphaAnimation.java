package com.valravan.droiduk.support.views;

import android.view.animation.AlphaAnimation;

/**
 * An AlphaAnimation that tells the alpha values it runs between, so a running fade's direction
 * can be read back.
 */
public class CustomAlphaAnimation extends AlphaAnimation {

    private final float fromAlpha;
    private final float toAlpha;

    public CustomAlphaAnimation(float fromAlpha, float toAlpha) {
        super(fromAlpha, toAlpha);
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    public float getFromAlpha() {
        return fromAlpha;
    }

    public float getToAlpha() {
        return toAlpha;
    }
}
