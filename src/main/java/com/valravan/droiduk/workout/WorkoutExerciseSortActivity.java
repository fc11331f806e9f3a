/*
 * Lets the user reorder a workout's exercises by drag and drop, then returns the rearranged
 * workout to the caller. setup configures the toolbar, loadContent gathers exercise tags off the
 * UI thread, and renderContent fills the DynamicListView, showing a leading section heading as a
 * fixed header. When done is pressed, processSortOrder walks the adapter's order, starts a new
 * section at each titled item and numbers the section and slot ids. finishActivity then returns
 * the workout under the "workout" extra.
 */
package com.valravan.droiduk.workout;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSuperset;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutSection;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutExerciseSortAdapter;
import com.valravan.droiduk.workout.support.WorkoutExerciseSortItem;
import com.valravan.droiduk.workout.support.WorkoutExerciseSortItem_;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.workout_reorder)
@WindowFeature(Window.FEATURE_NO_TITLE)

public class WorkoutExerciseSortActivity extends BaseActionBarActivity {
    /**
     * The workout to reorder; currentWorkout points at this same object, so the section rebuild
     * changes it in place.
     */
    @Extra("workout")
    Workout workoutExtra;

    @ViewById(R.id.menu_title)
    TextView title;

    @ViewById
    ImageButton menu_back_button;

    @Extra("workoutID")
    int workoutID = 1;


    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDatabase;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exerciseDatabase;

    @ViewById(R.id.list)
    DynamicListView listView;

    @ViewById
    Toolbar toolbar;

    @StringRes(R.string.WORKOUT_REORDER_EXERCISE)
    String rearrange_workout;


    Workout currentWorkout;
    WorkoutExerciseSortAdapter adapter;
    /**
     * Set only when the first list item has no selected tag; it is then shown as a header and
     * gives the first section its name.
     */
    WorkoutExercise firstHeading;

    /**
     * Filled once in loadContent and used to look up the exercises the list rows need.
     */
    Set<String> tags = new HashSet<>();

    @AfterViews
    void setup() {
        super.setUp(toolbar);
        title.setText(rearrange_workout);

        menu_back_button.setVisibility(View.VISIBLE);

        menu_back_button.setImageResource(R.drawable.close);

        loadContent();
    }

    @Background
    void loadContent() {
        // Runs on a background thread through @Background.
        currentWorkout = workoutExtra;

        for (WorkoutExercise ex : currentWorkout.getExerciseList()) {
            // An exercise with its own tag contributes that tag; otherwise every step of every
            // superset contributes its tag, and the set keeps each tag once.
            if (ex.getSelectedExerciseTag() != null && !ex.getSelectedExerciseTag().isEmpty()) {
                tags.add(ex.getSelectedExerciseTag());
            } else {
                for (ExerciseSuperset set : ex.getSupersets()) {
                    for (ExerciseSet e : set.getSteps()) {
                        tags.add(e.getSelectedExerciseTag());
                    }
                }
            }
        }

        // Called from the worker thread, but @UiThread moves rendering to the main thread, where
        // views may be touched.
        renderContent();
    }

    @UiThread
    void renderContent() {
        ArrayList<WorkoutExercise> items = currentWorkout.getListViewItems();

        if (items.size() > 0) {

            List<Exercise> exercises = exerciseDatabase.findAllByName(tags);

            // A first item without a selected tag is taken as the opening section heading. It is
            // removed from the draggable items and shown as a list header, so it cannot be
            // dragged.
            if (items.get(0).getSelectedExerciseTag() == null) {
                firstHeading = items.remove(0);

                WorkoutExerciseSortItem header = WorkoutExerciseSortItem_.build(this);
                header.bind(firstHeading, exercises);

                listView.addHeaderView(header);
            }

            // The adapter holds every remaining item; processSortOrder later reads them back in
            // their dragged order.
            adapter = new WorkoutExerciseSortAdapter(this, items);
            listView.enableDragAndDrop();
            // A drag can start only on a row's list_item_sort view, as checked in
            // CustomTouchViewDraggableManager.
            listView.setDraggableManager(new CustomTouchViewDraggableManager(R.id.list_item_sort));

            adapter.setExercises(exercises);
            listView.setAdapter(adapter);
        }
    }

    @Click(R.id.menu_done_button)
    @Background
    void processSortOrder() {
        // Nothing has been shown to sort, so the workout goes back unchanged.
        if (adapter == null) {
            finishActivity();
            return;
        }

        // Example: with firstHeading "Warm up" and adapter items [A, B, heading "Main", C], A and
        // B get section 0, slots 0 and 1. "Main" closes section 0 with [A, B] and opens section 1,
        // and C gets section 1, slot 0. The last section is added after the loop, giving two
        // sections.
        ArrayList<WorkoutSection> sections = new ArrayList<>();

        WorkoutSection section = new WorkoutSection();


        List<WorkoutExercise> slots = new ArrayList<>();

        int section_id = 0;
        int slot_id = 0;


        // Without a first heading, the first section stays unnamed and keeps default warm-up and
        // cool-down flags; with one, the flags are copied from the workout's section 0.
        if (firstHeading != null) {
            section.setSectionName(firstHeading.getTitle());
            section.setIsWarmUp(currentWorkout.getSections().get(section_id).isWarmUp());
            section.setIsCoolDown(currentWorkout.getSections().get(section_id).isCoolDown());
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            WorkoutExercise ex = adapter.getItem(i);

            if (ex != null) {
                // A non-null title marks a heading: it closes the current section, starts a new
                // one and resets the slot numbering.
                if (ex.getTitle() != null) {
                    section.setSlots(slots);

                    sections.add(section);

                    slots = new ArrayList<>();
                    section = new WorkoutSection();
                    section.setSectionName(ex.getTitle());
                    section_id++;
                    slot_id = 0;

                    // The flags are copied only when the workout already has a section at this
                    // index; any extra section keeps its defaults.
                    if (section_id < currentWorkout.getSections().size()) {
                        section.setIsWarmUp(currentWorkout.getSections().get(section_id).isWarmUp());
                        section.setIsCoolDown(currentWorkout.getSections().get(section_id).isCoolDown());
                    }
                } else {
                    // Ids are written into the exercise objects themselves, so they follow the
                    // dragged order.
                    ex.setSectionID(section_id);
                    ex.setSlotID(slot_id);

                    slots.add(ex);

                    slot_id++;
                }
            }
        }

        // The loop closes a section only when it meets the next heading, so the last section is
        // added here.
        section.setSlots(slots);
        sections.add(section);

        currentWorkout.setSections(sections);

        finishActivity();
    }

    @Click(R.id.menu_back_button)
    void close() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        useFadeInTransition();
    }

    /**
     * Returns RESULT_OK with the workout under the "workout" key, then finishes with the slide-out
     * animation.
     */
    @Override
    public void finishActivity() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);

        returnIntent.putExtra("workout", currentWorkout);

        finish();
        useSlideOutTransition();
    }

    /**
     * Narrows the base manager: a row is draggable only if it contains the touch view, that view
     * is visible, and the base check also passes.
     */
    public class  CustomTouchViewDraggableManager extends TouchViewDraggableManager {
        private final int mTouchViewResId;

        public CustomTouchViewDraggableManager(final int touchViewResId) {
            super(touchViewResId);
            mTouchViewResId = touchViewResId;
        }

        @Override
        public boolean isDraggable(final View view, final int position, final float x, final float y) {
            final View touchView = view.findViewById(mTouchViewResId);
            return touchView != null && touchView.getVisibility() == View.VISIBLE && super.isDraggable(view, position, x, y);
        }
    }
}
