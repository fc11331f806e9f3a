/*
 * Presents the per-exercise options sheet for an exercise in a workout: favourite toggling,
 * editing a set, replacing, duplicating or removing the exercise, watching its video and opening
 * its step instructions. Inputs arrive as fragment arguments, plus a BasePerformFragment passed
 * through a setter. setup runs once the views are bound and only hides buttons, driven by those
 * flags and the workout's type. Favourite state lives in a comma-separated tag list in
 * preferences, and every change also queues an ExerciseFavouriteJob. Changes to the workout go
 * back to the host activity, which must be a WorkoutExerciseOptionActions for replace and a
 * WorkoutDetailActivity for duplicate and remove.
 */
package com.valravan.droiduk.workout.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ExerciseStepsActivity_;
import com.valravan.droiduk.perform.fragments.BasePerformFragment;
import com.valravan.droiduk.perform.support.PerformWorkoutManager;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.FavoriteUpdateEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.jobs.ExerciseFavouriteJob;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.Exercisepreference;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.WorkoutDetailActivity;
import com.valravan.droiduk.workout.support.WorkoutExerciseOptionActions;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.validator.routines.UrlValidator;
import org.springframework.util.StringUtils;

@EFragment(R.layout.workout_exercise_share_sheet)
public class WorkoutExerciseOptionsFragment extends OptionsFragment {

	/**
	 * May be null when setup runs, where each workout-based check is guarded; settings,
	 * duplicateExercise and removeExercise read it without a check.
	 */
	@FragmentArg
	Workout workout;

	@FragmentArg
	WorkoutExercise workoutExercise;

	@FragmentArg
	Exercise exercise;

	@FragmentArg
	boolean replaceable = false;

	/**
	 * Bound under the explicit key "exerciseTag" and used only as the tag of the posted
	 * FavoriteUpdateEvent; the favourites preference is keyed by exercise.getTag() instead.
	 */
	@FragmentArg("exerciseTag")
	String exerciseTag;

	/**
	 * Index into workoutExercise's sets that settings edits when previous is false; stays -1 when
	 * the argument is not supplied.
	 */
	@FragmentArg
	int completedSetsIndex = -1;

	@FragmentArg
	boolean readOnly = false;

	@FragmentArg
	boolean hideSettings = false;

	@FragmentArg
	boolean startWorkout = false;

	/**
	 * Current favourite state behind the button's label and icon; only setFavourite writes it.
	 */
	boolean isFavourite = false;

	@Pref
	ValraVanPreferences_ preferences;

	@ViewById(R.id.fav_option_button)
	Button fav_option_button;

	@ViewById(R.id.edit_settings)
	Button edit_settings;

	@ViewById(R.id.watch_video)
	Button watch_video;

	@ViewById(R.id.view_instructions)
	Button view_instructions;

	@ViewById(R.id.exercise_replace)
	Button exercise_replace;

	@ViewById(R.id.exercise_remove)
	Button exercise_remove;

	@ViewById(R.id.exercise_option_duplicate)
	Button exercise_option_duplicate;

	/**
	 * Label shown while the exercise is not a favourite, so the button names the action a tap
	 * would take; remove is shown otherwise.
	 */
	@StringRes(R.string.EXERCISE_LIST_ADD_FAVOURITES)
	String add;

	@StringRes(R.string.EXERCISE_LIST_REMOVE_FAVOURITES)
	String remove;

	/**
	 * Hides the favourite button, and lets settings check the perform manager for the rest state.
	 */
	@FragmentArg
	boolean performWorkout = false;

	/**
	 * When true, settings takes the set, exercise and workoutExercise from basePerformFragment's
	 * manager instead of from the arguments.
	 */
	@FragmentArg
	boolean previous = false;

	@FragmentArg
	boolean isChallenge = false;

	/**
	 * Not a fragment argument, so it exists only if setBasePerformFragment was called; settings
	 * uses it for previous, for the rest check and as the dialog's target.
	 */
	BasePerformFragment basePerformFragment;

	/**
	 * Snapshot of the stored favourite tags taken in setup; setFavourite parses its own fresh
	 * copy, so later toggles do not update this field.
	 */
	Set<String> favourites;

	/**
	 * Each rule only hides a button, so a later check cannot undo an earlier one; for a timed
	 * workout, replace and settings stay hidden even when hideSettings is false.
	 */
	@AfterViews
	void setup() {

		if (showTitle) {
			setTitle(exercise.getName());
		}

		if (hideSettings) {
			edit_settings.setVisibility(View.GONE);
		}

		// The video button needs a non-empty URI that UrlValidator accepts with its default
		// schemes, so a bare path with no http, https or ftp scheme hides it.
		if (exercise == null || exercise.getVideoUri() == null || exercise.getVideoUri().isEmpty() || !UrlValidator.getInstance().isValid(exercise.getVideoUri())) {
			watch_video.setVisibility(View.GONE);
		}

		if (exercise == null || exercise.getSteps() == null || exercise.getSteps().length == 0) {
			view_instructions.setVisibility(View.GONE);
		}

		if (readOnly) {
			exercise_remove.setVisibility(View.GONE);
			exercise_option_duplicate.setVisibility(View.GONE);
		}

		edit_settings.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.edit), null, null, null);
		exercise_replace.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.generate_workout_copy), null, null, null);
		exercise_remove.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.delete_copy_2), null, null, null);

		// Passing the stored state through setFavourite draws the matching label and icon; as on
		// every call, it also clears isExerciseFavSyncd and queues a favourite job.
		favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get());
		fav_option_button.setVisibility(View.VISIBLE);
		setFavourite(favourites.contains(exercise.getTag()));

		if (workout != null && (workout.isTimed() || isChallenge)) {
			exercise_replace.setVisibility(View.GONE);
			edit_settings.setVisibility(View.GONE);
		}

		// Premium workouts offer set editing only for exercises whose weight can be tracked.
		if (workout != null && workout.isPremiumType() && !exercise.canTrackWeight(getActivity())) {
			edit_settings.setVisibility(View.GONE);
		}

		// Runs after the button was made visible above, so perform and challenge sheets always end
		// without it.
		if (performWorkout || isChallenge) {
			fav_option_button.setVisibility(View.GONE);
		}
	}

	@Click(R.id.fav_option_button)
	void toggleFavourite() {
		// setFavourite updates isFavourite, so the check below and the model flag both see the new
		// state; going from favourite to not favourite posts a ListFilterEvent.
		setFavourite(!isFavourite);
		if (!isFavourite) {
			EventBus.getDefault().post(new ListFilterEvent());
		}
		dismissMe();
		// The model flag is set from isFavourite, so it matches the stored favourite set.
		exercise.setIsFavorite(isFavourite);
		triggerFavoriteUpdateEvent();
	}

	/**
	 * Parses the stored tag list into a set, adds or removes this exercise's tag and writes it
	 * back, so the preference matches isFavourite after each call. Example: stored "a,b" and tag
	 * "c" made a favourite gives a set of a, b and c. Adding queues a job carrying an
	 * Exercisepreference of user id and tag; removing queues one carrying only the tag as deleted.
	 * Both paths mark favourites as not synced.
	 */
	public void setFavourite(boolean isFavourite) {
		ValraVanApplication application = ValraVanApplication.getInstance();
		JobManager jobManager = application.getJobManager();
		this.isFavourite = isFavourite;
		Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get());

		Drawable drawable;
		if (this.isFavourite) {
			favourites.add(exercise.getTag());
			drawable = getOptionIcon(R.drawable.favorite);
			preferences.isExerciseFavSyncd().put(false);
			ExerciseFavouriteJob exerciseFavouriteJob = new ExerciseFavouriteJob();
			Exercisepreference exercisepreference = new Exercisepreference(preferences.userId().get(), exercise.getTag());
			exerciseFavouriteJob.setCreatedObject(exercisepreference);
			jobManager.addJobInBackground(exerciseFavouriteJob);
		} else {
			favourites.remove(exercise.getTag());
			drawable = getOptionIcon(R.drawable.unfav);
			preferences.isExerciseFavSyncd().put(false);
			ExerciseFavouriteJob exerciseFavouriteJob = new ExerciseFavouriteJob();
			exerciseFavouriteJob.setDeletedObject(exercise.getTag());
			jobManager.addJobInBackground(exerciseFavouriteJob);
		}
		fav_option_button.setText((!isFavourite ? add : remove));
		fav_option_button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		preferences.favouriteExercises().put(StringUtils.collectionToCommaDelimitedString(favourites));
	}

	/**
	 * Reads exercise.isFavorite(), which toggleFavourite sets just before calling this, and tags
	 * the event with the exerciseTag argument.
	 */
	protected void triggerFavoriteUpdateEvent() {
		FavoriteUpdateEvent event = new FavoriteUpdateEvent();
		event.setIsFavorite(exercise.isFavorite());
		event.setTag(exerciseTag);
		EventBus.getDefault().post(event);
	}

	/**
	 * Picks the set to edit, then decides which fields the edit dialog shows. In rest mode all
	 * three show flags stay false and restMode is true. Otherwise reps or duration shows by length
	 * type, and weight shows only if the exercise can track it.
	 */
	@Click(R.id.edit_settings)
	void settings() {
		ExerciseSet exerciseSet;
		if (previous) {
			exerciseSet = basePerformFragment.performWorkoutManager.getCurrentSet();
			exercise = basePerformFragment.getExercise();
			workoutExercise = basePerformFragment.performWorkoutManager.getWorkoutExercise();
		} else {
			// Throws for the default index of -1, so callers with previous false must supply
			// completedSetsIndex.
			exerciseSet = workoutExercise.getSets().get(completedSetsIndex);
		}

		String exerciseName = "";
		if (exercise != null) {
			exerciseName = exercise.getName();
		}
		boolean isShowDuration = false;
		boolean isShowReps = false;
		boolean isShowWeight = false;
		// Requires basePerformFragment only when performWorkout is true, since the && skips the
		// manager call otherwise.
		boolean isRestMode = performWorkout && basePerformFragment.performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST;
		if (!isRestMode) {
			// length type 30 means the exercise is counted in reps
			if (workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE) {
				isShowReps = true;
			} else {
				isShowDuration = true;
			}
			if (exercise.canTrackWeight(getActivity())) {
				isShowWeight = true;
			}
		}

		// performWorkout(true) is passed whatever this fragment's own flag holds.
		EditExerciseSetDialogFragment dialogFragment = EditExerciseSetDialogFragment_.builder().exerciseSet(exerciseSet).exerciseName(exerciseName).workoutExercise(workoutExercise).performWorkout(true).isShowDuration(isShowDuration).isShowReps(isShowReps).isShowWeight(isShowWeight).
				restMode(isRestMode).isPremium(workout.isPremiumType()).build();
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NPWidget_Holo_NumberPicker);
		// Request code 101 sends the dialog's result to basePerformFragment, not to this sheet,
		// which is dismissed right after.
		dialogFragment.setTargetFragment(basePerformFragment, 101);
		((CoreActivity) getActivity()).executeFragment(dialogFragment);
		dismissMe();
	}

	/**
	 * The target must be set before selectExercise so the host knows which workout exercise the
	 * chosen one replaces.
	 */
	@Click(R.id.exercise_replace)
	protected void replaceExercise() {
		((WorkoutExerciseOptionActions) getActivity()).setTargetedWorkoutExercise(workoutExercise);
		((WorkoutExerciseOptionActions) getActivity()).selectExercise();
		dismissMe();
	}

	@Click(R.id.exercise_option_duplicate)
	void duplicateExercise() {
		// Changes the workout held here, then hands that same object to the host to save.
		workout.duplicateExercise(workoutExercise);
		((WorkoutDetailActivity) getActivity()).saveChanges(workout);
		dismissMe();
	}

	@Click(R.id.exercise_remove)
	void removeExercise() {
		// The exercise is found in the workout by its section and slot IDs.
		workout.removeExercise(workoutExercise.getSectionID(), workoutExercise.getSlotID());
		((WorkoutDetailActivity) getActivity()).saveChanges(workout);
		dismissMe();
	}

	@Click(R.id.watch_video)
	void watchVideo() {
		// The analytics event is posted before either branch, so it fires even when neither URI is
		// usable.
		EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_video), exercise.getName()));
		// Prefers the video URI and falls back to the Vimeo URI; only the Vimeo path dismisses the
		// sheet here.
		if (!TextUtils.isEmpty(exercise.getVideoUri())) {
			Util.watchVideo(exercise.getName(), exercise.getVideoUri(), getActivity());
		} else if (exercise.getVimeoUri() != null && !exercise.getVimeoUri().isEmpty()) {
			Util.watchVimeo(getActivity(), exercise.getVimeoUri());
			dismissMe();
		}
	}

	@Click(R.id.view_instructions)
	void loadSteps() {
		Intent exerciseIntent = ExerciseStepsActivity_.intent(getActivity()).get();
		// The steps screen gets the exercise's own tag under "exerciseTag".
		exerciseIntent.putExtra("exerciseTag", exercise.getTag());
		((CoreActivity) getActivity()).startActivity(exerciseIntent);
		((CoreActivity) getActivity()).usePopInTranstion();

		EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_instructions), exercise.getName()));

		dismissMe();
	}

	public void setBasePerformFragment(BasePerformFragment basePerformFragment) {
		this.basePerformFragment = basePerformFragment;
	}
}
