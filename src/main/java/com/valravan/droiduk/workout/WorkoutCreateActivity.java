/*
 * Fragment for naming a new workout. After the views bind, it reads an optional showMenu flag from
 * the host's intent and keeps the create button enabled only while the title has non-blank text.
 * It also fills in a default description and switches the back button icon to a close icon.
 * Pressing create shows an error if the title is blank, and otherwise opens
 * ExercisePreferenceActivity_ in create mode with the title and description.
 */
package com.valravan.droiduk.workout;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.EditText;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.exercise.ExercisePreferenceActivity_;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.workout_create)
public class WorkoutCreateActivity extends ToolbarBaseFragment {

    @Bean(WorkoutDatabase.class) WorkoutDatabaseInterface database;

    @ViewById(R.id.workout_title) EditText workoutTitle;
    @ViewById(R.id.workout_description) EditText workoutDescription;
    @ViewById Button create_workout;
    @ViewById(R.id.text_input_layout_title) TextInputLayout text_input_layout_title;

    @StringRes(R.string.CF_CREATE_WORKOUT) String title;
    @StringRes(R.string.WORKOUT_CREATE_TITLE_ERROR) String error_message;

    TopMenuActivity mTopMenuActivity;
    /**
     * Defaults to true and is overwritten only when the host intent carries extras.
     */
    boolean showMenu = true;

    @AfterViews
    void setup ()
    {

        mTopMenuActivity = (TopMenuActivity) getActivity();

        Bundle bundle = mTopMenuActivity.getIntent().getExtras();
        // getBoolean falls back to true when the extras lack a showMenu key.
        if ( bundle != null )
            showMenu = bundle.getBoolean("showMenu", true);

        mTopMenuActivity.doNotShowOfflineFlag = true;
        // Called after the views are bound because it reads workoutTitle and toggles
        // create_workout. It sets the starting state and then adds the watcher.
        disableIfEmpty();

        // The error area is enabled up front so that a later setError shows its message.
        text_input_layout_title.setErrorEnabled(true);

        workoutDescription.setText(R.string.CF_GENERATED_WORKOUT_DEFAULT_DESCRIPTION);

        if ( mTopMenuActivity != null )
            mTopMenuActivity.menu_back_button.setImageResource(R.drawable.close);

    }

    @Click
    void createWorkout()
    {
        // A title of only spaces trims to empty and shows the error instead of going on. This
        // check also covers the button being pressed while the watcher has left it enabled.
        if (workoutTitle.getText().toString().trim().isEmpty())
        {
            text_input_layout_title.setError(error_message);

        } else
        {
            // The title and description are passed exactly as typed, without trimming, even though
            // the check above used the trimmed title.
            Intent i =
                ExercisePreferenceActivity_
                .intent(mTopMenuActivity.getBaseContext())
                .createWorkout(true)
                .workoutName(workoutTitle.getText().toString())
                .workoutDescription(workoutDescription.getText().toString())
                .get();

            startActivity(i);
            // The pop-in transition is requested after startActivity so it applies to the activity
            // just started.
            mTopMenuActivity.usePopInTranstion();
        }
    }

    @Override
    protected void setTitle ()
    {
        mTopMenuActivity.setTitle(title);
    }

    protected void disableIfEmpty ()
    {
        // For example, a title of "  " trims to length 0, so the button starts disabled.
        if(workoutTitle.getText().toString().trim().length() == 0)
            create_workout.setEnabled(false);
        else
            create_workout.setEnabled(true);

        // Each call adds another watcher. setup calls this method once, so exactly one watcher
        // keeps the button in step with the title.
        workoutTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same trim rule as the initial check, so typing only spaces keeps the
                // button disabled.
                if(s.toString().trim().length() == 0)
                    create_workout.setEnabled(false);
                else
                    create_workout.setEnabled(true);
            }
        });
    }

}
