/*
 * Renders one premium-plan workout entry into the list_item_workouts row layout. The constructor
 * records the lifestyle-tracking flag and builds a date formatter, and bind fills the child views
 * from a PremiumPlanWorkoutDetail. When the detail has no user Workout, only the detail's own
 * name, HTML description and duration are shown. Otherwise the Workout supplies the name,
 * description, duration or timer icon, intensity, skill and calories. bind relies on the @ViewById
 * fields, which the generated subclass assigns after inflation.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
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
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.Workout;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EViewGroup(R.layout.list_item_workouts)
public class WorkoutStageItemView extends LinearLayout {

	@ViewById TextView list_item_title;
	@ViewById TextView workout_details;
	@ViewById FrameLayout list_item_frame;

	@ViewById TextView time_value;
	@ViewById TextView intensity_value;
	@ViewById TextView skill_value;
	@ViewById TextView calorie_value;
	@ViewById TextView fitness_goal_label;
	@ViewById RelativeLayout calorie_parameter;
	@ViewById ImageButton favourite_option;

	@ViewById TextView tag_new;
	@ViewById TextView tag_premium;
	@ViewById ImageView time_image;
	@ViewById View parameter;

	DateTimeFormatter fmt;
	boolean isLifeStyleTrackingSetupSkipped;

	public WorkoutStageItemView(Context context, boolean isLifeStyleTrackingSetupSkipped) {
		super(context);
		this.isLifeStyleTrackingSetupSkipped = isLifeStyleTrackingSetupSkipped;
		fmt = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
	}

	/**
	 * The isLifeStyleTrackingSetupSkipped parameter shadows the field of the same name, so the
	 * caller's value for this call decides how calories are shown. A null detail returns before
	 * any view is touched, so the row keeps whatever it showed before.
	 */
	public void bind(PremiumPlanWorkoutDetail workoutDetail, boolean isLifeStyleTrackingSetupSkipped) {
		if (workoutDetail == null)
			return;

		// Both branches share this setup: the frame and favourite button are hidden, and the
		// description may wrap to any number of lines.
		list_item_frame.setVisibility(View.GONE);
		favourite_option.setVisibility(View.GONE);
		workout_details.setVisibility(View.VISIBLE);
		workout_details.setMaxLines(Integer.MAX_VALUE);
		workout_details.setPadding(0, 0, 0, 5);

		Workout workout = workoutDetail.getUserWorkout();

		// A detail without a user workout hides the whole parameter row, so only the title,
		// description and duration text remain.
		if (workout == null) {
			parameter.setVisibility(View.GONE);
			tag_new.setVisibility(View.GONE);

			// A null name leaves the title untouched, which on a reused row means the previous
			// item's title stays.
			if (workoutDetail.getName() != null)
				list_item_title.setText(workoutDetail.getName().trim());

			// Starting from an empty string means Html.fromHtml always receives a non-null value,
			// and a null description shows as empty text.
			String description = "";
			if (workoutDetail.getDescription() != null)
				description += workoutDetail.getDescription();
			workout_details.setText(Html.fromHtml(description));

			tag_premium.setVisibility(View.GONE);

			calorie_parameter.setVisibility(View.VISIBLE);
			time_image.setVisibility(View.GONE);
			time_value.setVisibility(View.VISIBLE);
			// Concatenating with "" turns the duration into its decimal text, so 30 shows as "30".
			time_value.setText("" + workoutDetail.getDurationMinutes());
		} else {
			parameter.setVisibility(View.VISIBLE);

			if (workout.getName() != null)
				list_item_title.setText(workout.getName().trim());

			String description = "";
			if (workout.getDescription() != null)
				description += workout.getDescription();
			workout_details.setText(Html.fromHtml(description));

			tag_new.setVisibility(View.GONE);
			tag_premium.setVisibility(View.GONE);

			// A timed workout shows the clock image instead of the duration text and hides the
			// calorie block. An untimed one shows the minutes.
			if (workout.isTimed()) {
				calorie_parameter.setVisibility(View.GONE);
				time_image.setVisibility(View.VISIBLE);
				time_value.setVisibility(View.GONE);
			} else {
				calorie_parameter.setVisibility(View.VISIBLE);
				time_image.setVisibility(View.GONE);
				time_value.setVisibility(View.VISIBLE);
				time_value.setText("" + workout.getDurationMinutes());
			}

			fitness_goal_label.setVisibility(View.GONE);

			intensity_value.setText("" + workout.getIntensityLevel());
			skill_value.setText("" + workout.getSkillLevel());
			// A skipped lifestyle setup shows "-" in place of the calorie figure.
			if (isLifeStyleTrackingSetupSkipped)
				calorie_value.setText("-");
			else
				calorie_value.setText("" + workout.getCalorieBurn());
		}
	}
}
