/*
 * Feeds a RecyclerView with a mixed list of metric items, each shown as a chart or a row.
 * getItemViewType reads each item's type string and matches it against string resources to get a
 * view-type constant. onCreateViewHolder uses that constant to build the matching custom view and
 * its holder, passing the shared year flag and metric type to the chart views. onBindViewHolder
 * casts each item's payload to the type that view expects and hands it over, so an item's payload
 * must agree with its type string.
 */
package com.valravan.droiduk.metric.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valravan.droiduk.R;
import com.valravan.droiduk.metric.support.DailyMetricData;
import com.valravan.droiduk.support.models.DailyMetric;
import com.valravan.droiduk.support.models.UserMetrics;

import java.util.ArrayList;
import java.util.List;

public class MetricGraphAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on when holders are created and
     * bound.
     */
    public static final int VIEW_LINE_GRAPH = 0;
    public static final int VIEW_BAR_GRAPH = 1;
    public static final int VIEW_ROW = 2;
    public static final int VIEW_PB_ROW = 3;
    public static final int VIEW_STACKED_BAR_GRAPH = 4;
    public static final int VIEW_ACTIVE_CALORIE_GRAPH = 5;
    /**
     * Items in display order. getItemCount, getItemAt and the binding code all read this list
     * directly.
     */
    List<DailyMetricData> metricData;
    private Context context;
    private boolean isYear;
    private String metricType;

    public MetricGraphAdapter(Context context, List<DailyMetricData> dailyMetricData, boolean isYear, String metricType) {
        this.context = context;
        metricData = dailyMetricData;
        this.isYear = isYear;
        this.metricType = metricType;
    }

    /**
     * Each case builds a new custom view and wraps it in the holder that casts it back. If the
     * view type matches no case, null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_LINE_GRAPH:
                v = new CustomLineChartView(context, isYear, metricType);
                viewHolder = new CustomLineChartHolder(v);
                break;
            case VIEW_BAR_GRAPH:
                v = new CustomBarChartView(context, isYear, metricType);
                viewHolder = new CustomBarChartHolder(v);
                break;
            case VIEW_ROW:
                v = new MetricCardView(context);
                viewHolder = new MetricCardHolder(v);
                break;
            case VIEW_PB_ROW:
                v = new PersonalBestView(context);
                viewHolder = new PersonalBestHolder(v);
                break;
            case VIEW_STACKED_BAR_GRAPH:
                v = new CustomStackedBarGraph(context, isYear, metricType);
                viewHolder = new CustomStackedBarGraphHolder(v);
                break;
            case VIEW_ACTIVE_CALORIE_GRAPH:
                v = new ActiveCalorieMetric(context, isYear);
                viewHolder = new ActiveCalorieGraphHolder(v);
                break;
        }

        return viewHolder;
    }

    /**
     * The view type is worked out again from the position, so the cast below matches the holder
     * built for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_LINE_GRAPH:
                CustomLineChartHolder customLineChartHolder = (CustomLineChartHolder) holder;
                // Chart views get the payload as a list of DailyMetric records.
                customLineChartHolder.customLineChartView.inflateView((ArrayList<DailyMetric>)metricData.get(position).getDailyMetric());
                break;
            case VIEW_BAR_GRAPH:
                CustomBarChartHolder customBarChartHolder = (CustomBarChartHolder) holder;
                customBarChartHolder.customBarChartView.init((ArrayList<DailyMetric>)metricData.get(position).getDailyMetric());
                break;
            case VIEW_ROW:
                MetricCardHolder metricCardHolder = (MetricCardHolder) holder;
                // Row views take one DailyMetric. The personal-best row takes UserMetrics instead,
                // so these items carry a single object, not a list.
                metricCardHolder.metricCardView.inflateView((DailyMetric) metricData.get(position).getDailyMetric());
                break;
            case VIEW_PB_ROW:
                PersonalBestHolder personalBestHolder = (PersonalBestHolder) holder;
                personalBestHolder.personalBestView.inflateView((UserMetrics) metricData.get(position).getDailyMetric());
                break;
            case VIEW_STACKED_BAR_GRAPH:
                CustomStackedBarGraphHolder customStackedBarGraphHolder = (CustomStackedBarGraphHolder) holder;
                customStackedBarGraphHolder.customStackedBarGraph.inflateStackedGraph((ArrayList<DailyMetric>)metricData.get(position).getDailyMetric());
                break;
            case VIEW_ACTIVE_CALORIE_GRAPH:
                ActiveCalorieGraphHolder activeCalorieGraphHolder = (ActiveCalorieGraphHolder) holder;
                activeCalorieGraphHolder.activeCalorieGraph.inflateActiveCalorieGraph((ArrayList<DailyMetric>)metricData.get(position).getDailyMetric());
                break;

        }
    }

    @Override
    public int getItemCount() {
        return metricData.size();
    }

    public Object getItemAt(int position) {
        return metricData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // getItemAt returns Object, so the item is cast back to DailyMetricData here.
        DailyMetricData metricsData = (DailyMetricData) getItemAt(position);
        int viewType = -1;
        // The type string is compared without regard to case, in the order shown, and the first
        // match wins. A string that matches none of them gives -1.
        if (metricsData.getType().equalsIgnoreCase(context.getString(R.string.graph_line)))
            viewType = VIEW_LINE_GRAPH;
        else if (metricsData.getType().equalsIgnoreCase(context.getString(R.string.graph_bar)))
            viewType = VIEW_BAR_GRAPH;
        else if (metricsData.getType().equalsIgnoreCase(context.getString(R.string.view_row)))
            viewType = VIEW_ROW;
        else if (metricsData.getType().equalsIgnoreCase(context.getString(R.string.view_pb)))
            viewType = VIEW_PB_ROW;
        else if (metricsData.getType().equalsIgnoreCase(context.getString(R.string.view_stacked_bar)))
            viewType = VIEW_STACKED_BAR_GRAPH;
        else if (metricsData.getType().equalsIgnoreCase(context.getString(R.string.view_active_calorie)))
            viewType = VIEW_ACTIVE_CALORIE_GRAPH;
        return viewType;
    }

    /**
     * Finds a LinearLayout with the id metricView inside the item view.
     */
    public static class MetricDataHolder extends RecyclerView.ViewHolder {
        LinearLayout mParentView;

        public MetricDataHolder(View itemView) {
            super(itemView);
            mParentView = (LinearLayout) itemView.findViewById(R.id.metricView);
        }
    }

    /**
     * This holder and the holders below keep the item view cast to its concrete class. Each cast
     * holds because onCreateViewHolder passes the matching view.
     */
    public static class CustomLineChartHolder extends RecyclerView.ViewHolder {
        CustomLineChartView customLineChartView;

        public CustomLineChartHolder(View itemView) {
            super(itemView);
            customLineChartView = (CustomLineChartView) itemView;
        }
    }

    public static class MetricCardHolder extends RecyclerView.ViewHolder {
        MetricCardView metricCardView;

        public MetricCardHolder(View itemView) {
            super(itemView);
            metricCardView = (MetricCardView) itemView;
        }
    }

    public static class PersonalBestHolder extends RecyclerView.ViewHolder {
        PersonalBestView personalBestView;

        public PersonalBestHolder(View itemView) {
            super(itemView);
            personalBestView = (PersonalBestView) itemView;
        }
    }

    public static class CustomBarChartHolder extends RecyclerView.ViewHolder {
        CustomBarChartView customBarChartView;

        public CustomBarChartHolder(View itemView) {
            super(itemView);
            customBarChartView = (CustomBarChartView) itemView;
        }
    }

    public static class CustomStackedBarGraphHolder extends RecyclerView.ViewHolder {
        CustomStackedBarGraph customStackedBarGraph;

        public CustomStackedBarGraphHolder(View itemView) {
            super(itemView);
            customStackedBarGraph = (CustomStackedBarGraph) itemView;
        }
    }

    public static class ActiveCalorieGraphHolder extends RecyclerView.ViewHolder {
        ActiveCalorieMetric activeCalorieGraph;

        public ActiveCalorieGraphHolder(View itemView) {
            super(itemView);
            activeCalorieGraph = (ActiveCalorieMetric) itemView;
        }
    }
}
