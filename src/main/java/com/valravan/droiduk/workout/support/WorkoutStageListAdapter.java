/*
 * Supplies PremiumPlanWorkoutDetail rows to a list widget. update swaps in a new list and triggers
 * a redraw, and getView creates or reuses a WorkoutStageItemView and binds the item at that
 * position. The lifestyle-tracking flag is stored through its setter and passed both to new rows
 * and to every bind call.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class WorkoutStageListAdapter extends BaseAdapter {
    List<PremiumPlanWorkoutDetail> items = new ArrayList<>();

    @RootContext
    Context context;
    private boolean isLifeStyleTrackingSetupSkipped;

    public void setLifeStyleTrackingSetupSkippedState(boolean lifeStyleTrackingSetupSkipped) {
        isLifeStyleTrackingSetupSkipped = lifeStyleTrackingSetupSkipped;
    }

    public List<PremiumPlanWorkoutDetail> getItems() {
        return items;
    }

    /**
     * A null list is ignored and the current items are kept. A non-null list is stored as the same
     * object rather than copied.
     */
    public void update(List<PremiumPlanWorkoutDetail> newWorkouts) {
        if (newWorkouts != null) {
            items = newWorkouts;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PremiumPlanWorkoutDetail getItem(int position) {
        // A position past the end yields null instead of throwing. For example, with three items,
        // position 3 returns null, and bind then leaves the row as it was.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so list rows cannot be clicked or selected.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkoutStageItemView view = null;

        if (convertView == null) {
            view = WorkoutStageItemView_.build(context, isLifeStyleTrackingSetupSkipped);
        } else {
            // The cast assumes any recycled view was produced by this adapter.
            view = (WorkoutStageItemView) convertView;
        }

        view.bind(getItem(position), isLifeStyleTrackingSetupSkipped);
        return view;
    }
}
