/*
 * Feeds a ListView with one workout row per item. It keeps the item list and the view-type string
 * that update supplies. getView reuses or builds a row and binds the item at each position to it.
 * The three row flags are set through setters before rows are built.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valravan.droiduk.support.models.Workout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class WorkoutListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so getCount is 0 before the first update.
     */
    List<Workout> items;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface finder;

    @RootContext
    Context context;

    boolean myWorkoutView;
    private boolean isPlan;
    private boolean islogWorkout;
    private String viewType;
    private boolean isLifeStyleTrackingSetupSkipped;

    /**
     * Static, so every adapter instance shares one counter; resetHints sets it back to zero.
     */
    private static int hints = 0;

    public WorkoutListAdapter() {
        items = new ArrayList<Workout>();
    }

    public static void resetHints() {
        hints = 0;
    }

    public void setLifeStyleTrackingSetupSkippedState(boolean isLifeStyleTrackingSetup) {
        isLifeStyleTrackingSetupSkipped = isLifeStyleTrackingSetup;
    }

    public List<Workout> getItems() {
        return items;
    }

    /**
     * A null list is ignored and the current items and view type stay. Any other list is kept as
     * given, not copied, so later changes to it appear after the next notifyDataSetChanged.
     */
    public void update(List<Workout> replace, String viewtype) {
        // Check for null
        if (replace == null)
            return;
        items = replace;
        viewType = viewtype;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Workout getItem(int position) {
        // Returns null for a position past the end, and getView passes that null to bind.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkoutItemView i;
        if (convertView == null)
            i = WorkoutItemView_.build(context, myWorkoutView, isPlan, islogWorkout);
        else
            i = (WorkoutItemView) convertView;

        i.bind(getItem(position), viewType, isLifeStyleTrackingSetupSkipped);
        return i;
    }

    public void setMyWorkoutView(boolean myWorkoutView) {
        this.myWorkoutView = myWorkoutView;
    }

    public void setPlanWorkoutView(boolean isPlan) {
        this.isPlan = isPlan;
    }

    public void setlogWorkoutView(boolean islogWorkout) {
        this.islogWorkout = islogWorkout;
    }
}
