/*
 * A list adapter that shows WorkoutResult items as ClassHistoryItemView rows and reuses recycled
 * rows. items stays null until update is given a non-null list, and getCount reads its size, so
 * update must be called before the list queries this adapter.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valravan.droiduk.support.models.WorkoutResult;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ClassHistoryListAdapter extends BaseAdapter {
    @RootContext
    Context context;

    List<WorkoutResult> items;

    /**
     * A null argument is ignored: the current list is kept and no change is announced.
     */
    public void update(List<WorkoutResult> replace) {
        if (replace != null) {
            items = replace;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WorkoutResult getItem(int position) {
        return items.get(position) != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after update they refer to whatever item now sits at that
        // index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassHistoryItemView row;
        // A null convertView means no recycled row is available, so a new row is built; otherwise
        // the recycled row is rebound.
        if (convertView == null) {
            row = ClassHistoryItemView_.build(context);
        } else {
            row = (ClassHistoryItemView) convertView;
        }

        row.bind(getItem(position));

        return row;
    }
}
