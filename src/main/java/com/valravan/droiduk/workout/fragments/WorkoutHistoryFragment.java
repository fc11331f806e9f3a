/*
 * Shows how many saved results a workout has and opens the full history screen. setup counts the
 * workout's results from WorkoutResultDatabase once the views are bound. The details click passes
 * the workout's id to the history activity.
 */
package com.valravan.droiduk.workout.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.workout.WorkoutHistoryActivity_;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.workout_history_info)
public class WorkoutHistoryFragment extends Fragment {

	@FragmentArg
	Workout workout;

	@Bean
	WorkoutResultDatabase workoutDatabase;

	@ViewById(R.id.history_value)
	TextView history_value;

	@AfterViews
	void setup() {
		// The count is set only here, once views bind; for three stored results the label shows
		// "3".
		List<WorkoutResult> workoutResults = workoutDatabase.getWorkoutResults(workout);
		history_value.setText(String.valueOf(workoutResults.size()));
	}

	@Click(R.id.workout_view_details)
	void viewHistory() {
		Intent historyIntent = WorkoutHistoryActivity_.intent(getActivity()).get();
		// The workout is passed by id under the extra key "workoutID", and the slide-in transition
		// is requested after startActivity.
		historyIntent.putExtra("workoutID", workout.getId());
		startActivity(historyIntent);
		((CoreActivity) getActivity()).useSlideInTransition();
	}
}
