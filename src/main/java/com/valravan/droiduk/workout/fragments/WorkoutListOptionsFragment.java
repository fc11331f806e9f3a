/*
 * Option sheet for the workout list that offers to create a workout, generate one, or open help,
 * and closes itself after each choice. Create and help launch FragmentHolderActivity_ with extras
 * that select the screen to show. Generate hands the work to the host activity on a background
 * thread.
 */
package com.valravan.droiduk.workout.fragments;

import android.content.Intent;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.help.HelpFragment;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.workout_option_sheet)
public class WorkoutListOptionsFragment extends OptionsFragment {
	@Pref
	protected ValraVanPreferences_ preferences;

	/**
	 * Stays false unless the caller's arguments carry a value.
	 */
	@FragmentArg
	boolean showWorkoutOptions = false;

	@ViewById(R.id.workout_create_option)
	Button workout_create_option;
	@ViewById(R.id.workout_generate_option)
	Button workout_generate_option;

	private String viewMode;

	@AfterViews
	void setup() {
		// Puts each icon on the left edge only and clears the other three drawable slots.
		workout_create_option.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.edit), null, null, null);
		workout_generate_option.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.generate_workout_copy), null, null, null);

	}

	@Click(R.id.workout_create_option)
	void workout_create_option() {

		Intent intent = new Intent(getActivity(), FragmentHolderActivity_.class);
		// These extras select the create screen and ask for a close button in place of the menu.
		intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_WORKOUT_CREATE_FRAGMENT);
		intent.putExtra("showMenu", false);
		intent.putExtra("showClose", true);
		startActivity(intent);
		((CoreActivity) getActivity()).useSlideInTransition();
		dismissMe();
	}

	@Click(R.id.workout_generate_option)
	void workout_generate_option() {
		generateCustomfitWorkout();
	}

	/**
	 * Runs off the main thread in the task group cancel_on_destroy, so both the host's
	 * generateCustomfit and the dismissal execute there. The host must be a CoreActivity.
	 */
	@Background(id = "cancel_on_destroy")
	void generateCustomfitWorkout() {

		((CoreActivity) getActivity()).generateCustomfit();

		dismissMe();
	}

	@Click(R.id.help)
	public void onHelpClicked() {
		// Opens the help screen on the MY_WORKOUTS topic, and the extra selects the help fragment
		// inside the holder.
		Intent intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.MY_WORKOUTS).get();
		intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_HELP_FRAGMENT);
		startActivity(intent);
		dismissMe();
	}

}
