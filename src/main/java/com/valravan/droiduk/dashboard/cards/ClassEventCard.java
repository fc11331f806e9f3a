/*
 * Renders one booked class on a dashboard card. It shows the class type's name, a details line
 * built from the class's duration, instructor and studio, the club name, and a time range with a
 * date. The booking, club, class type and fitness class are set through the setters, and all four
 * must be non-null before the card library calls setupInnerViewElements, which reads each of them.
 * The details, location and timing text pass through Html.fromHtml, so bold tags and non-breaking
 * spaces render.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ClassEventCard extends DashCard {

    private DayEvent booking;
    private Club club;
    private ClassType classType;
    private FitnessClass fitnessClass;

    public ClassEventCard(Context context) {
        super(context, R.layout.card_event);
    }

    public DayEvent getBooking() {
        return booking;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public ClassType getClassType() {
        return classType;
    }

    public void setClassType(ClassType classType) {
        this.classType = classType;
    }

    public void setBooking(DayEvent booking) {
        this.booking = booking;
    }

    public FitnessClass getFitnessClass() {
        return fitnessClass;
    }

    public void setFitnessClass(FitnessClass fitnessClass) {
        this.fitnessClass = fitnessClass;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // The four text views are looked up in parent, the inflated inner layout, on every setup
        // call. The card is therefore refilled from whatever the setters last stored.
        TextView event_name = (TextView) parent.findViewById(R.id.event_name);
        TextView event_details = (TextView) parent.findViewById(R.id.event_details);
        TextView event_timing = (TextView) parent.findViewById(R.id.event_timing);
        TextView event_location = (TextView) parent.findViewById(R.id.event_location);

        event_name.setText(classType.getName());

        StringBuilder detailstr = new StringBuilder();
        // The details line is built as HTML. A bold duration comes first, but only when the
        // minutes are positive. The instructor and then the studio follow, and each is left out
        // when it is null or empty. Every bold part ends with a space so that neighbouring parts
        // stay apart.
        if (fitnessClass.getDurationMinutes() > 0) {
            detailstr.append("<b>");
            detailstr.append(String.format(getContext().getResources().getString(R.string.WORKOUT_HISTORY_DURATION_ANDROID), fitnessClass.getDurationMinutes()));
            detailstr.append("</b> ");
        }
        if (fitnessClass != null) {
            if (fitnessClass.getInstructorName() != null && !fitnessClass.getInstructorName().isEmpty()) {
                detailstr.append(String.format(getContext().getResources().getString(R.string.CLASS_LIST_DETAIL_INSTRUCTOR_FORMAT_ANDROID), "<b>" + fitnessClass.getInstructorName() + "</b> "));
            }
            if (fitnessClass.getStudioName() != null && !fitnessClass.getStudioName().isEmpty()) {
                detailstr.append(String.format(getContext().getResources().getString(R.string.CLASS_LIST_DETAIL_STUDIO_FORMAT_ANDROID), "<b>" + fitnessClass.getStudioName() + "</b> "));
            }
        }
        event_details.setText(Html.fromHtml(detailstr.toString()));

        // Format Location and Time
        event_location.setText(Html.fromHtml(String.format("&nbsp;&nbsp;%s", club.getClubName())));

        // Both patterns come from string resources, so the time and date layouts can differ by
        // resource configuration.
        DateTimeFormatter fmtForPrint = DateTimeFormat.forPattern(getContext().getString(R.string.time_label));
        DateTimeFormatter fmtForPrintDate = DateTimeFormat.forPattern(getContext().getString(R.string.event_date_label));

        // The range starts at the booking's event start and ends at the class's finish time, so
        // its two ends come from different objects.
        DateTime fitnessClss_time = fitnessClass.getFinishTime();
        DateTime book_time = new DateTime(booking.getEventStartTime());
        String book_date = fmtForPrintDate.print(book_time);
        // Both instants are cut to midnight in the default time zone. A booking at any hour of the
        // current day replaces the formatted date with the today label, while one for tomorrow
        // keeps the date.
        if (book_time.withTimeAtStartOfDay().equals(DateTime.now().withTimeAtStartOfDay()))
            book_date = getContext().getResources().getString(R.string.CLASS_LIST_WEEKDAY_TODAY);

        // &nbsp; is used because Html.fromHtml collapses runs of plain spaces. For example, with
        // an HH:mm pattern and a 45-minute class today, this reads "18:00-18:45" followed by the
        // today label.
        event_timing.setText(Html.fromHtml(String.format("&nbsp;&nbsp;%s-%s  &nbsp; &nbsp; &nbsp; %s",
                fmtForPrint.print(book_time),
                fmtForPrint.print(fitnessClss_time), book_date)));
    }

}
