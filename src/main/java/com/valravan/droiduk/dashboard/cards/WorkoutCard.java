/*
 * Dashboard card for a recent workout: shows the workout's trimmed name as the title and its
 * description, parsed as HTML, as the details line. setWorkout must be called before inner setup,
 * which reads the workout's name directly.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.Workout;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class WorkoutCard extends DashCard {

	private Workout workout;
	/**
	 * Formatter built once per card from the app's printable date pattern.
	 */
	DateTimeFormatter fmt = DateTimeFormat
			.forPattern(Util.getDatePrintableFormat());
	boolean isLifeStyleTrackingSetupSkipped;
	public WorkoutCard(Context context, boolean isLifeStyleTrackingSetupSkipped) {
		super(context, R.layout.recent_workout_card);
		this.isLifeStyleTrackingSetupSkipped = isLifeStyleTrackingSetupSkipped;
	}

	public void setWorkout(Workout workout) {
		this.workout = workout;
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		// Initial view setup
		TextView list_item_title = (TextView) parent
				.findViewById(R.id.list_item_title);
		TextView workout_details = (TextView) parent
				.findViewById(R.id.workout_details);

		list_item_title.setText(workout.getName().trim());

		int duration = workout.getDurationMinutes();

		String detail = "";
		// A null description leaves detail empty, as does an empty one; in both cases the details
		// view is removed from the layout instead of shown blank.
		if (workout.getDescription() != null) {

			detail += workout.getDescription();
		}

		if (detail.length() > 0) {
			workout_details.setText(Html.fromHtml(detail));
		} else {
			workout_details.setVisibility(View.GONE);
		}
	}
}
