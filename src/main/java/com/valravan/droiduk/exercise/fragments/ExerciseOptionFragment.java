/*
 * Per-exercise action sheet offering favourite toggling, video, step instructions, select or
 * deselect for a workout, set editing and finding alternatives. setup decides which buttons show,
 * based on the fragment arguments and the exercise's video URI and steps. Each click handler
 * either posts an EventBus event or starts an activity, then dismisses the sheet. Favourites are
 * kept in preferences as one comma-delimited string of exercise tags. setFavourite rewrites that
 * string, updates the toggle button, and queues a background sync job.
 */
package com.valravan.droiduk.exercise.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ExerciseSetActivity_;
import com.valravan.droiduk.exercise.ExerciseStepsActivity_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ExerciseToggleEvent;
import com.valravan.droiduk.support.events.FavoriteUpdateEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.jobs.ExerciseFavouriteJob;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Exercisepreference;
import com.valravan.droiduk.support.models.FindSimilarExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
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
import org.joda.time.DateTime;
import org.springframework.util.StringUtils;

@EFragment(R.layout.exercise_share_sheet)
public class ExerciseOptionFragment extends OptionsFragment {

    @FragmentArg("exercise")
    Exercise exercise;

    @FragmentArg
    boolean infoOnly = false;
    @FragmentArg
    boolean selectionMode = false;
    @FragmentArg
    boolean isSelected = false;
    @FragmentArg
    boolean showEdit = false;
    @FragmentArg
    int completedSetsIndex = -1;
    @FragmentArg("exerciseTag")
    String exerciseTag;

    @Pref
    ValraVanPreferences_ preferences;

    Set<String> favourites;

    private DateTime selectedDate;
    boolean isFavourite = false;

    @StringRes(R.string.EXERCISE_LIST_ADD_FAVOURITES)
    String add;
    @StringRes(R.string.EXERCISE_LIST_REMOVE_FAVOURITES)
    String remove;

    @ViewById(R.id.option_button)
    Button favourite_toggle;
    @ViewById(R.id.watch_video)
    Button watch_video;
    @ViewById(R.id.view_instructions)
    Button view_instructions;
    @ViewById(R.id.add_exercise)
    Button add_exercise;
    @ViewById(R.id.edit_settings)
    Button edit_settings;
    @ViewById(R.id.find_alternatives)
    Button find_alternatives;

    @AfterViews
    void setup() {
        // Splits the stored comma-delimited tag string into a set; for example "a,b" becomes {a,
        // b}.
        favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get());
        // showTitle comes from the inherited options fragment; without a title the
        // find-alternatives button is hidden.
        if (showTitle) {
            setTitle(exercise.getName());
        } else {
            find_alternatives.setVisibility(View.GONE);
        }

        find_alternatives.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.generate_workout_copy), null, null, null);
        // Goes through setFavourite with the current state, so besides drawing the button it also
        // marks favourites unsynced and queues a sync job each time setup runs.
        setFavourite(favourites.contains(exercise.getTag()));

        // The video button stays visible only for a non-empty videoUri that UrlValidator accepts;
        // a Vimeo URI on its own does not keep it visible.
        if (exercise.getVideoUri() == null || exercise.getVideoUri().isEmpty() || !UrlValidator.getInstance().isValid(exercise.getVideoUri())) {
            watch_video.setVisibility(View.GONE);
        }

        // Instructions need at least one step; both a null and an empty steps array hide the
        // button.
        if (exercise.getSteps() == null || exercise.getSteps().length == 0) {
            view_instructions.setVisibility(View.GONE);
        }

        if (showEdit) {
            edit_settings.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.edit), null, null, null);
            edit_settings.setVisibility(View.VISIBLE);
        }

        if (selectionMode) {
            add_exercise.setVisibility(View.VISIBLE);
        }

        // Info-only mode hides the favourite and alternatives buttons; the select button's label
        // and icon follow isSelected, but that button is only visible when selectionMode is also
        // set.
        if (infoOnly) {
            find_alternatives.setVisibility(View.GONE);
            favourite_toggle.setVisibility(View.GONE);

            if (isSelected) {
                add_exercise.setText(R.string.WORKOUT_EXERCISE_DESELECT);
                add_exercise.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.delete_copy_2), null, null, null);
            } else {
                add_exercise.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.add_copy_2), null, null, null);
                add_exercise.setText(R.string.WORKOUT_EXERCISE_SELECT);
            }

            if (exercise.getVideoUri() == null || exercise.getVideoUri().isEmpty() || !UrlValidator.getInstance().isValid(exercise.getVideoUri())) {
                watch_video.setVisibility(View.GONE);
            }

            if (exercise.getSteps() == null || exercise.getSteps().length == 0) {
                view_instructions.setVisibility(View.GONE);
            }
        }
    }

    @Click(R.id.find_alternatives)
    void find_alternative() {
        // Only the exercise tag is sent; whoever subscribes to this event looks up similar
        // exercises.
        EventBus.getDefault().post(new FindSimilarExercise(exercise.getTag()));
        dismissMe();
    }

    @Click(R.id.edit_settings)
    void settings() {
        // completedSetsIndex is passed through as given, so it is -1 when the argument was not
        // supplied.
        Intent i = ExerciseSetActivity_.intent(getActivity()).get();
        i.putExtra("completedSetsIndex", completedSetsIndex);
        i.putExtra("exerciseTag", exercise.getTag());

        // In edit mode the screen is started for a result with the WORKOUT_SET_EDIT request code
        // and a confirmSave flag; because it goes through the activity, the result returns to the
        // activity, not to this fragment.
        if (showEdit) {
            i.putExtra("confirmSave", true);
            ((CoreActivity) getActivity()).startActivityForResult(i, ValraVanHelpers.WORKOUT_SET_EDIT);
        } else {
            ((CoreActivity) getActivity()).startActivity(i);
        }

        ((CoreActivity) getActivity()).useSlideInTransition();
        dismissMe();
    }

    @Click(R.id.watch_video)
    void watchVideo() {
        // The analytics event is posted before playback starts, even when neither URI is set and
        // nothing plays.
        EventBus.getDefault().post(
                new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises),
                        getResources().getString(R.string.ga_action_exercise_video),
                        exercise.getName()));

        // A non-empty videoUri takes precedence; the Vimeo URI is used only when videoUri is
        // empty.
        if (!TextUtils.isEmpty(exercise.getVideoUri())) {
            Util.watchVideo(exercise.getName(), exercise.getVideoUri(), getActivity());
        } else if ((exercise.getVimeoUri() != null && !exercise.getVimeoUri().isEmpty())) {
            Util.watchVimeo(getActivity(), exercise.getVimeoUri());
        }

        dismissMe();
    }

    @Click(R.id.view_instructions)
    void loadSteps() {
        Intent intent = ExerciseStepsActivity_.intent(getActivity()).get();
        intent.putExtra("exerciseTag", exercise.getTag());
        ((CoreActivity) getActivity()).startActivity(intent);
        ((CoreActivity) getActivity()).usePopInTranstion();

        EventBus.getDefault().post(
                new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises),
                        getResources().getString(R.string.ga_action_exercise_instructions),
                        exercise.getName()));
        dismissMe();
    }

    @Click(R.id.add_exercise)
    void selectExercise() {
        // Carries only the tag; the subscriber decides whether this adds or removes the exercise.
        EventBus.getDefault().post(new ExerciseToggleEvent(exercise.getTag()));
        dismissMe();
    }

    @Click(R.id.option_button)
    void toggleFavourite() {
        // After this call isFavourite holds the new state, so the filter event below is posted
        // only when an exercise was just removed from favourites.
        setFavourite(!isFavourite);

        if (!isFavourite) {
            EventBus.getDefault().post(new ListFilterEvent());
        }

        dismissMe();
        // The model flag is set from isFavourite, so it matches the stored favourite set.
        exercise.setIsFavorite(isFavourite);
        // The event carries the model's flag but the tag from the exerciseTag argument, not from
        // exercise.getTag().
        triggerFavoriteUpdateEvent();
    }

    /**
     * Adds or removes this exercise's tag using set semantics, so adding an existing tag or
     * removing a missing one leaves the stored string unchanged, yet a sync job is still queued
     * either way.
     */
    public void setFavourite(boolean isFavourite) {
        ValraVanApplication application = ValraVanApplication.getInstance();
        JobManager jobManager = application.getJobManager();


        this.isFavourite = isFavourite;

        Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get());

        Drawable resource;

        if (this.isFavourite) {
            favourites.add(exercise.getTag());
            resource = getOptionIcon(R.drawable.favorite);

            // Favourites are flagged as unsynced before the create job is queued.
            preferences.isExerciseFavSyncd().put(false);
            ExerciseFavouriteJob job = new ExerciseFavouriteJob();
            // The create job pairs the stored user id with the tag, while the delete job below
            // carries only the tag.
            job.setCreatedObject(new Exercisepreference(preferences.userId().get(), exercise.getTag()));
            jobManager.addJobInBackground(job);
        } else {
            favourites.remove(exercise.getTag());
            resource = getOptionIcon(R.drawable.unfav);

            preferences.isExerciseFavSyncd().put(false);
            ExerciseFavouriteJob job = new ExerciseFavouriteJob();
            job.setDeletedObject(exercise.getTag());
            jobManager.addJobInBackground(job);
        }

        // The label names the action a tap will take: "add" when the exercise is not a favourite,
        // "remove" when it is.
        favourite_toggle.setText(!isFavourite ? add : remove);
        favourite_toggle.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
        // Writes the whole set back as one comma-delimited string; the order of tags follows the
        // set's iteration order.
        preferences.favouriteExercises().put(StringUtils.collectionToCommaDelimitedString(favourites));
    }

    protected void triggerFavoriteUpdateEvent() {
        FavoriteUpdateEvent favoriteUpdateEvent = new FavoriteUpdateEvent();
        favoriteUpdateEvent.setIsFavorite(exercise.isFavorite());
        favoriteUpdateEvent.setTag(exerciseTag);
        EventBus.getDefault().post(favoriteUpdateEvent);
    }

}
