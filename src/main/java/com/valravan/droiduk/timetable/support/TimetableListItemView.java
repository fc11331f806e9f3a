/*
 * Displays one timetable row. bind copies a FitnessClass into the layout's text views, falling
 * back to the class type tag and club tag when the type or club object is missing. It builds a
 * subtitle from duration, calories, instructor and studio, and appends inline icons when a booking
 * or a fee is required. The option button posts an OptionsEvent with the bound class on the
 * default EventBus. The view fields are assigned by TimetableListItemView_, so bind and setBooked
 * need its layout inflated first.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.models.FitnessClass;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EViewGroup(R.layout.timetable_row)
public class TimetableListItemView extends FrameLayout {

    /**
     * The last bound class, which the options click sends. It is null before the first bind.
     */
    private FitnessClass fitnessClass;
    @ViewById(R.id.class_name)
    TextView class_name;
    @ViewById(R.id.class_time)
    TextView class_time;
    @ViewById(R.id.class_subtitle)
    TextView class_subtitle;
    @ViewById(R.id.class_location)
    TextView class_location;

    @ViewById(R.id.icon_clock)
    ImageView clock;
    @ViewById(R.id.icon_pin)
    ImageView pin;
    @ViewById(R.id.row_header)
    TextView row_header;
    @AfterViews
    void setup(){

    }

    private boolean isBooked = false;
    public TimetableListItemView(Context context) {
        super(context);
    }

    /**
     * Gray clock and pin icons mark an unbooked class and green icons a booked one.
     */
    public void setBooked(boolean isBooked){
        this.isBooked = isBooked;
        if(!isBooked){
            clock.setImageResource(R.drawable.ic_stopwatch_icon_gray);
            pin.setImageResource(R.drawable.ic_location_icon);
        } else {
            clock.setImageResource(R.drawable.ic_stopwatch_icon_green);
            pin.setImageResource(R.drawable.ic_location_icon_green);
        }
    }

    @Click(R.id.optionButton)
    void timetableClassOptions() {
        EventBus.getDefault().post(new OptionsEvent("timetable_class_options", fitnessClass));
    }


    public void bind(FitnessClass fitnessClass) {
        this.fitnessClass = fitnessClass;
        if (this.fitnessClass != null) {
            long current = DateTime.now().getMillis();
            long endTime = fitnessClass.getFinishTime().getMillis();

            if (endTime < current) {
            }

            // Any booking object on the class counts as booked.
            boolean hasBooking = (fitnessClass.getClassBooking() != null)? true:false;
            setBooked(hasBooking);
            String classname = fitnessClass.getClassTypeTag();
            if( fitnessClass.getClassType() != null )
                classname = fitnessClass.getClassType().getName();

            String clubName = fitnessClass.getClubTag();
            if( fitnessClass.getClub() != null )
                clubName = fitnessClass.getClub().getClubName();

            class_name.setText( classname);
            class_time.setText(fitnessClass.getTimeSlot());

            // Each piece ends in a space so the pieces join directly. Duration 45 and calories 300
            // give "45 " plus the min string, then "/ 300 " plus the unit string. The calories
            // piece still starts with "/ " when no duration is shown.
            StringBuilder location = new StringBuilder();
            if(fitnessClass.getDurationMinutes() > 0)
                location.append(fitnessClass.getDurationMinutes() + " " + getResources().getString(R.string.min) + " ");
            if(fitnessClass.getCaloriesBurn() > 0)
                location.append("/ " + fitnessClass.getCaloriesBurn() + " " + getResources().getString(R.string.CF_CALORIES_UNIT) + " ");
            if(fitnessClass.getInstructorName() != null ) {
                // The instructor name is wrapped in bold tags, which Html.fromHtml renders below.
                String with = String.format(getResources().getString(R.string.CLASS_LIST_DETAIL_INSTRUCTOR_FORMAT_ANDROID), " <b>"+fitnessClass.getInstructorName()+"</b> ");
                location.append(with);
            }

            if(fitnessClass.getStudioName()!= null ) {
                String in = String.format(getResources().getString(R.string.CLASS_LIST_DETAIL_STUDIO_FORMAT_ANDROID), " <b>"+fitnessClass.getStudioName()+"</b> ");
                location.append(in);
            } else{
                location.append("");
            }
            Spanned subText = Html.fromHtml(location.toString());
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(subText);

            if(fitnessClass.isBookingRequired()) {
                // The placeholder text is drawn as the icon. The span covers its last 14
                // characters, "[booking_icon]", and the leading space stays as text.
                ssb.append(" [booking_icon]");
                final Drawable imageBooking = getResources().getDrawable(R.drawable.booking_icon);
                // SRC_ATOP tints the icon's visible pixels with the hint colour.
                imageBooking.setColorFilter(getResources().getColor(R.color.intro_hint), PorterDuff.Mode.SRC_ATOP);
                // The drawable needs bounds to be drawn inside the span, and here it uses its
                // intrinsic size.
                imageBooking.setBounds(0, 0, imageBooking.getIntrinsicWidth(), imageBooking.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(imageBooking, ImageSpan.ALIGN_BASELINE);
                ssb.setSpan(span, ssb.length() - "[booking_icon]".length(), ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if(fitnessClass.isFeeRequired()) {
                // Same steps as the booking icon, with a 12-character placeholder and the fee
                // drawable.
                ssb.append(" [class_icon]");
                final Drawable imageBooking = getResources().getDrawable(R.drawable.fee_icon);
                imageBooking.setColorFilter(getResources().getColor(R.color.intro_hint), PorterDuff.Mode.SRC_ATOP);
                imageBooking.setBounds(0, 0, imageBooking.getIntrinsicWidth(), imageBooking.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(imageBooking, ImageSpan.ALIGN_BASELINE);
                ssb.setSpan(span, ssb.length() - "[class_icon]".length(), ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            class_subtitle.setText(ssb);

            class_location.setText(clubName);

        }
    }
}
