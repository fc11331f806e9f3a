/*
 * Dashboard event card for a booked workout, combining a day event for times and duration with a
 * workout for name and labels; both setters must run before inner setup. Setup writes the name,
 * builds an HTML details line, hides the location row and formats the start time, an end time when
 * it differs, and a day label.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.Workout;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class WorkoutEventCard extends DashCard {

	private DayEvent booking;
	private Workout workout;

	public WorkoutEventCard(Context context) {
		super(context, R.layout.card_event);
	}

	public void setBooking(DayEvent booking) {
		this.booking = booking;
	}

	public void setWorkout(Workout workout) {
		this.workout = workout;
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		TextView event_name = (TextView) parent.findViewById(R.id.event_name);
		TextView event_details = (TextView) parent
				.findViewById(R.id.event_details);
		TextView event_timing = (TextView) parent
				.findViewById(R.id.event_timing);
		TextView event_location = (TextView) parent
				.findViewById(R.id.event_location);

		event_name.setText(workout.getName());

		StringBuilder sb = new StringBuilder();

		// duration
		if (booking.getEventDuration() == 0) {
			// A zero duration on the booking is replaced with the workout's own minutes, which
			// changes the booking object itself, not only the text shown.
			booking.setEventDuration(workout.getDurationMinutes());
		}

		// Negative durations, or zero ones still left after the fill-in, add nothing.
		if (booking.getEventDuration() > 0) {
			sb.append("<b>");
			sb.append(String.format(getContext().getResources().getString(
					R.string.WORKOUT_HISTORY_DURATION_ANDROID),
					String.valueOf(booking.getEventDuration())));
			sb.append("</b> ");
		}

		// Each present label follows " / "; a 30-minute booking with both labels reads duration /
		// fitness / training, while one with no duration but a fitness label starts with the
		// separator.
		if (workout.getFitnessLabel() != null) {
			sb.append(" / <b>" + workout.getFitnessLabel() + "</b>");
		}
		if (workout.getTrainingLabel() != null) {

			sb.append(" / <b>" + workout.getTrainingLabel() + "</b>");
		}
		event_details.setText(Html.fromHtml(sb.toString()));

		if (event_details.getText().toString().isEmpty()) {
			// pad against loc label
			event_details.setVisibility(View.INVISIBLE);
		}

		event_location.setVisibility(View.GONE);

		DateTimeFormatter timeFmt = DateTimeFormat.forPattern(getContext()
				.getString(R.string.time_label));
		DateTimeFormatter dayFmt = DateTimeFormat.forPattern(getContext()
				.getString(R.string.event_date_label));

		final DateTime end = new DateTime(booking.getEventEndTime());
		final DateTime start = new DateTime(booking.getEventStartTime());
		// The day label comes from the start, so an event running past midnight is shown under its
		// start day.
		String date = dayFmt.print(start);

		// Midnight of the start and of now are compared in the default time zone, so the today
		// label replaces the date for any start on the current day.
		if (start.withTimeAtStartOfDay().equals(
				DateTime.now().withTimeAtStartOfDay())) {
			date = getContext().getResources().getString(
					R.string.CLASS_LIST_WEEKDAY_TODAY);
		}

		// Equal start and end show one time; otherwise "start-end". &nbsp; keeps the spacing,
		// since Html.fromHtml collapses plain spaces.
		if (start.equals(end)) {

			event_timing.setText(Html.fromHtml("&nbsp;&nbsp;"
					+ timeFmt.print(start) + " &nbsp; &nbsp; " + date));
		} else {
			event_timing.setText(Html.fromHtml("&nbsp;&nbsp;"
					+ timeFmt.print(start) + "-" + timeFmt.print(end)
					+ " &nbsp; &nbsp; &nbsp; " + date));
		}
	}
}
