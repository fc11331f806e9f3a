/*
 * Shows personal-best metrics in a RecyclerView, or a single blank placeholder row when it is made
 * with isBlank true. getItemViewType maps each UserMetrics metric type to a view type, and that
 * number decides the layout, the header text, the divider and the value format. onCreateViewHolder
 * inflates the blank layout or the personal-best layout, and for the latter it attaches a click
 * listener. The listener works out the row's type again when clicked and opens the metric graph
 * screen for that item. The items come from the parent adapter through getItemAt and its
 * getItemCount.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.metric.MetricGraphActivity_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.models.UserMetrics;

public class WorkoutProgressAdapter extends MetricsAdapter
{

    /**
     * Type for rows whose metric type is WorkoutTime.
     */
    public static final int VIEW_TYPE_WORKOUT = 0;

    /**
     * Type for ExerciseReps and also for ExerciseMeters rows.
     */
    public static final int VIEW_TYPE_EXERCISE_REPS = 1;

    public static final int VIEW_TYPE_EXERCISE_WEIGHT = 2;

    /**
     * Used for the one placeholder row while isBlankView is true.
     */
    public static final int VIEW_TYPE_BLANK_VIEW = 3;

    private Context mContext;

    /**
     * Fixed at construction. While true, the adapter shows exactly one blank row whatever data the
     * parent holds.
     */
    private boolean isBlankView = false;

    public WorkoutProgressAdapter(Context context, boolean isBlank)
    {
        super(context);
        mContext = context;
        isBlankView = isBlank;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        // The blank holder is returned at once, so blank rows get no click listener.
        if (viewType == VIEW_TYPE_BLANK_VIEW)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.workout_progress_fragment_blank_view, parent, false);
            return new BlankViewHolder(itemView);
        } else
        {

            // Every other type, including -1 for an unknown metric type, gets the personal-best
            // layout and a MetricViewHolder.
            View itemView = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.view_exercise_personal_best, parent, false);
            holder = new MetricViewHolder(itemView);
            // A final copy, so the anonymous listener can read the holder's position when the row
            // is clicked.
            final RecyclerView.ViewHolder finalHolder = holder;
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position and type are read at click time, so a recycled holder opens the
                    // item it shows now. A type of -1 matches no case, and the click does nothing.
                    switch (getItemViewType(finalHolder.getLayoutPosition()))
                    {
                        case VIEW_TYPE_WORKOUT: //Progress workouts
                            // Passes the metric type string, the my-workout flag, the item's tag,
                            // the item itself and its name as the title to the graph screen. The
                            // other two cases differ only in the type string.
                            Intent intent = MetricGraphActivity_.intent(mContext)
                                                                .metriType("WorkoutTime")
                                                                .isMyWorkoutFlow(true)
                                                                .metricTag(((UserMetrics) getItemAt(finalHolder.getLayoutPosition()))
                                                                                   .getMetricTag())
                                                                .userMetrics((UserMetrics) getItemAt(finalHolder.getLayoutPosition()))
                                                                .mTitle(((UserMetrics) getItemAt(finalHolder.getLayoutPosition()))
                                                                                .getMetricName())
                                                                .get();
                            mContext.startActivity(intent);
                            break;

                        case VIEW_TYPE_EXERCISE_REPS: //Exercise Reps
                            Intent repsIntent = MetricGraphActivity_.intent(mContext)
                                                                    .metriType("ExerciseReps")
                                                                    .isMyWorkoutFlow(true)
                                                                    .metricTag(((UserMetrics) getItemAt(finalHolder.getLayoutPosition()))
                                                                                       .getMetricTag())
                                                                    .userMetrics((UserMetrics) getItemAt(finalHolder.getLayoutPosition()))
                                                                    .mTitle(((UserMetrics) getItemAt(finalHolder.getLayoutPosition()))
                                                                                    .getMetricName())
                                                                    .get();
                            mContext.startActivity(repsIntent);
                            break;

                        case VIEW_TYPE_EXERCISE_WEIGHT: //Exercise Weight
                            Intent weightIntent = MetricGraphActivity_.intent(mContext)
                                                                      .metriType("ExerciseWeight")
                                                                      .isMyWorkoutFlow(true)
                                                                      .metricTag(((UserMetrics) getItemAt(finalHolder.getLayoutPosition()))
                                                                                         .getMetricTag())
                                                                      .userMetrics((UserMetrics) getItemAt(finalHolder.getLayoutPosition()))
                                                                      .mTitle(((UserMetrics) getItemAt(finalHolder.getLayoutPosition()))
                                                                                      .getMetricName())
                                                                      .get();
                            mContext.startActivity(weightIntent);
                            break;
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // onBindViewHolder must use the same type as onCreateViewHolder, so a blank row is never
        // cast to MetricViewHolder.
        int viewType = getItemViewType(position);
        if (viewType != VIEW_TYPE_BLANK_VIEW)
        {
            MetricViewHolder metricViewHolder = (MetricViewHolder) holder;
            // Items for non-blank rows must be UserMetrics, or this cast throws.
            UserMetrics item = (UserMetrics) getItemAt(position);
            switch (viewType)
            {
                case VIEW_TYPE_WORKOUT:
                    // Only a parent item shows the group header. Child rows hide it, so a recycled
                    // header does not appear on them.
                    if (item.isParent())
                    {
                        metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                        metricViewHolder.groupHeader.setText("Progress Workout");
                    } else
                    {
                        metricViewHolder.groupHeader.setVisibility(View.GONE);
                    }
                    // This is the only type that shows the bottom divider. The other two hide it,
                    // so recycled rows stay right.
                    metricViewHolder.divider.setVisibility(View.VISIBLE);
                    metricViewHolder.metricName.setText(item.getMetricName());
                    // The stored date string is passed with the pattern yyyy-MM-dd'T'HH:mm:ss'Z'
                    // as its source and the app's printable pattern as the target.
                    metricViewHolder.personalBestDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
                                                                                    Util.getDatePrintableFormat(),
                                                                                    item.getPersonalBestValueDate()));
                    // The match is case-sensitive on the tag. A tag containing "weight", with
                    // value "50" and unit "kg", shows "50 kg". Any other tag has its value parsed
                    // to an int and passed through convertToMinSec before the unit is added.
                    if(item.getMetricTag().contains("weight")) {
                        metricViewHolder.personalBestValue.setText(item.getPersonalBestValue() + " " + item.getUnit());
                    }
                    else {
                        metricViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(Util.parseDoubleStringToInt(item.getPersonalBestValue())) + " " + item.getUnit());
                    }
                    break;
                case VIEW_TYPE_EXERCISE_REPS:
                    if (item.isParent())
                    {
                        metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                        metricViewHolder.groupHeader.setText(mContext.getString(R.string.progress_exercise));
                    } else
                    {
                        metricViewHolder.groupHeader.setVisibility(View.GONE);
                    }
                    metricViewHolder.divider.setVisibility(View.GONE);
                    // Only the reps type sets the regular font here, so a holder reused for
                    // another type keeps whatever font was last set.
                    metricViewHolder.metricName.setFont(R.string.font_regular);
                    metricViewHolder.metricName.setText(item.getMetricName());
                    metricViewHolder.personalBestDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
                                                                                    Util.getDatePrintableFormat(),
                                                                                    item.getPersonalBestValueDate()));
                    if(item.getMetricTag().contains("weight")) {
                        metricViewHolder.personalBestValue.setText(item.getPersonalBestValue() + " " + item.getUnit());
                    }
                    else {
                        metricViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(Util.parseDoubleStringToInt(item.getPersonalBestValue())) + " " + item.getUnit());
                    }
                    break;
                case VIEW_TYPE_EXERCISE_WEIGHT:
                    if (item.isParent())
                    {
                        metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                        metricViewHolder.groupHeader.setText(mContext.getString(R.string.progress_metric));
                    } else
                    {
                        metricViewHolder.groupHeader.setVisibility(View.GONE);
                    }
                    metricViewHolder.divider.setVisibility(View.GONE);
                    metricViewHolder.metricName.setText(item.getMetricName());
                    metricViewHolder.personalBestDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
                                                                                    Util.getDatePrintableFormat(),
                                                                                    item.getPersonalBestValueDate()));
                    if(item.getMetricTag().contains("weight")) {
                        metricViewHolder.personalBestValue.setText(item.getPersonalBestValue() + " " + item.getUnit());
                    }
                    else {
                        metricViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(Util.parseDoubleStringToInt(item.getPersonalBestValue())) + " " + item.getUnit());
                    }
                    break;
            }
            // Runs for any type that is not blank, including -1, where the switch above left the
            // row's text unchanged.
            metricViewHolder.personalBestValue.setSelected(true);
        }
    }

    @Override
    public int getItemCount()
    {
        // The blank mode ignores the parent's item count and reports a single row.
        if (isBlankView)
        {
            return 1;
        }
        return super.getItemCount();
    }


    @Override
    public int getItemViewType(int position)
    {
        // In blank mode getItemAt is never called, so an empty data set cannot fail here.
        if(isBlankView)
        {
            return VIEW_TYPE_BLANK_VIEW;
        }
        UserMetrics userMetrics = (UserMetrics) getItemAt(position);
        // getMetricType must not be null, since equals is called on it. Any unmatched string gives
        // -1.
        if (userMetrics.getMetricType().equals("WorkoutTime"))
        {
            return VIEW_TYPE_WORKOUT;
        } else if (userMetrics.getMetricType().equals("ExerciseReps") ||
                userMetrics.getMetricType().equals("ExerciseMeters"))
        {
            return VIEW_TYPE_EXERCISE_REPS;
        } else if (userMetrics.getMetricType().equals("ExerciseWeight"))
        {
            return VIEW_TYPE_EXERCISE_WEIGHT;
        } else
        {
            return -1;
        }
    }

    /**
     * Holds the personal-best row's views. They are looked up once per holder, not on every bind.
     */
    public static class MetricViewHolder extends RecyclerView.ViewHolder
    {
        TextView groupHeader;

        TextView metricName, personalBestValue, personalBestDate;

        View divider;

        public MetricViewHolder(View itemView)
        {
            super(itemView);
            groupHeader = (TextView) itemView.findViewById(R.id.group_header);
            metricName = (TextView) itemView.findViewById(R.id.menu_title);
            personalBestValue = (TextView) itemView.findViewById(R.id.personal_best_value);
            personalBestDate = (TextView) itemView.findViewById(R.id.personal_best_date);
            // The divider is kept as a plain View, since only its visibility is changed.
            divider = itemView.findViewById(R.id.bottom_divider);
        }
    }

    /**
     * Holds only the placeholder layout. Nothing is bound to it, and it has no click handling.
     */
    public static class BlankViewHolder extends RecyclerView.ViewHolder
    {
        public BlankViewHolder(View itemView)
        {
            super(itemView);
        }
    }

}
