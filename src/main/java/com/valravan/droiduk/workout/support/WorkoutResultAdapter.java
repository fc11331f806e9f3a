/*
 * Shows a list of saved workout results, one WorkoutResultItemView row per result. The item list
 * is replaced as a whole in one of three ways: by loading every result from the injected
 * WorkoutResultDatabase, by taking a list the caller passes in, or by loading the results for one
 * workout. Each replacement calls notifyDataSetChanged so the list redraws.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class WorkoutResultAdapter extends BaseAdapter {
    @RootContext
    Context context;

    @Bean
    WorkoutResultDatabase finder;

    List<WorkoutResult> items = new ArrayList<>();

    @Override
    public int getCount() {
        // The database methods return null when a query fails, so items can be null after a
        // refresh; the count is then 0.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkoutResultItemView rowView;
        if (convertView == null) {
            rowView = WorkoutResultItemView_.build(context);
        } else {
            // Recycled rows are cast without a check, which relies on every row having been
            // created by this method.
            rowView = (WorkoutResultItemView) convertView;
        }
        rowView.bind(getItem(position));
        return rowView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public WorkoutResult getItem(int position) {
        // A position past the end gives null, and bind does nothing for null.
        return items.size() > position ? items.get(position) : null;
    }

    public void refreshData() {
        // When no finder was injected, a plain WorkoutResultDatabase is created here and then
        // queried.
        if (finder == null) {
            finder = new WorkoutResultDatabase();
        }
        items = finder.getAllWorkoutResults();
        notifyDataSetChanged();
    }

    public void update(List<WorkoutResult> replace) {
        if (replace != null) {
            items = replace;
            notifyDataSetChanged();
        }
    }

    public void updateWithWorkout(Workout workout) {
        if (finder == null) {
            finder = new WorkoutResultDatabase();
        }
        items = finder.getWorkoutResults(workout);
        notifyDataSetChanged();
    }
}
