/*
 * Options sheet for the exercise list. It can flip between list and thumbnail view, flip the sort
 * order between A to Z and by date, and open workout creation or help. Each click handler writes
 * its choice to the shared preferences, posts an event on the default EventBus where needed, and
 * then closes the sheet with dismissMe.
 */
package com.valravan.droiduk.exercise.fragments;

import android.content.Intent;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.help.HelpFragment;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.containers.SortByEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;

@EFragment(R.layout.exercise_main_options)
public class ExerciseMainOptionsFragment extends OptionsFragment {

    @FragmentArg("exercise")
    Exercise exercise;
    @ViewById(R.id.exercises_view)
    Button exercises_view;
    @ViewById(R.id.create_workout)
    Button create_workout;
    @ViewById(R.id.sort_exercises)
    Button sort_exercises;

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
    @Pref
    ValraVanPreferences_ preferences;
    Set<String> favourites;
    private String viewMode;
    private DateTime selectedDate;
    boolean isFavourite = false;
    @StringRes(R.string.EXERCISE_LIST_ADD_FAVOURITES)
    String add;
    @StringRes(R.string.EXERCISE_LIST_REMOVE_FAVOURITES)
    String remove;

    @AfterViews
    void setup() {
        // Cached once when the views are ready; switchViewOption compares against this snapshot,
        // not against the live preference.
        viewMode = preferences.switchViews().get();

        // The button label names the order a tap will switch to: when the list is sorted A to Z it
        // offers sort by date, and for any other stored value it offers alphabetical.
        if (preferences.exerciseSortType().get() == SortByEvent.SORT_BY_A_TO_Z) {
            sort_exercises.setText(getString(R.string.MENU_SECTION_SORT_BY_DATE));
        } else {
            sort_exercises.setText(getString(R.string.SORT_ALPHABATICALLY));
        }

        // Hidden on every setup, so the view-switch handler only runs if this button is made
        // visible again later.
        exercises_view.setVisibility(View.GONE);
    }

    @Click(R.id.exercises_view)
    void switchViewOption() {
        // The stored mode is the localized label itself, compared without case; any value other
        // than the thumbnail label, including the list label, switches the view to thumbnail.
        if (viewMode.equalsIgnoreCase(getString(R.string.MENU_SECTION_THUMBNAIL_VIEW))) {
            preferences.switchViews().put(getString(R.string.MENU_SECTION_LIST_VIEW));
        } else {
            preferences.switchViews().put(getString(R.string.MENU_SECTION_THUMBNAIL_VIEW));
        }

        // The payload is read back from the preference after the put, so subscribers receive the
        // newly stored mode.
        EventBus.getDefault().post(new OptionsEvent("switch_views", preferences.switchViews().get()));
        dismissMe();
    }

    @Click(R.id.create_workout)
    void startCreateWorkoutFlow() {
        Intent intent = new Intent(getActivity(), FragmentHolderActivity_.class);
        // The host activity chooses which screen to show from this extra; showMenu false opens it
        // without the menu.
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_WORKOUT_CREATE_FRAGMENT);
        intent.putExtra("showMenu", false);
        startActivity(intent);
        ((CoreActivity) getActivity()).useSlideInTransition();
        dismissMe();
    }

    @Click(R.id.sort_exercises)
    void startSorting() {
        // Any stored value other than A to Z is treated as by date, so the next tap sets A to Z;
        // the preference is written before the event so subscribers that read it see the new
        // order.
        if (preferences.exerciseSortType().get() == SortByEvent.SORT_BY_A_TO_Z) {
            preferences.exerciseSortType().put(SortByEvent.SORT_BY_DATE);
            EventBus.getDefault().post(new SortByEvent(SortByEvent.SORT_BY_DATE));
        } else {
            preferences.exerciseSortType().put(SortByEvent.SORT_BY_A_TO_Z);
            EventBus.getDefault().post(new SortByEvent(SortByEvent.SORT_BY_A_TO_Z));
        }

        dismissMe();
    }

    @Click(R.id.help)
    public void onHelpClicked() {
        // The help topic is set through the intent builder's screenType, while the fragment
        // selector is added afterwards on the built intent.
        Intent intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.EXERCISES).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_HELP_FRAGMENT);
        startActivity(intent);
        dismissMe();
    }
}
