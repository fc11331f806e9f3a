/*
 * Lets the user save a copy of an existing workout under a new title and description. Once the
 * views are bound, setup loads the workout for the workoutID extra from the database, falls back
 * to the serialized workout extra, and prefills the form. updateWorkout then checks the title,
 * creates the new record and returns a result. Leaving by the header or hardware back button opens
 * a discard dialog, and its agree callback finishes with discard_changes set. The Save button is
 * enabled only while the title field holds non-blank text.
 */
package com.valravan.droiduk.workout;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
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

/**
 * Component activity for saving new workouts that the user has generated
 * Saves and creates workout with entered title
 */
@EActivity(R.layout.workout_create)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WorkoutSaveActivity extends BaseActionBarActivity implements AgreeDisagreeDialogFragment.AgreeClickListener, AgreeDisagreeDialogFragment.DismissListener {

    @StringRes(R.string.save_your_workout)
    String title;

    @StringRes(R.string.WORKOUT_CREATE_TITLE_ERROR)
    String save_error_message;

    /**
     * Shown under the title field both when it is blank and when it still matches the source
     * workout's name; the discard dialog's description uses the same string resource.
     */
    @StringRes(R.string.CF_SAVE_WORKOUT_ERROR_MESSAGE)
    String error_message;

    /**
     * Stays 0 when the launching intent has no such extra, because only keys that are present are
     * read into it.
     */
    @Extra
    int workoutID;
    /**
     * When true, finishing opens the dashboard instead of returning a result to the caller.
     */
    @Extra
    boolean startDashboard;
    @ViewById(R.id.menu_title)
    TextView menu_title;
    @ViewById(R.id.menu_back_button)
    ImageButton menu_back_button;
    @ViewById(R.id.workout_title)
    EditText workoutTitle;
    @ViewById(R.id.workout_description)
    EditText workoutDescription;
    @ViewById(R.id.workout_subtitle)
    TextView workout_subtitle;
    @ViewById(R.id.create_workout)
    Button create_workout;
    @ViewById(R.id.text_input_layout_title)
    TextInputLayout text_input_layout_title;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Serialized fallback, used only when the database returns no workout for workoutID.
     */
    @Extra("workout")
    Workout workoutExtra;
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface database;
    /**
     * The workout being copied; on save its name, description and id are overwritten in place, and
     * it is sent back in the result intent.
     */
    Workout workout;
    /**
     * Replaced by each call to showConfirmationDialog.
     */
    private AgreeDisagreeDialogFragment confirmationDialogFragment;


    /**
     * Runs after the view fields have been looked up, so the widgets below can be configured here.
     */
    @AfterViews
    void setup() {
        // Sets up custom toolbar
        setUp(toolbar);
        toolbar.setVisibility(View.VISIBLE);

        // Configure header back button
        menu_back_button.setVisibility(View.VISIBLE);
        menu_back_button.setImageResource(R.drawable.close);

        // Hide the subtitle
        workout_subtitle.setVisibility(View.GONE);

        // Update button text
        create_workout.setText(R.string.CF_SAVE_WORKOUT);

        // Attempt to retrieve workout from database
        workout = database.get(workoutID);

        // Set title of activity
        menu_title.setText(R.string.save_your_workout);

        // Set workout object
        if (workout == null) {
            // When neither source gives a workout there is nothing to copy, so the activity
            // closes; the return keeps the code below from dereferencing a null workout.
            if (workoutExtra != null) {
                workout = workoutExtra;
            } else {
                finish();
                return;
            }
        }

        // Prepopulate default values
        workoutTitle.setText(getString(R.string.CF_GENERATE_WORKOUT_COPY_OF) + " " + workout.getName());
        // The title set above is the copy-of text, a space, then the source name, so a workout
        // named Leg Day gets that prefix followed by " Leg Day"; it already differs from the name
        // and passes the same-name check in updateWorkout unless the user edits it back.
        workoutDescription.setText(workout.getDescription());

        // Turns on the error line under the title, where updateWorkout's setError messages are
        // shown.
        text_input_layout_title.setErrorEnabled(true);

        // Called after the title is prefilled, so the button's first enabled state reflects the
        // prefilled text.
        disableIfEmpty();
    }

    // Saves the workout under the entered name and description as a new user workout
    @Click(R.id.create_workout)
    void updateWorkout() {

        // If the workout title entered field is empty
        if (workoutTitle.getText().toString().trim().isEmpty()) {
            // Show error
            text_input_layout_title.setError(error_message);
        } else if (workoutTitle.getText().toString().trim().equalsIgnoreCase(workout.getName())) {
            // Otherwise if the workout name has not changed, show error
            text_input_layout_title.setError(error_message);
        } else {
            // Update workout object name and description
            workout.setName(workoutTitle.getText().toString().trim());
            workout.setDescription(workoutDescription.getText().toString().trim());

            // Called on the renamed object before it is handed to database.create.
            workout.initializeUserWorkout();

            // The record that create returns carries the new id; copying it back means the result
            // intent and createUserCreatedWorkout get the saved copy's id rather than the
            // source's.
            Workout newWorkout = database.create(workout);
            workout.setId(newWorkout.getId());

            createUserCreatedWorkout(workout);
            // false marks the result as a save rather than a discard.
            finishActivity(false);
        }
    }

    /**
     * Disable the Save Workout button if the editText is empty
     */
    protected void disableIfEmpty() {
        // Sets the first state, because the watcher below reacts only to later edits; a title of
        // only spaces counts as empty because of trim.
        if (workoutTitle.getText().toString().trim().length() == 0) {
            create_workout.setEnabled(false);
        } else {
            create_workout.setEnabled(true);
        }
        // Each call adds one more watcher to the field.
        workoutTitle.addTextChangedListener(new TextWatcher() {
            // Checks again after every edit, so typing two spaces keeps the button disabled, and
            // then typing "A" enables it.
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    create_workout.setEnabled(false);
                } else {
                    create_workout.setEnabled(true);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    // Header back button
    @Click(R.id.menu_back_button)
    void onBack() {
        // The header back button asks for confirmation first instead of finishing straight away.
        showConfirmationDialog();
    }

    // Hardware back button
    @Override
    public void onBackPressed() {
        // The hardware back button takes the same confirmation path as the header button.
        showConfirmationDialog();
    }

    /**
     * Finish this activity and return to previous activity
     */
    public void finishActivity(boolean discardChanges) {
        // If requested, go to the dashboard instead
        if (startDashboard) {
            // No result is set on this path; the dashboard is opened by the inherited
            // startDashboard.
            startDashboard();
        } else {
            Intent returnIntent = new Intent();
            // The caller reads "workout" and "discard_changes" from this result; both are put on
            // the same Intent object that is passed here.
            setResult(Activity.RESULT_OK, returnIntent);
            returnIntent.putExtra("workout", workout);
            returnIntent.putExtra("discard_changes", discardChanges);
            finish();
            useSlideOutTransition();
        }
    }

    /**
     * Show the confirmation dialog for discarding changes
     */
    void showConfirmationDialog() {
        // A new dialog is built on each back press, and it replaces the stored reference.
        confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder()
                .title(getString(R.string.CF_GENERATE_WORKOUT_EDIT_WORKOUT_DISCARD_CHANGES))
                .descStr(getString(R.string.CF_SAVE_WORKOUT_ERROR_MESSAGE))
                .okStr(getString(R.string.CF_DISCARD))
                .cancelStr(getString(R.string.CF_CANCEL))
                .build();
        // The style is set before show, because a DialogFragment applies its style only when its
        // dialog is created.
        confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        confirmationDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onAgree(DialogFragment f) {
        // Agreeing finishes with discard_changes true, and the workout sent back is the one loaded
        // in setup, unchanged because nothing was saved.
        finishActivity(true);
    }

    /**
     * Nothing happens on dismissal, so the activity stays open and the form keeps its contents.
     */
    @Override
    public void onDismiss(DialogFragment f) {
    }
}
