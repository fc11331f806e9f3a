/*
 * Builds a DateAdapter for a Context by setting its context and running setup. rebind does the
 * same for a new context and rebuilds the day list from the current date.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;

public final class DateAdapter_ extends DateAdapter {
	private Context context_;

	private DateAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public static DateAdapter_ getInstance_(Context context) {
		return new DateAdapter_(context);
	}

	private void init_() {
		context = context_;
		setup();
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
