/*
 * Gives exercise option menus two actions, opening the step-by-step screen or playing the exercise
 * video. Each action posts an analytics event with the exercise name and then calls dismissMe.
 */
package com.valravan.droiduk.exercise.fragments;

import android.content.Intent;
import android.text.TextUtils;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ExerciseStepsActivity_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.Exercise;

import de.greenrobot.event.EventBus;

public class BaseExerciseOptionsFragment extends OptionsFragment {

	public void loadSteps(Exercise exercise) {

		Intent intent = ExerciseStepsActivity_.intent(getActivity()).get();
		// The steps screen gets only the exercise tag, under the "exerciseTag" extra, not the
		// exercise object.
		intent.putExtra("exerciseTag", exercise.getTag());
		((CoreActivity) getActivity()).startActivity(intent);
		((CoreActivity) getActivity()).usePopInTranstion();


		EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_instructions), exercise.getName()));

		dismissMe();
	}

	public void watchVideo(Exercise exercise) {
		EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_video), exercise.getName()));
		// The analytics event above is posted before this check. A non-empty video URI wins over
		// the Vimeo URI. If both are null or empty, nothing plays, but dismissMe still runs.
		if (!TextUtils.isEmpty(exercise.getVideoUri()) ) {
			Util.watchVideo(exercise.getName(),exercise.getVideoUri(), getActivity());
		} else if ( exercise.getVimeoUri() != null && !exercise.getVimeoUri().isEmpty()){
			Util.watchVimeo(getActivity(), exercise.getVimeoUri());

		}
		dismissMe();

	}



}
