/*
 * Shows a rating dialog in which the rate_class layout's two rows of radio buttons act as one
 * single-choice group, the chosen label can be shared as text, and the close button hides the
 * dialog. setup attaches one listener to every radio button, and getCheckedValue reads the choice
 * that shareWithFriends formats into the share text. Two createWorkoutResult overloads build and
 * save a WorkoutResult, one from a workout booking and one from a class booking with its fitness
 * class.
 */
package com.valravan.droiduk.week;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrolin.fontify.RadioButton;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;

@EFragment(R.layout.rate_class)
public class RatingFragment
		extends DialogFragment
{
	@ViewById(R.id.radioItems_1)
	protected LinearLayout radioItems1;
	@ViewById(R.id.radioItems_2)
	protected LinearLayout radioItems2;
	@ViewById(R.id.share_with_friends)
	protected Button share_with_friends;
	@ViewById(R.id.class_not_attended)
	protected Button class_not_attended;
	@ViewById(R.id.menu_title)
	protected TextView title;
	@ViewById(R.id.menu_close_button)
	protected ImageButton menu_close_button;
	@ViewById(R.id.menu_done_button)
	protected ImageButton menu_done_button;
	@StringRes(R.string.BOOKING_RATE_SHARE_TEXT_ANDROID)
	protected String share_message;
	@StringRes(R.string.booking_rate_message)
	protected String booking_rate_message;
	@Pref
	protected ValraVanPreferences_ preferences;
	@ColorRes(R.color.green)
	protected int green;
	/**
	 * Fills the first placeholder of share_message in shareWithFriends; the checked label fills
	 * the second.
	 */
	protected String shareSubject;

	@AfterViews
	protected void setup()
	{
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
		menu_close_button.setVisibility(ImageButton.VISIBLE);
		// One shared listener: clicking any child of either row unchecks every child of both rows
		// and checks the clicked one, so the two LinearLayouts behave as a single radio group.
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				clearRadioSelections(v);
			}
		};
		for (int i = 0; i < radioItems1.getChildCount(); i++)
		{
			radioItems1.getChildAt(i).setOnClickListener(listener);
		}
		for (int i = 0; i < radioItems2.getChildCount(); i++)
		{
			radioItems2.getChildAt(i).setOnClickListener(listener);
		}
	}

	@Click(R.id.menu_close_button)
	protected void closeDialog()
	{
		// hide() leaves the dialog and this fragment in place, so the dialog can be shown again.
		getDialog().hide();
	}

	/**
	 * Scans row 1 before row 2 and returns the first checked button's text, or an empty string
	 * when nothing is checked; every child must be a RadioButton or the cast throws
	 * ClassCastException.
	 */
	public String getCheckedValue() {
		for (int i = 0; i < radioItems1.getChildCount(); i++)
		{
			com.selrolin.fontify.RadioButton item = (com.selrolin.fontify.RadioButton) radioItems1.getChildAt(i);
			if (item.isChecked())
			{
				return item.getText().toString();
			}
		}
		for (int i = 0; i < radioItems2.getChildCount(); i++)
		{
			com.selrolin.fontify.RadioButton item = (com.selrolin.fontify.RadioButton) radioItems2.getChildAt(i);
			if (item.isChecked())
			{
				return item.getText().toString();
			}
		}
		return "";
	}

	@Click(R.id.share_with_friends)
	protected void shareWithFriends()
	{
		// Lowercased before use, so a label "Great" is shared as "great"; an empty result means no
		// choice was made.
		String checked = getCheckedValue().toLowerCase();
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		if (checked.isEmpty())
		{
			// Without a choice nothing is shared; only a toast showing booking_rate_message
			// appears.
			Toast.makeText(getActivity(), booking_rate_message, Toast.LENGTH_LONG)
					.show();
		} else
		{
			// share_message takes two arguments in this order: shareSubject, then the checked
			// label.
			String text = String.format(share_message, shareSubject, checked);
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(shareIntent, getString(R.string.BOOKING_CREATED_SHARE)));
		}
	}

	/**
	 * Unchecks every button in both rows, then checks v; v must be a RadioButton.
	 */
	public void clearRadioSelections(View v)
	{
		com.selrolin.fontify.RadioButton selected = (com.selrolin.fontify.RadioButton) v;
		for (int i = 0; i < radioItems1.getChildCount(); i++)
		{
			com.selrolin.fontify.RadioButton item = (com.selrolin.fontify.RadioButton) radioItems1.getChildAt(i);
			item.setChecked(false);
		}
		for (int i = 0; i < radioItems2.getChildCount(); i++)
		{
			com.selrolin.fontify.RadioButton item = (com.selrolin.fontify.RadioButton) radioItems2.getChildAt(i);
			item.setChecked(false);
		}
		selected.setChecked(true);
	}

	protected WorkoutResult createWorkoutResult(WorkoutBooking booking)
	{
		WorkoutDatabaseInterface workoutDB = WorkoutDatabase_.getInstance_(getActivity());

		// When the lookup yields null, nothing is generated or saved and null is returned.
		Workout w = workoutDB.get(booking.getWorkoutID());

		WorkoutResult result = null;

		if (w != null)
		{
			// Saved only when generation yields a result; otherwise null is returned.
			result = w.generateWorkoutResult(null, false);
			if(result != null)
			workoutDB.saveWorkoutResult(result);
		}

		return result;
	}

	protected WorkoutResult createWorkoutResult(ClassBooking classBooking, FitnessClass fitnessClass)
	{
		ClasstypeDatabase classDB = ClasstypeDatabase_.getInstance_(getActivity());
		WorkoutDatabaseInterface workoutDB = WorkoutDatabase_.getInstance_(getActivity());

		int durationMin = fitnessClass.getDurationMinutes();

		WorkoutResult workoutResult = null;

		// A result is built only when the duration is positive, the booking has a non-empty class
		// type tag and that tag resolves to a ClassType; in any other case nothing is saved and
		// null is returned.
		if (durationMin > 0)
		{
			if (classBooking.getClassTypeTag() != null && !classBooking.getClassTypeTag().isEmpty())
			{
				ClassType type = classDB.get(classBooking.getClassTypeTag());
				if (type != null)
				{
					workoutResult = new WorkoutResult();
					// The name comes from the fitness class's own ClassType, while image,
					// description and goals come from the type looked up by the booking's tag.
					workoutResult.setWorkoutName(fitnessClass.getClassType().getName());
					workoutResult.setCompletedDate(classBooking.getClassStartTimeUtc());
					workoutResult.setUserWorkoutTag(classBooking.getClassTypeTag());
					workoutResult.setTrackingResult(EnvironmentConfiguration.CLASS_TRACKING_TYPE);
					workoutResult.setClassCommitmentTag(classBooking.getTag());
					workoutResult.setDurationMinutes(durationMin);
					// Seconds are derived from minutes: 45 minutes gives 2700 seconds.
					workoutResult.setDurationSeconds(durationMin * 60);
					workoutResult.setPrimaryGoal(type.getPrimaryFitnessGoal());
					workoutResult.setImageUrl(type.getImageUri());
					workoutResult.setWorkoutDescription(type.getDescription());

					// Only the first secondary goal is kept; a null or empty list leaves it unset.
					if (type.getSecondaryFitnessGoals() != null && type.getSecondaryFitnessGoals().size() > 0)
					{
						workoutResult.setSecondaryGoal(type.getSecondaryFitnessGoals().get(0));
					}

					DateTime now = new DateTime();
					workoutResult.setCreatedDate(ValraVanHelpers.parseDateToString(now));
				}
			}

			if    (workoutResult != null)
			{
				// Mood is copied only when the booking has one, so a null mood leaves the result's
				// value untouched.
				if (classBooking.getMood() != null)
				{
					workoutResult.setMood(classBooking.getMood());
				}
				workoutDB.saveWorkoutResult(workoutResult);
			}
		}


		return workoutResult;

	}
}
