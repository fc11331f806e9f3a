/*
 * Displays a workout's description and tips in a fragment. setup runs once the views are bound,
 * and again whenever refresh swaps in a different workout. The description heading and body are
 * shown or hidden together depending on whether the workout has a description. The tips view is
 * given HTML-rendered text from getTips when that text is non-empty, and is hidden otherwise.
 */
package com.valravan.droiduk.workout.fragments;

import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase;
import com.valravan.droiduk.exercise.support.SystemCodeFinder;
import com.valravan.droiduk.support.models.Workout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.workout_description)
public class WorkoutDescriptionFragment extends Fragment {

    @ViewById
    TextView description_title;

    @ViewById
    TextView description;

    @ViewById
    TextView workout_tips;

    @FragmentArg
    Workout workout;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface workoutDB;

    @Bean(SystemCodeDatabase.class)
    SystemCodeFinder db;

    /**
     * Both workout and the bound views are dereferenced in setup, so call this only after the view
     * exists and with a non-null workout.
     */
    public void refresh(Workout workout) {
        this.workout = workout;
        setup();
    }

    @AfterViews
    void setup() {
        // A null description hides the heading as well, so no empty section title is left on
        // screen.
        if(workout.getDescription() != null) {
            description.setText(workout.getDescription());
            description_title.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
        } else {
            description_title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        }

        // Non-empty tips are rendered as HTML through Html.fromHtml; otherwise the tips view is
        // hidden.
        if(!getTips().isEmpty())
            workout_tips.setText(Html.fromHtml(getTips()));
        else
            workout_tips.setVisibility(View.GONE);
    }

    private String getTips() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
}
