/*
 * Dashboard event card for a booked virtual class, using a day event for timing and duration and a
 * virtual class for name and instructor; both setters must run before inner setup. Setup builds an
 * HTML details line, hides the location row, and formats a time range plus a day label that reads
 * as today when the start falls on the current date.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.VirtualClass;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class VirtualClassEventCard extends DashCard {

	private DayEvent booking;
	private VirtualClass virtualClass;

	public VirtualClassEventCard(Context context) {
		super(context, R.layout.card_event);
	}

	public void setBooking(DayEvent booking) {
		this.booking = booking;
	}

	public void setVirtualClass(VirtualClass virtualClass) {
		this.virtualClass = virtualClass;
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

		int w = (int) (this.getContext().getResources().getDisplayMetrics().widthPixels * this
				.getContext().getResources().getDisplayMetrics().density);

		int w2 = this
				.getContext()
				.getResources()
				.getDimensionPixelOffset(
						R.dimen.background_radius
				);

		event_name.setText(virtualClass.getClassName());

		// Details are assembled as HTML so the duration and instructor name can be bold; a
		// 45-minute event with an instructor gives the formatted duration in bold, then the
		// instructor format string with the name in bold.
		StringBuilder sb = new StringBuilder();

		// duration
		if (booking.getEventDuration() > 0) {
			// Zero or negative durations add nothing here.
			sb.append("<b>");
			sb.append(String.format(getContext().getResources().getString(
					R.string.WORKOUT_HISTORY_DURATION_ANDROID),
					String.valueOf(booking.getEventDuration())));
			sb.append("</b> ");
		}

		// instructor
		if (!TextUtils.isEmpty(virtualClass.getInstructor())) {
			// Reached only for a non-empty instructor, so a booking with no duration and no
			// instructor leaves the details text empty.
			sb.append(String.format(getContext().getResources().getString(
					R.string.CLASS_LIST_DETAIL_INSTRUCTOR_FORMAT_ANDROID), "<b>"
					+ virtualClass.getInstructor() + "</b> "));
		}

		event_details.setText(Html.fromHtml(sb.toString()));

		if (event_details.getText().toString().isEmpty()) {
			// pad against loc label
			event_details.setVisibility(View.INVISIBLE);
		}

		event_location.setVisibility(View.GONE);

		// Both patterns come from string resources, so the printed time and day follow the
		// resource values in use.
		DateTimeFormatter timeFmt = DateTimeFormat.forPattern(getContext()
				.getString(R.string.time_label));
		DateTimeFormatter dayFmt = DateTimeFormat.forPattern(getContext()
				.getString(R.string.event_date_label));

		DateTime end = new DateTime(booking.getEventEndTime());
		DateTime start = new DateTime(booking.getEventStartTime());
		String date = dayFmt.print(start);

		// Both sides are cut to midnight in the default time zone, so any start on the current
		// calendar day matches, not only the current instant.
		if (start.withTimeAtStartOfDay().equals(
				DateTime.now().withTimeAtStartOfDay())) {
			date = getContext().getResources().getString(
					R.string.CLASS_LIST_WEEKDAY_TODAY);
		}

		// An event with equal start and end shows one time; otherwise it shows "start-end", e.g.
		// 09:00-10:00. &nbsp; is used because Html.fromHtml collapses plain spaces.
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
