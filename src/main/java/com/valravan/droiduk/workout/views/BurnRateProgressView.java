/*
 * Ten-segment touch selector for a burn rate from 1 to 10, shown against a default intensity.
 * After injection, init gathers pr1 to pr10 into an array and loads three colours. bind sets the
 * default level, the current level and the listener, then paints through colorizeIndicator.
 * onTouchEvent maps the finger position to a segment index and repaints when it changes.
 * colorizeIndicator calls the listener, so bind should come before any touch reaches the view.
 */
package com.valravan.droiduk.workout.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.burn_rate_view)
public class BurnRateProgressView extends LinearLayout {

	@ViewById(R.id.pr1)
	View pr1;
	
	@ViewById(R.id.pr2)
	View pr2;
	
	@ViewById(R.id.pr3)
	View pr3;
	
	@ViewById(R.id.pr4)
	View pr4;
	
	@ViewById(R.id.pr5)
	View pr5;
	
	@ViewById(R.id.pr6)
	View pr6;
	
	@ViewById(R.id.pr7)
	View pr7;
	
	@ViewById(R.id.pr8)
	View pr8;
	
	@ViewById(R.id.pr9)
	View pr9;
	
	@ViewById(R.id.pr10)
	View pr10;

	@ViewById(R.id.progressBarLinearLayout)
	LinearLayout progressBarLinearLayout;

	@ViewById(R.id.intensityTextView1)
	TextView intensityTextView1;

	@ViewById(R.id.intensityTextView2)
	TextView intensityTextView2;
	
	View[] mProgressIndicators;

	int color1, color2, color3;
	
	OnProgressChangeListener mListener;

	/**
	 * Zero-based index of the last selected segment; the reported burn rate is this plus one.
	 */
	int mMoodStatus = 3;
	/**
	 * One-based default intensity set by bind, used for colouring and for the comparison text.
	 */
	int mDefaultMoodStatus;

	/**
	 * Index most recently painted; -1 ensures the first colorizeIndicator call always paints.
	 */
	private int  oldIntensityLevel = -1;
	
	/**
	 * Buffers reused by isViewInBounds, so no objects are allocated on each touch.
	 */
	Rect outRect = new Rect();
	int[] location = new int[2];
	
	public interface OnProgressChangeListener {
		public void onProgressChanged(int progress);
	}

	public BurnRateProgressView(Context context) {
		super(context);
	}

	public BurnRateProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BurnRateProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BurnRateProgressView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@AfterViews
	protected void init() {
		mProgressIndicators = new View[10];
		mProgressIndicators[0] = pr1;
		mProgressIndicators[1] = pr2;
		mProgressIndicators[2] = pr3;
		mProgressIndicators[3] = pr4;
		mProgressIndicators[4] = pr5;
		mProgressIndicators[5] = pr6;
		mProgressIndicators[6] = pr7;
		mProgressIndicators[7] = pr8;
		mProgressIndicators[8] = pr9;
		mProgressIndicators[9] = pr10;

		for (int i = 0; i < mProgressIndicators.length; i++) {
			// Each segment is tagged with its zero-based index.
			mProgressIndicators[i].setTag(new Integer(i));
		}
		
		color1 = getContext().getResources().getColor(R.color.circle_progress_color);
		color2 = getContext().getResources().getColor(R.color.circle_color_overlap);
		color3 = getContext().getResources().getColor(R.color.light_grey);
		
		intensityTextView2.setText(getResources().getString(R.string.CF_INTENSITY_SCREEN_TEXT));
	}

	/**
	 * A default of 6 stores mMoodStatus 5, which fills segments 0 through 5 with the first colour.
	 */
	public void bind(int mDefaultIntensity, OnProgressChangeListener listener) {
		mDefaultMoodStatus = mDefaultIntensity;
		mMoodStatus = mDefaultIntensity-1;
		mListener = listener;
		colorizeIndicator();
	}

	protected void colorizeIndicator() {
		
		// Repainting and the listener call are skipped while the selected index is unchanged.
		if(oldIntensityLevel != mMoodStatus){
			
			for (int i = 0; i < 10; i++) {
				// Segments up to both the selection and the default get color1, those past the
				// default up to the selection get color2, and the rest get color3. With default 4
				// and index 6, segments 0–3 get color1, 4–6 get color2 and 7–9 get color3.
				if ((i <= mMoodStatus) && i < mDefaultMoodStatus) {
					mProgressIndicators[i].setBackgroundColor(color1);
				} else {
					if(i <= mMoodStatus)
						mProgressIndicators[i].setBackgroundColor(color2);
					else
						mProgressIndicators[i].setBackgroundColor(color3);
				}
				
			}
			setIntensityText();
			// The listener receives the one-based burn rate, not the index.
			mListener.onProgressChanged(mMoodStatus + 1);
			oldIntensityLevel = mMoodStatus;
		}
		

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The first ACTION_DOWN reveals a hidden bar and paints it.
		if (progressBarLinearLayout != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (progressBarLinearLayout.getVisibility() != View.VISIBLE) {
					progressBarLinearLayout.setVisibility(View.VISIBLE);
					colorizeIndicator();
				}
			}
		}

		// Raw coordinates are screen-relative, which matches the on-screen rectangles built by
		// isViewInBounds.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		for (int i = 0; i < mProgressIndicators.length; i++) {
			if (isViewInBounds(mProgressIndicators[i], x, y)) {
				if (mMoodStatus != i) {
					mMoodStatus = i;
					colorizeIndicator();
				}
				break;
			}
		}
		
		// Returning true claims the gesture, so ACTION_MOVE events keep arriving and dragging
		// updates the selection.
		return true;
	}
	
	private boolean isViewInBounds(View view, int x, int y){
		// getDrawingRect is in the view's own coordinates. Offsetting it by the on-screen location
		// puts it in the same space as getRawX and getRawY.
		view.getDrawingRect(outRect);
		view.getLocationOnScreen(location);
		outRect.offset(location[0], location[1]);
		return outRect.contains(x, y);
	}
	
	public int getBurnRate() {
		return mMoodStatus + 1;
	}
	
	protected void setIntensityText() {
		// Compares the one-based selection with the default. All three messages receive the
		// default value as their format argument.
		if (mDefaultMoodStatus == (mMoodStatus + 1)) {
			intensityTextView1.setText(String.format(getResources().getString(R.string.CF_BURN_RATE_INTENSITY_SAME_ANDROID), String.valueOf(mDefaultMoodStatus)));
		} else if ((mMoodStatus + 1) < mDefaultMoodStatus) {
			intensityTextView1.setText(String.format(getResources().getString(R.string.CF_BURN_RATE_INTENSITY_LOW_ANDROID), String.valueOf(mDefaultMoodStatus)));
		} else {
			intensityTextView1.setText(String.format(getResources().getString(R.string.CF_BURN_RATE_INTENSITY_HIGH_ANDROID), String.valueOf(mDefaultMoodStatus)));
		}
	}
}
