/*
 * Sets each ViewPager page's opacity from its offset alone, each time the pager calls
 * transformPage.
 */
package com.valravan.droiduk.support.pagetransformers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Fade when swiping pages.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {

    private int mScreenXOffset;

    public FadePageTransformer(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        mScreenXOffset = display.getWidth() / 2;
    }

    /**
     * Fade the page by its distance from the centre.
     */
    @Override
    @SuppressLint("NewApi")
    public void transformPage(View page, float position) {
        // Offset 0 gives |0-1| = 1, fully opaque; ±0.5 gives 0.5; ±1 gives 0. Beyond one page the
        // value climbs again, e.g. 2 gives 1.
        float normalizedposition = Math.abs(Math.abs(position) - 1);
        page.setAlpha(normalizedposition);
    }
}
