/*
 * Feeds a ListView with one preference row per WorkoutOptionList. update swaps in a new list and
 * refreshes the list. getView reuses or builds a row and binds the option at each position to it.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class WorkoutPreferenceListAdapter extends BaseAdapter {

    List<WorkoutOptionList> items;

    @RootContext
    Context context;

    public WorkoutPreferenceListAdapter() {
        items = new ArrayList<>();
    }

    public List<WorkoutOptionList> getItems() {
        return items;
    }

    /**
     * A null list is ignored. Otherwise the list is kept by reference, so the caller can change
     * isSelected on its items and call update again to restyle the rows.
     */
    public void update(List<WorkoutOptionList> replace) {
        // Check for null
        if(replace==null) return;
        items = replace;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WorkoutOptionList getItem(int position) {
        // Past the end this returns null, which bind treats as nothing to show.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkoutPreferenceItemView i;
        // The cast assumes any recycled view was built by this adapter.
        if(convertView == null)
            i = WorkoutPreferenceItemView_.build(context);
        else
            i = (WorkoutPreferenceItemView) convertView;

        i.bind(getItem(position));
        return i;
    }
}
