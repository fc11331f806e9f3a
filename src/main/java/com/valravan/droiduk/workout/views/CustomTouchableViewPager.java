/*
 * ViewPager whose user interaction can be switched off. While touchable is false, it neither
 * intercepts nor handles touch events, so swipes do not move pages and touches go to the child
 * views.
 */
package com.valravan.droiduk.workout.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomTouchableViewPager extends ViewPager {

	boolean touchable = true;

    public CustomTouchableViewPager(Context context) {
        super(context);
    }

    public CustomTouchableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false instead of deferring to the superclass keeps events flowing to the
        // children.
        return touchable ? super.onInterceptTouchEvent(ev) : false;
    }

	public void setTouchable(boolean isTouchable){
		this.touchable = isTouchable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchable ? super.onTouchEvent(event) : false;
	}
}
