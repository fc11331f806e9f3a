/*
 * Shows how many stored results an exercise has, and opens the full history screen when the hub
 * view is tapped. With a workout argument, both the count and the opened screen are limited to
 * that workout. Without one, they cover every result for the exercise tag.
 */
package com.valravan.droiduk.exercise.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ExerciseHistoryActivity_;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabase;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabaseInterface;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.Workout;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.exercise_history_info)
public class ExerciseHistoryFragment extends Fragment {

    @FragmentArg
    Exercise exercise;

    @FragmentArg
    Workout workout;

    @Bean(ExerciseResultDatabase.class)
    ExerciseResultDatabaseInterface db;

    @ViewById(R.id.history_value)
    TextView history_value;

    @AfterViews
    void setup() {

        List<ExerciseResult> list = null;
        // The workout argument is optional, while exercise is dereferenced on both branches.
        if(workout!=null) {
            list = db.findAll(workout.getId(), exercise.getTag());
        }
        else {
            list = db.findAll(exercise.getTag());
        }

        // String.valueOf is needed because an int passed to setText would be read as a string
        // resource id.
        history_value.setText(String.valueOf(list.size()));

    }


    @Click(R.id.historyHubView)
    void viewHistory() {
        Intent intent = ExerciseHistoryActivity_.intent(getActivity()).get();
        intent.putExtra("exerciseTag", exercise.getTag());
        // The history screen always gets the exercise tag; "workoutID" is added only when a
        // workout narrows the history, matching the count shown.
        if ( workout != null ){

            intent.putExtra("workoutID",workout.getId());
        }
        startActivity(intent);
        ((CoreActivity)getActivity()).useSlideInTransition();
    }

}
