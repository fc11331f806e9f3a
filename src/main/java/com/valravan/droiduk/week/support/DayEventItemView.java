/*
 * Renders one planner row for a DayEvent, handling workout, virtual-class and gym-class bookings.
 * bind is the entry point: it picks a colour scheme from whether the event is suggested or has
 * ended, then passes the event to bindWorkout, bindVirtualClass or bindClass. Each of these looks
 * the booked item up in the passed lookups or the injected databases and fills the name,
 * instructor, picture and location views. bindClass stores the class it finds in fitnessClass,
 * which bind and setSubTitle then read for duration, studio and the booking or fee icons. The
 * option button posts the current event on the default EventBus.
 */
package com.valravan.droiduk.week.support;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.github.johnkil.print.PrintButton;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;

@EViewGroup(R.layout.planner_item_row)
public class DayEventItemView extends FrameLayout {
    private Workout workout;
    /**
     * Event last passed to bind; null until then, and showOptions posts whatever is held here.
     */
    private DayEvent dayEvent;
    /**
     * Class found by the latest bindClass call. Binds of events without a class booking leave it
     * unchanged, so bind reads it only inside the class-booking branch, right after bindClass has
     * set it.
     */
    private FitnessClass fitnessClass;
    private boolean isBooked = false;
    /**
     * Read at the end of every bind with a non-null event, so setMoreButtonVisiblity must be
     * called before bind for the change to show.
     */
    boolean isOptionButtonVisible = true;

    @Bean(PremiumPlanDatabase.class)
    protected PremiumPlanDatabaseInterface planDatabase;
    @Pref
    ValraVanPreferences_ preferences;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDatabaseInterface;

    @Bean
    ClassDatabase classDatabase;

    @Bean
    ClasstypeDatabase classtypeDatabase;

    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDatabase;

    @ViewById(R.id.class_name)
    TextView class_name;

    @ViewById(R.id.class_time)
    TextView class_time;

    @ViewById(R.id.class_location)
    TextView class_location;

    @ViewById(R.id.optionButton)
    PrintButton optionButton;

    @ViewById(R.id.front)
    View frame;

    @ViewById(R.id.icon_clock)
    ImageView clock;

    @ViewById(R.id.icon_pin)
    ImageView pin;

    @ColorRes(R.color.red)
    int todayColor;

    @ColorRes(R.color.green)
    int futureColor;

    /**
     * black holds the week_gone colour and white holds the background colour; convertToDark uses
     * them as the lapsed and normal row backgrounds.
     */
    @ColorRes(R.color.week_gone)
    int black;

    @ColorRes(R.color.text)
    int black_border;

    @ColorRes(R.color.border)
    int white_border;

    @ColorRes(R.color.background)
    int white;

    @ColorRes(R.color.pale)
    int pale;

    @ColorRes(R.color.intro_header_50_opacity)
    int gray_opacity_50;

    @ColorRes(R.color.gray)
    int gray;

    @ViewById(R.id.instructorNameTextView)
    TextView instructorNameTextView;

    @ViewById
    ImageView imageProfile;

    @StringRes(R.string.BOOKING_RATE_MOOD_ENERGISED)
    String rating_energised;

    @StringRes(R.string.BOOKING_RATE_MOOD_SORE)
    String rating_sore;

    @StringRes(R.string.BOOKING_RATE_MOOD_EXHAUSTED)
    String rating_exhuasted;

    @StringRes(R.string.BOOKING_RATE_MOOD_PUMPED)
    String rating_pumped;

    @StringRes(R.string.BOOKING_RATE_MOOD_RELAXED)
    String rating_relaxed;

    @StringRes(R.string.BOOKING_RATE_MOOD_LAZY)
    String rating_lazy;

    public DayEventItemView(Context context) {
        super(context);
    }

    /**
     * Posts an OptionsEvent tagged week_option_select that carries the bound event, for
     * subscribers on the default bus; before any bind the carried event is null.
     */
    @Click(R.id.optionButton)
    void showOptions() {
        EventBus.getDefault().post(new OptionsEvent("week_option_select", dayEvent));
    }

    /**
     * Only stores the flag; the button itself changes at the next bind.
     */
    public void setMoreButtonVisiblity(boolean isVisible) {
        this.isOptionButtonVisible = isVisible;
    }

    /**
     * Looks workouts up by ID in workouts or, for plan bookings, by user workout tag in
     * workoutMap, and virtual classes by ID in virtualClasses. A null event leaves the row as it
     * was. The workout and virtual-class branches are independent ifs, while the gym-class branch
     * runs only when there is no virtual-class booking.
     */
    public void bind(DayEvent event, SparseArray<Workout> workouts, SparseArray<VirtualClass> virtualClasses, HashMap<String, Workout> workoutMap) {

        dayEvent = event;

        if (dayEvent != null) {

            // Cleared first because each bind helper sets the name only when its lookup succeeds,
            // so a missing item leaves the name blank instead of showing text from an earlier
            // bind.
            class_name.setText("");
            // Lapsed means the end time, in epoch milliseconds, is before now; for example, an
            // event ending at 10:00 viewed at 10:01 is lapsed and gets the dark style.
            boolean hasLapsed = event.getEventEndTime() < DateTime.now().getMillis() ;

            // Suggested events never count as booked, and a virtual-class booking on its own does
            // not count either.
            boolean hasBooking = (event.getWorkoutBooking() != null || event.getClassBooking() != null) && !event.isSuggested();

            this.setBooked(hasBooking);
            // Runs after setBooked, and every branch of convertToDark also sets the clock and pin
            // images, so its images are the ones left showing.
            convertToDark(hasLapsed, event.isSuggested());

            // Shown by default; bindWorkout and bindVirtualClass hide them again when their item
            // is found.
            pin.setVisibility(VISIBLE);
            class_location.setVisibility(VISIBLE);

            if (event.getWorkoutBooking() != null) {

                this.bindWorkout(event, workouts, workoutMap);
                // Same lookup as bindWorkout, repeated here to get the duration: a plan booking is
                // keyed by its user workout tag, any other by its workout ID.
                Workout workout = event.getWorkoutBooking().isPlanWorkoutBooking() ? workoutMap.get(event.getWorkoutBooking().getUserWorkoutTag()) : workouts.get(event.getWorkoutBooking().getWorkoutID());
                if(workout!=null){
                    // Duration is stored on the event before its time slot text is read.
                    event.setEventDuration(workout.getDurationMinutes());
                }
                this.class_time.setText(event.getTimeSlot());

            }

            if (event.getVirtualClassBooking() != null) {


                this.bindVirtualClass(event, virtualClasses);
                VirtualClass virtualClass = virtualClasses.get(event.getVirtualClassBooking().getVirtualClassId());
                if(virtualClass!=null){
                    event.setEventDuration(virtualClass.getDurationMinutes());
                }
                this.class_time.setText(event.getTimeSlot());
                // Sets the user's own profile picture from preferences, with no_profile_image as
                // the placeholder, even when the virtual class was not found.
                Util.setRoundedPicture(preferences.profileImageUrl().get(),getContext(),imageProfile,R.dimen.dimen_45,R.drawable.no_profile_image);
            }else if (event.getClassBooking() != null ) {

                this.bindClass(event);
                // When the class ID is not in classDatabase, bindClass leaves fitnessClass null
                // and neither the duration nor the time is set here.
                if(fitnessClass!=null) {


                    event.setEventDuration(fitnessClass.getDurationMinutes());
                    String timeSlot;
                    // Without a studio name, class_time is not updated in this branch and keeps
                    // its earlier text.
                    if (fitnessClass!=null && fitnessClass.getStudioName() != null) {
                        timeSlot = event.getTimeSlot() + " " + String.format(getResources().getString(R.string.CLASS_LIST_DETAIL_STUDIO_FORMAT_ANDROID), fitnessClass.getStudioName());
                        this.class_time.setText(timeSlot);
                    }
                }
            }

            if(this.isOptionButtonVisible) {
                optionButton.setVisibility(View.VISIBLE);
            }else {
                optionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records the booking state and picks green icons for booked events and gray ones otherwise;
     * bind calls convertToDark right after, which sets these images again.
     */
    public void setBooked(boolean isBooked) {
        this.isBooked = isBooked;
        if(!isBooked) {
            clock.setImageResource(R.drawable.ic_stopwatch_icon_gray);
            pin.setImageResource(R.drawable.ic_location_icon);
        }else {
            clock.setImageResource(R.drawable.ic_stopwatch_icon_green);
            pin.setImageResource(R.drawable.ic_location_icon_green);
        }
    }

    /**
     * Does nothing when the workout is not found in the lookup its booking type selects.
     */
    private void bindWorkout(DayEvent event, SparseArray<Workout> workouts, HashMap<String, Workout> workoutMap) {

        Workout workout = event.getWorkoutBooking().isPlanWorkoutBooking() ? workoutMap.get(event.getWorkoutBooking().getUserWorkoutTag()) : workouts.get(event.getWorkoutBooking().getWorkoutID());

        if (workout != null) {
            if (event.getWorkoutBooking().isPlanWorkoutBooking()){
                workout = workoutMap.get(event.getWorkoutBooking().getUserWorkoutTag());
                // The stage tag is split on a literal double bar and its first part is the premium
                // plan tag, so "planA||stage3" gives "planA"; a tag without the separator is used
                // whole.
                String [] planStage = event.getWorkoutBooking().getRefPlanStageTag().split("\\|\\|");
                String premiumPlanTag = planStage[0];
                PremiumPlan premiumPlan = planDatabase.get(premiumPlanTag);
                // The plan's endorsement author and image fill the instructor name and picture.
                instructorNameTextView.setText(premiumPlan.getEndorsementAuthor());
                instructorNameTextView.setVisibility(View.VISIBLE);
                Util.setRoundedPicture(premiumPlan.getEndorsementAuthorImageUrl(), getContext(), imageProfile, R.dimen.dimen_45, R.drawable.no_profile_image);
            } else {
                workout = workouts.get(event.getWorkoutBooking().getWorkoutID());
                instructorNameTextView.setVisibility(View.VISIBLE);
                // Workouts without a trainer name show the MENU_MY_MEMBERSHIP string and the
                // user's own profile picture instead.
                if (!TextUtils.isEmpty(workout.getTrainerName())) {
                    instructorNameTextView.setText(workout.getTrainerName());
                    Util.setRoundedPicture(workout.getTrainerImgUrl(), getContext(), imageProfile,R.dimen.dimen_45,R.drawable.no_profile_image);
                } else {
                    instructorNameTextView.setText(getContext().getResources().getString(R.string.MENU_MY_MEMBERSHIP));
                    Util.setRoundedPicture(preferences.profileImageUrl().get(), getContext(),imageProfile,R.dimen.dimen_45,R.drawable.no_profile_image);
                }
            }

            // Suggested rows wrap the bold name in the
            // BOOKING_LIST_SUGGESTED_DETAIL_FORMAT_ANDROID template, parse it as HTML and allow
            // two lines.
            if(!event.isSuggested()) {
                class_name.setText(workout.getName());
                class_name.setVisibility(VISIBLE);
            }else {
                class_name.setVisibility(VISIBLE);
                class_name.setText(Html.fromHtml( String.format(getResources().getString(R.string.BOOKING_LIST_SUGGESTED_DETAIL_FORMAT_ANDROID), "<b>"+workout.getName()+"</b>")));
                class_name.setMaxLines(2);
            }

            // Undoes bind's default of showing the location row.
            pin.setVisibility(GONE);
            class_location.setVisibility(GONE);
        }
        }

    /**
     * Does nothing when virtualClasses has no entry for the booking's ID; otherwise it fills the
     * name, and hides the instructor line when the class has no instructor name.
     */
    private void bindVirtualClass(DayEvent event, SparseArray<VirtualClass> virtualClasses) {

        if (virtualClasses.get(event.getVirtualClassBooking().getVirtualClassId())!=null){
            VirtualClass virtualClass = virtualClasses.get(event
                    .getVirtualClassBooking().getVirtualClassId());

            if(!event.isSuggested()) {
                class_name.setText(virtualClass.getClassName());
                class_name.setVisibility(VISIBLE);
            }else {
                class_name.setVisibility(VISIBLE);
                class_name.setText(Html.fromHtml(String.format(getResources().getString(R.string.BOOKING_LIST_SUGGESTED_DETAIL_FORMAT_ANDROID), "<b>" + virtualClass.getClassName() + "</b>")));
                class_name.setMaxLines(2);
            }

            if (virtualClass!=null && !TextUtils.isEmpty(virtualClass.getInstructor())){

                instructorNameTextView.setText(virtualClass.getInstructor());
                instructorNameTextView.setVisibility(View.VISIBLE);

            }else {

                instructorNameTextView.setVisibility(View.GONE);

            }
            pin.setVisibility(GONE);
            class_location.setVisibility(GONE);
        }
    }

    /**
     * Looks the class up by fitness class ID and stores it in fitnessClass for bind and
     * setSubTitle; nothing else happens when it is absent. Class type and club tags are turned
     * into display names through their databases, and the raw tag is kept when a lookup returns
     * null.
     */
    private void bindClass(DayEvent event) {

        fitnessClass = classDatabase.get(event.getClassBooking().getFitnessClassId());

        if (fitnessClass != null) {
            {
                String classname =event.getClassBooking()
                        .getClassTypeTag();
                if(classname != null && !classname.isEmpty()) {
                    ClassType type = classtypeDatabase.get( event.getClassBooking().getClassTypeTag() );
                    if(type != null) {
                        classname = type.getName();
                    }
                }

                String clubName = event.getClassBooking().getClubTag();
                if(clubName != null && !clubName.isEmpty()) {
                    Club club = clubDatabase.get( event.getClassBooking().getClubTag() );
                    if(club != null) {
                        clubName = club.getClubName();
                    }
                }

                class_name.setVisibility(VISIBLE);

                if(!event.isSuggested()) {
                    class_name.setText(classname);
                }else {
                    // Inside this block fitnessClass is non-null, so the instructor template is
                    // the one chosen, with both the class name and the instructor in bold.
                    String stringToDisplay = fitnessClass == null ? String.format(getResources().getString(R.string.BOOKING_LIST_SUGGESTED_DETAIL_FORMAT_ANDROID),
                            "<b>" + classname + "</b>")
                            : String.format(getResources().getString(R.string.BOOKING_LIST_SUGGESTED_DETAIL_INSTRUCTOR_FORMAT_ANDROID),
                            "<b>" + classname + "</b>", "<b>" + fitnessClass.getInstructorName() + "</b>");
                    // setSubTitle adds the booking and fee icons after the parsed text.
                    class_name.setText(setSubTitle(stringToDisplay));
                    class_name.setMaxLines(2);
                }

                if (fitnessClass != null && !TextUtils.isEmpty(fitnessClass.getInstructorName())) {
                    instructorNameTextView.setText(fitnessClass.getInstructorName());
                    instructorNameTextView.setVisibility(View.VISIBLE);
                } else {
                    instructorNameTextView.setVisibility(View.GONE);
                }
                // A null club tag is concatenated as the word null.
                class_location.setText(Html.fromHtml("<b>" + clubName + "</b>"));

                pin.setVisibility(VISIBLE);
                class_location.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Parses the HTML text into spans, then appends a tinted booking icon, a fee icon, or both,
     * each as an ImageSpan laid over a placeholder word so the icon is drawn in place of that
     * text. Needs fitnessClass to be non-null; bindClass calls it only after its lookup succeeds.
     */
    SpannableStringBuilder setSubTitle(String text) {
        CharSequence subText = Html.fromHtml(text);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(subText);

        if (fitnessClass.isBookingRequired()) {
            String placeholder = "[booking_icon]";
            builder.append(" ").append(placeholder);
            Drawable booking_icon = getResources().getDrawable(R.drawable.booking_icon);
            booking_icon.setColorFilter(getResources().getColor(R.color.intro_hint), PorterDuff.Mode.SRC_ATOP);
            // An ImageSpan draws its drawable within the drawable's bounds, so the intrinsic size
            // is set here; SRC_ATOP recolours only the icon's opaque pixels to intro_hint.
            booking_icon.setBounds(0, 0, booking_icon.getIntrinsicWidth(), booking_icon.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(booking_icon, DynamicDrawableSpan.ALIGN_BASELINE);
            // Span covers just the placeholder: for "Yoga" the builder becomes "Yoga
            // [booking_icon]", length 19, and the span runs from 19 - 14 = 5 to 19.
            builder.setSpan(span, builder.length() - placeholder.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Independent of the booking icon, so a class that needs both gets the booking icon first
        // and then the fee icon.
        if (fitnessClass.isFeeRequired()) {
            String placeholder2 = "[class_icon]";
            builder.append(" ").append(placeholder2);
            Drawable booking_icon = getResources().getDrawable(R.drawable.fee_icon);
            booking_icon.setColorFilter(getResources().getColor(R.color.intro_hint), PorterDuff.Mode.SRC_ATOP);
            booking_icon.setBounds(0, 0, booking_icon.getIntrinsicWidth(), booking_icon.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(booking_icon, DynamicDrawableSpan.ALIGN_BASELINE);
            builder.setSpan(span, builder.length() - placeholder2.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Applies one of three styles: suggested rows get white text and icons on the green
     * background, lapsed rows get pale text on the week_gone colour, and all other rows get gray
     * text on the background colour with green icons. Suggested takes precedence, so a suggested
     * event that has ended still gets the green style.
     */
    public void convertToDark (boolean isDark,boolean isSuggested) {

        if(isSuggested){

            class_name.setTextColor(white);
            class_location.setTextColor(white);
            class_time.setTextColor(white);
            instructorNameTextView.setTextColor(white);
            clock.setImageResource(R.drawable.ic_time_icon_white);
            pin.setImageResource(R.drawable.ic_club_icon_white);
            frame.setBackgroundColor(futureColor);
            optionButton.setIconColor(white);

        }else if (isDark) {
            class_name.setTextColor(pale);
            class_location.setTextColor(pale);
            class_time.setTextColor(pale);
            instructorNameTextView.setTextColor(pale);
            clock.setImageResource(R.drawable.ic_stopwatch_icon_gray);
            pin.setImageResource(R.drawable.ic_location_icon);

            frame.setBackgroundColor(black);
            optionButton.setIconColor(white);

        } else {
            class_name.setTextColor(gray);
            class_time.setTextColor(gray_opacity_50);
            class_location.setTextColor(gray_opacity_50);
            instructorNameTextView.setTextColor(black);
            frame.setBackgroundColor(white);
            clock.setImageResource(R.drawable.ic_stopwatch_icon_green);
            pin.setImageResource(R.drawable.ic_location_icon_green);
            optionButton.setIconColor(gray_opacity_50);
        }

    }
}
