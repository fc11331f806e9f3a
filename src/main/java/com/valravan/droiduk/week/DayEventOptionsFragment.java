/*
 * Shows an options sheet for one planner day event, which may hold a workout booking, a virtual
 * class booking or a class booking, and sends each button to a follow-up screen. setup runs once
 * the views are bound. It resolves the workout or virtual class into fields that rate() reuses
 * later, sets the title, and chooses which buttons to show from whether the event has ended or is
 * only suggested. The click handlers start activities for result with request code 999 and then
 * dismiss the sheet. Favourite classes are kept as one comma-delimited preference string that
 * setup and toggleFavourites both parse.
 */
package com.valravan.droiduk.week;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.LogClassActivity_;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.perform.WorkoutCompleteActivity_;
import com.valravan.droiduk.perform.WorkoutCompleteV2Activity_;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.valravan.droiduk.virtualclasses.VirtualClassCompleteActivity_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.springframework.util.StringUtils;

@EFragment(R.layout.week_share_sheet)
public class DayEventOptionsFragment extends OptionsFragment {

    @ViewById(R.id.add_to_favourites)
    Button button_favourites;
    @ViewById(R.id.planner_add)
    Button button_add;
    @ViewById(R.id.planner_rate)
    Button planner_rate;
    @ViewById(R.id.planner_remove)
    Button button_remove;

    @FragmentArg
    DayEvent event;

    @FragmentArg
    protected int planId;
    @FragmentArg
    protected PremiumPlanStage stage;
    @FragmentArg
    protected int position;
    @FragmentArg
    protected boolean update;
    @FragmentArg
    protected boolean isPlan;
    @Pref
    ValraVanPreferences_ preferences;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDB;
    @Bean(VirtualClassDatabase.class)
    VirtualClassDatabaseInterface virtualClassDB;
    @Bean
    ClasstypeDatabase classDB;
    @Bean
    ClassDatabase timetableDB;
    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDB;

    @StringRes(R.string.BOOKING_LIST_LOG_CLASS)
    String rate_class;
    @StringRes(R.string.CF_LOG_WORKOUT)
    String rate_workout;
    @StringRes(R.string.BOOKING_LIST_LOG_CLASS)
    String rate_virtual_class;

    /**
     * Filled in by setup only while showTitle is true, so it stays null when the title is hidden.
     * rate() needs this workout to build a workout result.
     */
    Workout workout;
    VirtualClass virtualClass;

    @AfterViews
    void setup() {

        // The branches are checked in order: workout booking, then virtual class booking, then
        // class booking. An event that holds more than one booking type is handled as the first
        // one that matches.
        if (showTitle) {
            if (event.getWorkoutBooking() != null) {
                button_favourites.setVisibility(View.GONE);
                // A plan stage supplies its own workout details, so the workout database is not
                // used on this path.
                if (stage != null) {
                    try {
                        // position is 1-based: position 1 reads stage detail index 0. The list
                        // holds PremiumPlanWorkoutDetail entries.
                        workout = stage.getStageDetail().get(position - 1).getUserWorkout();
                    } catch (NullPointerException e) {
                        // the stage has no workout for this position
                    }
                } else {
                    // Without a stage, the workout is loaded by the id stored on the booking and
                    // may be null if the database has no match.
                    workout = workoutDB.get(event.getWorkoutBooking().getWorkoutID());
                }
                if (workout != null) {
                    setTitle(workout.getName());
                }
            } else if (event.getVirtualClassBooking() != null) {
                button_favourites.setVisibility(View.GONE);
                virtualClass = virtualClassDB.get(event.getVirtualClassBooking().getVirtualClassId());
                if (virtualClass != null) {
                    setTitle(virtualClass.getClassName());
                }
            } else if (event.getClassBooking() != null) {
                // The preference is split on commas, so "yoga,spin" becomes the set {yoga, spin}.
                // The button's icon and label then show whether this class type tag is already a
                // favourite.
                Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteClasses().get());

                if (favourites.contains(event.getClassBooking().getClassTypeTag())) {
                    button_favourites.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.favorite), null, null, null);
                    button_favourites.setText(R.string.CF_REMOVE_FROM_FAVOURITES);
                } else {
                    button_favourites.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.unfav), null, null, null);
                    button_favourites.setText(R.string.CLASS_TYPE_LIST_ADD_FAVOURITES);
                }

                // Only this branch makes the favourites button visible; workout and virtual class
                // bookings hide it.
                button_favourites.setVisibility(View.VISIBLE);
                ClassType type = classDB.get(event.getClassBooking().getClassTypeTag());
                if (type != null) {
                    setTitle(type.getName());
                }
            }
        }

        button_remove.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.delete_copy_2), null, null, null);

        // An event counts as past when its end time in epoch milliseconds is earlier than the
        // current time. rate() repeats this same test when it is clicked.
        boolean eventInPast = event.getEventEndTime() < DateTime.now().getMillis();

        if (eventInPast) {
            // The colour filter is cleared first, so the tick starts untinted. It is tinted grey
            // below only for a timed workout.
            Drawable mDrawable = getOptionIcon(R.drawable.tick_copy);
            mDrawable.clearColorFilter();
            planner_rate.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);

            if (event.getWorkoutBooking() != null) {
                planner_rate.setText(rate_workout);
                // A timed workout cannot be logged from this sheet: the rate button is disabled,
                // and its icon and text are greyed.
                if (workout != null && workout.isTimed()) {
                    planner_rate.setEnabled(false);
                    mDrawable.setColorFilter(getResources().getColor(R.color.disabled_gray), PorterDuff.Mode.SRC_IN);
                    planner_rate.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                    planner_rate.setTextColor(getResources().getColor(R.color.disabled_gray));
                }

            } else if (event.getVirtualClassBooking() != null) {
                planner_rate.setText(rate_virtual_class);
            } else {
                planner_rate.setText(rate_class);
            }

            // A past event cannot be added again, and remove is relabelled as "did not do".
            button_add.setVisibility(View.GONE);
            button_remove.setText(R.string.BOOKING_LIST_DID_NOT_DO_CLASS);
        } else if (event.isSuggested()) {
            button_add.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.add_copy_2), null, null, null);
            planner_rate.setVisibility(View.GONE);
        } else {
            planner_rate.setVisibility(View.GONE);
            button_add.setVisibility(View.GONE);
        }
    }

    @Click(R.id.add_to_favourites)
    void toggleFavourites() {
        // The toggle parses the stored string, flips this tag's membership and writes the set back
        // joined with commas. For example, removing spin from "yoga,spin" stores "yoga".
        Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteClasses().get());
        // Needs a class booking; setup makes this button visible only for class bookings.
        String classTag = event.getClassBooking().getClassTypeTag();

        if (favourites.contains(classTag)) {
            favourites.remove(classTag);
        } else {
            favourites.add(classTag);
        }

        preferences.favouriteClasses().put(StringUtils.collectionToCommaDelimitedString(favourites));
        dismissMe();
    }

    @Click(R.id.planner_add)
    void add() {

        // A click on an event that is not suggested does nothing and leaves the sheet open.
        if (event.isSuggested()) {
            Intent i = BookActivity_.intent(getActivity()).get();
            i.putExtra("planId", planId);
            i.putExtra("position", position);
            i.putExtra("dayEventId", event.getId());
            i.putExtra("isPlan", isPlan);
            startActivityForResult(i, 999);
            dismissMe();
        }
    }

    @Click(R.id.planner_rate)
    void rate() {
        // The click is ignored unless the event has already ended at the moment of the click.
        if (event.getEventEndTime() < DateTime.now().getMillis()) {
            Intent i = null;

            // If a workout booking has no resolved workout, this branch is skipped and the later
            // branches are tried. With no virtual class or class booking, that ends in the
            // rate-class fallback.
            if (event.getWorkoutBooking() != null && workout != null) {
                // The completed date is set to the event's end time rather than to now.
                WorkoutResult result = workout.generateWorkoutResult(null, false);
                result.setCompletedDate(ValraVanHelpers.parseDateToString(new DateTime(event.getEventEndTime())));
                String refPlanStageTag = event.getWorkoutBooking().getRefPlanStageTag();
                // A plan stage tag containing "||" selects the V2 completion screen, which is
                // keyed by plan id and position. Any other tag uses the event id.
                if (!TextUtils.isEmpty(refPlanStageTag) && refPlanStageTag.contains("||")) {
                    i = WorkoutCompleteV2Activity_.intent(getActivity()).workoutResult(result).isPerformed(true).planId(planId).workoutPosition(position).get();
                } else {
                    i = WorkoutCompleteActivity_.intent(getActivity()).workoutResult(result).eventId(event.getId()).get();
                }
            } else if (event.getVirtualClassBooking() != null) {
                WorkoutResult result = virtualClass.generateWorkoutResult();
                result.setCompletedDate(ValraVanHelpers.parseDateToString(new DateTime(event.getEventEndTime())));
                i = VirtualClassCompleteActivity_.intent(getActivity()).workoutResult(result).eventId(event.getId()).get();
            } else if (event.getClassBooking() != null) {
                // The class is found by its type tag plus its UTC start time. Club and class type
                // are filled in from their databases when they are missing.
                FitnessClass fitnessClass = timetableDB.findByTimeslot(event.getClassBooking().getClassTypeTag(),
                        ValraVanHelpers.parseStringToDate(event.getClassBooking().getClassStartTimeUtc()));

                if (fitnessClass.getClub() == null) {
                    fitnessClass.setClub(clubDB.get(fitnessClass.getClubTag()));
                }

                if (fitnessClass.getClassType() == null) {
                    fitnessClass.setClassType(classDB.get(fitnessClass.getClassTypeTag()));
                }

                i = new Intent(LogClassActivity_.intent(getActivity())
                        .fitnessClass(fitnessClass)
                        .selectedDay(new DateTime(event.getEventEndTime()))
                        .eventId(event.getId()).get());
            } else {
                // Reached when no booking branch matched, including a workout booking whose
                // workout could not be resolved.
                i = RateClassActivity_.intent(this).get();
                i.putExtra("eventId", event.getId());
            }
            // When a target fragment is set, it starts the activity, so request code 999 comes
            // back to that fragment's onActivityResult.
            if (getTargetFragment() == null) {
                startActivityForResult(i, 999);
            } else {
                getTargetFragment().startActivityForResult(i, 999);
            }

            dismissMe();
        }
    }

    @Click(R.id.planner_remove)
    void remove() {
        // Remove is offered in every state. It passes the event id and the plan context on to the
        // cancel screen.
        Intent i = CancelActivity_.intent(getActivity()).get();
        i.putExtra("dayEventId", event.getId());
        i.putExtra("planId", planId);
        i.putExtra("isPlan", isPlan);
        i.putExtra("position", position);
        startActivityForResult(i, 999);
        dismissMe();
    }
}
