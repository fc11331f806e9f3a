/*
 * Shows the workout results recorded for one class type. The class-type tag arrives as the
 * classType intent extra, and once the views are bound, setup resolves it through
 * ClasstypeDatabase, sets the header title and fills ClassHistoryListAdapter from
 * WorkoutResultDatabase. When there are no results, the no-results view inside the frame shows the
 * two string resources instead of the list.
 */
package com.valravan.droiduk.timetable;

import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.views.NoResultView_;
import com.valravan.droiduk.timetable.support.ClassHistoryListAdapter;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.class_history)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ClassHistoryActivity extends CoreActivity {

    @ViewById(R.id.class_history)
    protected View frame;

    @ViewById(R.id.menu_back_button)
    protected ImageButton menu_back_button;

    @ViewById(R.id.menu_title)
    protected TextView menu_title;

    @ViewById(R.id.list)
    protected ListView table;

    /**
     * Tag string under the extra key classType, used as the lookup key for db.get.
     */
    @Extra("classType")
    String tag;

    @Bean
    ClasstypeDatabase db;

    @Bean
    ClassHistoryListAdapter adapter;

    @Bean
    WorkoutResultDatabase workoutResultDatabase;

    @StringRes(R.string.class_history_none_error)
    String class_history_none_error;

    @StringRes(R.string.class_history_none_message)
    String class_history_none_message;

    @AfterViews
    void setup() {
        final ClassType classType = db.get(tag);

        menu_back_button.setVisibility(View.VISIBLE);
        menu_title.setText(classType.getName());

        // Results are fetched by the resolved class type's own tag, not by the extra directly.
        adapter.update(workoutResultDatabase.getByClassType(classType.getTag()));

        // A count below one means the list is empty; in that case the list gets no adapter and the
        // no-results view receives the error and message strings.
        if (adapter.getCount() < 1) {
            NoResultView_ noResultView = (NoResultView_)frame.findViewById(R.id.no_results);
            noResultView.bind(class_history_none_error, class_history_none_message);
        } else {
            table.setAdapter(adapter);
        }
    }
}
