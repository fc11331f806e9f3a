/*
 * Screen for renaming an existing workout and editing its description. The workout is loaded by
 * workoutID from the database or, failing that, taken from the "workout" extra. setup fills the
 * title and description fields and keeps the save button enabled only while the title is
 * non-blank. updateWorkout then reports an error, creates a new record or updates the existing
 * one, depending on the workout's creation type and what changed. Every save path ends in
 * finishActivity, which hands the workout and whether a record was created back to the caller.
 */
package com.valravan.droiduk.workout;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.workout_create)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WorkoutEditActivity extends BaseActionBarActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.menu_title)
    TextView menu_title;
    @ViewById(R.id.create_workout)
    Button create_workout;
    @ViewById(R.id.workout_title)
    EditText workoutTitle;
    @ViewById(R.id.workout_description)
    EditText workoutDescription;
    @ViewById(R.id.workout_subtitle)
    TextView workout_subtitle;
    @ViewById(R.id.text_input_layout_title)
    TextInputLayout text_input_layout_title;
    @ViewById(R.id.menu_back_button)
    ImageButton menu_back_button;
    /**
     * Id used for the database lookup in setup; if the extra is absent, it keeps the field default
     * of 0.
     */
    @Extra
    int workoutID;
    /**
     * Used only when database.get(workoutID) returns null; if that is missing too, the screen
     * closes at once.
     */
    @Extra("workout")
    Workout workoutExtra;
    @StringRes(R.string.CF_SAVE_WORKOUT_ERROR_MESSAGE)
    String save_workout_error_message;
    @StringRes(R.string.WORKOUT_CREATE_TITLE_ERROR)
    String error_message;
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface database;
    /**
     * Workout being edited; setup assigns it, and updateWorkout changes it in place before
     * finishActivity returns it.
     */
    Workout workout;

    /**
     * If neither the database nor the extra supplies a workout, finish() is called and the return
     * skips the view setup below, so no field reads from a null workout.
     */
    @AfterViews
    void setup() {
        setUp(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        menu_back_button.setVisibility(View.VISIBLE);
        create_workout.setText(R.string.WORKOUT_UPDATE_ACTION);
        workout = database.get(workoutID);
        if (workout == null) {
            if (workoutExtra != null) {
                workout = workoutExtra;
            } else {
                finish();
                return;
            }
        }
        menu_back_button.setImageResource(R.drawable.close);
        menu_title.setText(workout.getName());
        workoutTitle.setText(workout.getName());
        workoutDescription.setText(workout.getDescription());
        disableIfEmpty();
    }

    /**
     * Three branches: a blank title shows error_message, creation type 0 compares
     * case-insensitively, and any other type compares exactly. Example: with name "Legs" and the
     * title edited to "legs", type 0 treats the name as unchanged, so only a description change
     * can be saved. Any other type counts the same edit as a change and saves it.
     */
    @Click(R.id.create_workout)
    void updateWorkout() {
        if (workoutTitle.getText()
                .toString()
                .trim()
                .isEmpty()) {
            text_input_layout_title.setError(error_message);
        } else if (workout.getWorkoutCreationType() == 0) {
            if (workoutTitle.getText()
                    .toString()
                    .trim()
                    .equalsIgnoreCase(workout.getName())) {
                if (workoutDescription.getText()
                        .toString()
                        .trim()
                        .equalsIgnoreCase(workout.getDescription())) {
                    // Neither field changed (ignoring case), so nothing is saved and the screen
                    // stays open with the error shown on the title.
                    text_input_layout_title.setError(save_workout_error_message);
                } else {
                    workout.setDescription(workoutDescription.getText()
                            .toString()
                            .trim());
                    // An id of 0 means the workout has no database row yet. The new row's id is
                    // copied back so later saves update it, and the caller is told a record was
                    // created.
                    if (workout.getId() == 0) {
                        final Workout newWorkout = database.create(workout);
                        workout.setId(newWorkout.getId());
                        createCFWorkout(workout);
                        finishActivity(true);
                    } else {
                        database.update(workout);
                        updateWorkout(workout);
                        finishActivity(false);
                    }
                }
            } else {
                // A renamed workout is saved as a new user-created workout
                workout.setName(workoutTitle.getText()
                        .toString()
                        .trim());
                workout.setDescription(workoutDescription.getText()
                        .toString()
                        .trim());
                // Runs before create, so the stored row reflects whatever initializeUserWorkout
                // sets on the workout.
                workout.initializeUserWorkout();
                final Workout newWorkout = database.create(workout);
                workout.setId(newWorkout.getId());
                createUserCreatedWorkout(workout);
                finishActivity(true);
            }
        } else {
            if (workoutTitle.getText()
                    .toString()
                    .trim()
                    .equals(workout.getName()) &&
                    workoutDescription.getText()
                            .toString()
                            .trim()
                            .equals(workout.getDescription())) {
                // Unchanged under exact comparison, so only a toast is shown and the screen stays
                // open.
                Toast.makeText(this, R.string.CF_WORKOUT_NO_EDIT_NAME_CHANGES, Toast.LENGTH_SHORT)
                        .show();
            } else {
                workout.setName(workoutTitle.getText()
                        .toString()
                        .trim());
                workout.setDescription(workoutDescription.getText()
                        .toString()
                        .trim());
                // This checks workout.getId(). Without a database row the edits are never stored
                // and are only returned in the result intent.
                if (workout.getId() != 0) {
                    // The object returned by update replaces workout, so the result intent carries
                    // that returned object.
                    workout = database.update(workout);
                    updateWorkout(workout);
                }
                finishActivity(false);
            }
        }
    }

    // Returns the workout to the caller with RESULT_OK
    public void finishActivity(boolean isCreated) {
        // setResult receives the same Intent object that the extras are put into afterwards, so
        // the caller still gets both extras.
        Intent returnIntent = new Intent();
        setResult(BaseActionBarActivity.RESULT_OK, returnIntent);
        returnIntent.putExtra("workout", workout);
        returnIntent.putExtra("isCreated", isCreated);
        finish();
        useSlideOutTransition();
    }

    /**
     * Sets the button's starting state from the loaded title, then the watcher repeats the same
     * blank check after every edit. For example, a title of "   " trims to length 0 and disables
     * the button.
     */
    protected void disableIfEmpty() {
        if (workoutTitle.getText()
                .toString()
                .trim()
                .length() == 0)
            create_workout.setEnabled(false);
        else
            create_workout.setEnabled(true);
        workoutTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable.toString()
                        .trim()
                        .length() == 0)
                    create_workout.setEnabled(false);
                else
                    create_workout.setEnabled(true);
            }
        });
    }
}
