/*
 * Builds a ClubClassExpandedAdapter for a Context by creating its preferences, club database and
 * workout utility and by setting its context. rebind repeats this for a new context.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;

import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;

public final class ClubClassExpandedAdapter_ extends
		ClubClassExpandedAdapter {
	private Context context_;

	private ClubClassExpandedAdapter_(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * Each call returns a new adapter with its own dependencies.
	 */
	public static ClubClassExpandedAdapter_ getInstance_(Context context) {
		return new ClubClassExpandedAdapter_(context);
	}

	private void init_() {
		preferences = new ValraVanPreferences_(context_);
		clubDB = ClubDatabase_.getInstance_(context_);
		workoutUtility = WorkoutUtility_.getInstance_(context_);
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
