package com.valravan.droiduk.support.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.valravan.droiduk.workout.support.CustomWorkoutPreferencesAdapter;

/**
 * The indicator of the workout preferences wizard. Its pager offers only the pages unlocked so
 * far, but the indicator shows a circle for every question of the wizard.
 */
public class CustomSpaceCirclePageIndicator extends SpaceCirclePageIndicator {

    private ViewPager pager;

    public CustomSpaceCirclePageIndicator(Context context) {
        super(context);
    }

    public CustomSpaceCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpaceCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setViewPager(ViewPager view) {
        pager = view;
        super.setViewPager(view);
    }

    @Override
    protected int getPageCount() {
        if (pager != null && pager.getAdapter() instanceof CustomWorkoutPreferencesAdapter) {
            return ((CustomWorkoutPreferencesAdapter) pager.getAdapter()).getActualCount();
        }
        return super.getPageCount();
    }
}
