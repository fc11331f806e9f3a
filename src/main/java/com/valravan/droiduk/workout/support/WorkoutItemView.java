/*
 * Renders one workout row in a workout list and posts favourite-change events. The constructors
 * fix the row's mode (my-workouts view, plan, log) and build a date formatter. bind then fills the
 * row from a Workout: thumbnail, new and premium tags, favourite button, title, duration or timed
 * marker, description, levels, calories and the goal/date label. Clicking the favourite button
 * posts a ChangeFavouriteEvent on the default EventBus. The event's direction depends on whether
 * the workout counted as the user's own when the row was bound.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.enums.TrainingStyleEnum;
import com.valravan.droiduk.support.enums.WorkoutTypeEnum;
import com.valravan.droiduk.support.events.ChangeFavouriteEvent;
import com.valravan.droiduk.support.models.Workout;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EViewGroup(R.layout.list_item_workouts)

public class WorkoutItemView extends LinearLayout {
    @ViewById
    TextView workout_details;
    @ViewById
    ImageView customfit_icon;
    @ViewById
    ImageButton favourite_option;
    @ViewById
    TextView list_item_title;
    @ViewById
    TextView tag_new;
    @ViewById
    TextView tag_premium;
    @ViewById
    ImageView list_item_icon;
    @ViewById
    FrameLayout list_item_frame;
    @ViewById
    ImageView time_image;
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface db;
    @ViewById
    TextView calorie_value;
    @ViewById
    TextView time_value;
    @ViewById
    RelativeLayout calorie_parameter;
    @ViewById
    TextView skill_value;
    @ViewById
    TextView intensity_value;
    /**
     * Built from Util's printable date pattern; formats last-modified dates in the goal label.
     */
    DateTimeFormatter fmt;
    @ViewById
    TextView fitness_goal_label;
    /**
     * Set once in the constructor. It switches the favourite button to a delete icon and enables
     * the goal/date label.
     */
    boolean myWorkoutView;
    boolean isPlan;
    boolean isLogWorkout;
    private Context mContext;
    private Workout obj;
    /**
     * Set only by the five-argument constructor; bind decides the calorie text from its own
     * parameter instead.
     */
    boolean isLifeStyleTrackingSetupSkipped;


    public WorkoutItemView(Context context, boolean myWorkoutView, boolean isPlan, boolean isLogWorkout) {
        super(context);

        mContext = context;
        fmt = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
        this.myWorkoutView = myWorkoutView;
        this.isPlan = isPlan;
        this.isLogWorkout = isLogWorkout;
    }

    /**
     * Same as the four-argument constructor, plus the lifestyle-tracking flag.
     */
    public WorkoutItemView(Context context, boolean myWorkoutView,boolean isLifeStyleTrackingSetupSkipped, boolean isPlan, boolean isLogWorkout) {
        super(context);

        this.isLifeStyleTrackingSetupSkipped  = isLifeStyleTrackingSetupSkipped;
        mContext = context;
        fmt = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
        this.myWorkoutView = myWorkoutView;
        this.isPlan = isPlan;
        this.isLogWorkout = isLogWorkout;
    }

    /**
     * Does nothing when obj is null.
     */
    public void bind(final Workout obj, String viewType, boolean isLifeStyleTrackingSetupSkipped) {
        this.obj = obj;
        if (this.obj != null) {
            // Thumbnail mode is chosen by comparing viewType, ignoring case, with the
            // MENU_SECTION_THUMBNAIL_VIEW string.
            if (viewType.equalsIgnoreCase(mContext.getString(R.string.MENU_SECTION_THUMBNAIL_VIEW))) {
                list_item_frame.setVisibility(VISIBLE);
                if (this.obj.getImageUrl() != null && !this.obj.getImageUrl().isEmpty()) {
                    // Requests an image sized to the screen width. Example: on a screen 1080
                    // pixels wide, the URL becomes the trimmed image URL followed by ?width=1080.
                    String dimen = "?width=" + Integer.toString(getResources().getDisplayMetrics().widthPixels);
                    ValraVanHelpers.getImageLoader().displayImage(this.obj.getImageUrl().trim() + dimen, list_item_icon);
                } else {
                    list_item_icon.setImageResource(R.drawable.workout_thumb);
                }
            } else {
                list_item_frame.setVisibility(GONE);
            }

            // Counts whole days from the creation date to now. Fewer than 7 shows the new tag, so
            // a workout created 6 days and 23 hours ago still counts as new.
            int days = Days.daysBetween(ValraVanHelpers.parseStringToDate(obj.getCreationDate()), new DateTime()).getDays();
            if (days < 7) {
                tag_new.setVisibility(VISIBLE);
            } else {
                tag_new.setVisibility(GONE);
            }
            boolean isMyWorkout = false;
            // A non-zero id alone is enough to treat the workout as the user's own.
            if (obj.getId() != 0 || obj.isMyWorkout()) {
                isMyWorkout = true;
            }
            // In the my-workouts view the button becomes a delete icon, or is hidden for plans and
            // logged workouts. Elsewhere it shows a dash for the user's own workouts and a plus
            // for others.
            if (myWorkoutView) {
                if (isPlan || isLogWorkout) {
                    favourite_option.setVisibility(GONE);
                } else {
                    favourite_option.setImageResource(R.drawable.ic_delete_icon);
                }
            } else {
                if (isMyWorkout) {
                    favourite_option.setImageResource(R.drawable.workout_dash);
                } else {
                    favourite_option.setImageResource(R.drawable.workout_plus);
                }
            }
            if (obj.isPremium()) tag_premium.setVisibility(VISIBLE);
            else tag_premium.setVisibility(GONE);
            // Copied into a final local so the click listener sees the value from bind time.
            final boolean wasMyWorkout = isMyWorkout;
            favourite_option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second event argument is false for the user's own workouts and true
                    // otherwise; the third is always true.
                    if (wasMyWorkout) {

                        EventBus.getDefault().post(new ChangeFavouriteEvent(obj, false, true));

                    } else {

                        EventBus.getDefault().post(new ChangeFavouriteEvent(obj, true, true));

                    }
                }
            });

            workout_details.setVisibility(View.VISIBLE);
            if (this.obj.getName() != null)
                list_item_title.setText(obj.getName().trim());
            String detail = "";
            // Timed workouts hide calorie_parameter and the duration text and show time_image;
            // untimed workouts show the duration in minutes.
            if (obj.isTimed()) {
                calorie_parameter.setVisibility(GONE);
                time_image.setVisibility(VISIBLE);
                time_value.setVisibility(GONE);
            } else {
                calorie_parameter.setVisibility(VISIBLE);
                time_image.setVisibility(GONE);
                time_value.setVisibility(VISIBLE);
                time_value.setText(obj.getDurationMinutes() + "");
            }
            if (obj.getFitnessLabel() != null) {
                intensity_value.setText("5");
            }
            if (obj.getTrainingLabel() != null) {
                skill_value.setText("2");

            }

            String primaryFitnessGoal = WorkoutTypeEnum.
                    getWorkoutLabel(mContext, obj.getPrimaryFitnessGoal());

            String traininglabel = TrainingStyleEnum.getTrainingLabel(mContext, obj.getTrainingStyle());
            int duration = obj.getDurationMinutes();
            if (obj.getDescription() != null) {
                detail = detail + obj.getDescription();
            }
            if (myWorkoutView) {
                // Creation type 0 shows the goal label, the training style label and the formatted
                // last-modified date, joined by " / "; other types show only the date.
                if (obj.getWorkoutCreationType() == 0) {
                    fitness_goal_label.setText(primaryFitnessGoal + " / " + traininglabel + " / " + fmt.print(ValraVanHelpers.parseStringToDate(obj.getLastModifiedDate())));
                } else
                    fitness_goal_label.setText(fmt.print(ValraVanHelpers.parseStringToDate(obj.getLastModifiedDate())));
            } else {
                fitness_goal_label.setVisibility(View.GONE);
            }
            // The custom-fit icon appears only for creation type 0 and is tinted red with
            // SRC_ATOP.
            customfit_icon.setVisibility(obj.getWorkoutCreationType() == 0 ? VISIBLE : GONE);
            customfit_icon.setColorFilter(getContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            // The description is read as HTML; with no description, an empty string is set.
            workout_details.setText(Html.fromHtml(detail));
            intensity_value.setText(obj.getIntensityLevel() + "");
            skill_value.setText(obj.getSkillLevel() + "");
            // Uses the bind parameter, not the field of the same name; when it is true, the
            // calorie value shows a dash.
            if(isLifeStyleTrackingSetupSkipped){
                calorie_value.setText("-");
            }else {
                calorie_value.setText(obj.getCalorieBurn() + "");
            }
        }

    }
}
