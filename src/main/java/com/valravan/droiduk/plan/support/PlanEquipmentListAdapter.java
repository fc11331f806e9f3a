/*
 * List adapter that shows each WorkoutOptionList as a WorkoutPreferenceItemView, reusing the
 * convert view the list hands back, and remembers a selected index. The constructor and update
 * both store the given list reference directly, and update together with setSelectedItem trigger a
 * redraw.
 */
package com.valravan.droiduk.plan.support;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valravan.droiduk.workout.support.WorkoutOptionList;
import com.valravan.droiduk.workout.support.WorkoutPreferenceItemView;
import com.valravan.droiduk.workout.support.WorkoutPreferenceItemView_;

import java.util.ArrayList;
import java.util.List;

public class PlanEquipmentListAdapter extends BaseAdapter {

    /**
     * The initializer is replaced by the constructor argument; a null argument would make getCount
     * fail.
     */
    ArrayList<WorkoutOptionList> items = new ArrayList<>();
    Context context;
    private int selectedItem = 0;

    public PlanEquipmentListAdapter(ArrayList<WorkoutOptionList> items, Activity activity) {
        this.items = items;
        this.context = activity;
    }

    public List<WorkoutOptionList> getItems() {
        return items;
    }

    public void update(ArrayList<WorkoutOptionList> replace) {
        // A null replacement is ignored, keeping the current items and skipping the redraw.
        if (replace != null) {
            this.items = replace;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WorkoutOptionList getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkoutPreferenceItemView view;
        if (convertView == null)
            view = WorkoutPreferenceItemView_.build(context);
        else
            view = (WorkoutPreferenceItemView) convertView;

        view.bind(getItem(position));

        return view;
    }

    public WorkoutOptionList getSelectedItem() {
        // selectedItem starts at 0, so on an empty list this throws IndexOutOfBoundsException.
        return items.get(selectedItem);
    }

    public void setSelectedItem(int selectedItem) {
        // The index is stored without a bounds check; notifyDataSetChanged makes the list redraw
        // its rows.
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

}
