/*
 * Feeds an ExpandableListView with groups of user metrics; each child row shows a metric name and
 * a switch for whether that metric's filter is active. setData supplies the group list and must
 * run before the list asks for counts, since getGroupCount and getChildrenCount read it directly.
 * Toggling a switch flips the item's filter flag in place and posts an UpdateUserMetricStatusEvent
 * carrying that item on the default EventBus.
 */
package com.valravan.droiduk.profile.support;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Switch;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.UpdateUserMetricStatusEvent;
import com.valravan.droiduk.support.models.UserMetrics;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProgressMetricPreferenceAdapter extends BaseExpandableListAdapter{

    public static final int VIEW_TYPE_WORKOUT = 0;
    public static final int VIEW_TYPE_EXERCISE_REPS = 1;
    public static final int VIEW_TYPE_EXERCISE_WEIGHT = 2;


    Context mContext;
    /**
     * Each group model supplies a title and its metric list, and the positions the list passes in
     * index straight into them.
     */
    List<AdapterGroupModelProgressPreferences> mData;

    public ProgressMetricPreferenceAdapter(Context context){
        mContext = context;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertedView, ViewGroup viewGroup) {
        MetricViewHolderHeader metricViewHolderHeader;
        // A recycled group view already carries its holder as a tag, so only a new view is
        // inflated and tagged.
        if(convertedView == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            convertedView = inflater.inflate(R.layout.progress_metric_preference_header, null);

            metricViewHolderHeader = new MetricViewHolderHeader(convertedView);
            convertedView.setTag(metricViewHolderHeader);
        }

        metricViewHolderHeader = (MetricViewHolderHeader) convertedView.getTag();
        metricViewHolderHeader.headerText.setText(
                mData.get(groupPosition).getTitle()
        );

        // Groups are always shown expanded
        ExpandableListView mExpandableListView = (ExpandableListView) viewGroup;
        // Casts the parent to ExpandableListView, so this adapter only works inside that view.
        mExpandableListView.expandGroup(groupPosition);

        return convertedView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertedView, ViewGroup viewGroup) {
        MetricViewHolder metricViewHolder;

        // A child row is inflated fresh on every call instead of reusing the recycled view, so the
        // switch listener below is never left over from another row.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        convertedView = inflater.inflate(R.layout.progress_metric_preference_item, null);

        metricViewHolder = new MetricViewHolder(convertedView);
        convertedView.setTag(metricViewHolder);

        final UserMetrics userMetrics = mData.get(groupPosition).getUserMeticList().get(childPosition);
        // Skill, intensity and club visit rows use the metric name as their text, and every other
        // type uses the metric label, matching the row titles in ProgressMetricAdapter.
        if ((userMetrics.getMetricType().equalsIgnoreCase("Skill")) || (userMetrics.getMetricType().equalsIgnoreCase("Intensity")) ||(userMetrics.getMetricType().equalsIgnoreCase("ClubVisits"))) {
            metricViewHolder.metricName.setText(userMetrics.getMetricName());
        }
        else {
            metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
        }

        // The checked state is set before the listener is attached, so restoring it does not fire
        // the listener.
        metricViewHolder.statusSwitch.setChecked(userMetrics.isFilterActive());

        metricViewHolder.statusSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                final UserMetrics userMetricToUpdate = mData.get(groupPosition).getUserMeticList().get(childPosition);

                // The new state is the opposite of the item's current flag and does not depend on
                // the switch value b; userMetrics and userMetricToUpdate are the same list element
                // as long as the data has not been replaced.
                if (userMetrics.isFilterActive()) {
                    userMetricToUpdate.setIsFilterActive(false);
                }
                else {
                    userMetricToUpdate.setIsFilterActive(true);
                }

                UpdateUserMetricStatusEvent event = new UpdateUserMetricStatusEvent(userMetricToUpdate);

                EventBus.getDefault().post(event);
            }
        });

        return convertedView;
    }

    public static class MetricViewHolder extends RecyclerView.ViewHolder {
        TextView metricName;
        Switch statusSwitch;

        public MetricViewHolder(View itemView) {
            super(itemView);
            metricName = (TextView) itemView.findViewById(R.id.metricName);
            statusSwitch = (Switch) itemView.findViewById(R.id.statusSwitch);
        }
    }

    public static class MetricViewHolderHeader extends RecyclerView.ViewHolder {
        TextView headerText;

        public MetricViewHolderHeader(View itemView) {
            super(itemView);

            headerText = (TextView)itemView.findViewById (R.id.headerText);
        }
    }

    /**
     * Keeps the given list reference as it is and redraws the list.
     */
    public void setData (List<AdapterGroupModelProgressPreferences> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).getUserMeticList().size();
    }

    /**
     * Group and child lookups return null and every id is 0; the views read mData by position
     * instead.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected; the switch inside each row takes the input.
        return false;
    }
}
