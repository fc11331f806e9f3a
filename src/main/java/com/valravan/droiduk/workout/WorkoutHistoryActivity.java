/*
 * Lists past results for a single workout, looked up by the "workoutID" extra through
 * WorkoutDatabase. setup runs once the views are bound: it loads the workout, fills the adapter
 * from it, and shows either the results list or a no-results view depending on the adapter's
 * count. Tapping a result opens WorkoutExerciseHistoryActivity with that result's id and the
 * workout name.
 */
package com.valravan.droiduk.workout;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.views.NoResultView_;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutResultAdapter;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.workout_history)
public class WorkoutHistoryActivity extends CoreActivity
{
    @Bean
    WorkoutResultAdapter adapter;
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface db;
    @ViewById(R.id.list)
    ListView               result_list_view;
    /**
     * Stays 0 when the launching intent has no "workoutID" extra, and that value is then used for
     * the lookup.
     */
    @Extra("workoutID")
    int                    workoutID;
    @ColorRes(R.color.text)
    int                    textColor;
    @ViewById(R.id.menu_title)
    TextView               title;
    @ViewById(R.id.menu_back_button)
    ImageButton            menu_back_button;
    Workout                workout;
    @StringRes(R.string.PREVIOUS_WORKOUT_LIST_ZERO_CONTENT_TITLE)
    String                 heading;
    @StringRes(R.string.PREVIOUS_WORKOUT_LIST_ZERO_CONTENT_DESCRIPTION)
    String                 message;
    @Bean
    WorkoutResultDatabase  workoutDatabase;

    @AfterViews
    void setup()
    {
        menu_back_button.setVisibility(View.VISIBLE);
        // May return null for an unknown id; the adapter and title are then left unfilled.
        this.workout = db.get(workoutID);
        if (workout != null)
        {
            adapter.updateWithWorkout(workout);
        }
        // Assumes the layout's no_results view is a NoResultView_; any other type throws
        // ClassCastException here.
        final NoResultView_ no_results = (NoResultView_) findViewById(R.id.no_results);
        this.result_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // getItem may return null, and such taps are ignored.
                WorkoutResult res = adapter.getItem(position);
                if (res != null)
                {
                    int workoutResultId = res.getId();
                    // The extras are added after building, under the "workoutResultId" and
                    // "workoutName" keys.
                    Intent i = WorkoutExerciseHistoryActivity_.intent(getBaseContext()).get();
                    i.putExtra("workoutResultId", workoutResultId);
                    i.putExtra("workoutName", workout.getName());
                    startActivity(i);
                    useSlideInTransition();
                }
            }
        });

        // The adapter is attached to the list only when it has rows; otherwise the list is hidden
        // and the empty-state view gets the heading and message strings.
        if (adapter.getCount() > 0)
        {
            no_results.setVisibility(View.GONE);
            result_list_view.setVisibility(View.VISIBLE);
            result_list_view.setAdapter(adapter);
        }
        else
        {
            no_results.bind(heading, message);
            result_list_view.setVisibility(View.GONE);
        }

        if (workout != null)
        {
            title.setText(workout.getName());
        }
        menu_back_button.setVisibility(View.VISIBLE);
    }

}
