/*
 * Adapts a list of PreferenceGroup objects to an expandable list. Counts and items are read
 * straight from that list on each call, so nothing is cached. Each row comes from the generated
 * PreferenceGroupView_ or PreferenceOptionView_ builder, or is a recycled row handed back by the
 * list, and is then bound to its group or option.
 */
package com.valravan.droiduk.support.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.valravan.droiduk.support.preferences.support.PreferenceGroupView;
import com.valravan.droiduk.support.preferences.support.PreferenceGroupView_;
import com.valravan.droiduk.support.preferences.support.PreferenceOptionView;
import com.valravan.droiduk.support.preferences.support.PreferenceOptionView_;

import java.util.List;

/**
 * Shows the option groups of a preference screen: a PreferenceGroupView per group and a
 * PreferenceOptionView per option. The list is held by reference, so option edits show after
 * notifyDataSetChanged.
 */
public class PreferenceListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<PreferenceGroup> groups;

    public PreferenceListAdapter(Context context, List<PreferenceGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group must hold a non-null children list; the group index must be within the list's
        // range.
        return getGroup(groupPosition).getChildren().size();
    }

    @Override
    public PreferenceGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public PreferenceOption getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChildren().get(childPosition);
    }

    /**
     * Positions serve as ids; hasStableIds returns false, so the list does not keep ids across
     * data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PreferenceGroupView view;
        // The expandable list keeps group rows and child rows apart, so a recycled row here was
        // built by this method and the cast holds.
        if (convertView == null) {
            // build inflates the layout and sets the view fields; the constructor alone would
            // leave them null before bind.
            view = PreferenceGroupView_.build(context);
        } else {
            view = (PreferenceGroupView) convertView;
        }
        // isExpanded is passed so the same row can show the open or closed state of its group.
        view.bind(getGroup(groupPosition), isExpanded);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PreferenceOptionView view;
        if (convertView == null) {
            view = PreferenceOptionView_.build(context);
        } else {
            view = (PreferenceOptionView) convertView;
        }
        view.bind(getChild(groupPosition, childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every option row accepts clicks.
        return true;
    }
}
