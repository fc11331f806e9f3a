/*
 * Fades pages on either side by their offset. Pages right of centre are also scaled by the same
 * factor around their horizontal middle and shifted left by up to half the screen width.
 */
package com.valravan.droiduk.support.pagetransformers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Scale and Fade when swiping pages.
 */
public class ScaleFadePageTransformer implements ViewPager.PageTransformer {

    private int mScreenXOffset;

    public ScaleFadePageTransformer(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        mScreenXOffset = display.getWidth() / 2;
    }

    /**
     * Scale and Fade when swiping pages.
     */
    @Override
    @SuppressLint("NewApi")
    public void transformPage(View page, float position) {

        float transformValue = Math.abs(Math.abs(position) - 1);
        page.setAlpha(transformValue);
        if (position > 0) {
            page.setScaleX(transformValue);
            page.setScaleY(transformValue);
            page.setPivotX(page.getWidth() * 0.5f);
            // With a 1080-pixel-wide screen the offset is 540. Position 0.5 gives scale 0.5 and
            // translation -270. Position 1 gives -540, which fails the check, so the translation
            // resets to 0.
            float translateValue = position * -mScreenXOffset;
            if (translateValue > -mScreenXOffset) {
                page.setTranslationX(translateValue);
            } else {
                page.setTranslationX(0);
            }
        }

    }
}
