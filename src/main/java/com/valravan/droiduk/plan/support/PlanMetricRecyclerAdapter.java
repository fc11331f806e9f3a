/*
 * Feeds a RecyclerView with metric rows, using one shared row layout for every kind of metric.
 * setData copies the incoming items into mData and flags the first item of the progress group and
 * of the plan group as parent. getItemViewType then maps each item's metric type to one of the six
 * VIEW_TYPE constants, and onBindViewHolder formats label, value, date and personal-best icon for
 * that type, showing a group header only on parent rows. Row clicks go to the listener passed to
 * the constructor, except body-weight rows, which open the metric graph screen.
 */
package com.valravan.droiduk.plan.support;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.metric.MetricGraphActivity_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.models.DailyMetric;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlanMetricRecyclerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values only choose a binding branch, since every type inflates the same layout;
     * RecyclerView pools recycled holders by type, so a holder is only ever rebound through the
     * branch of the type it was created for.
     */
    public static final int VIEW_TYPE_WORKOUT = 1;

    public static final int VIEW_TYPE_EXERCISE_REPS = 2;

    public static final int VIEW_TYPE_EXERCISE_WEIGHT = 3;

    public static final int VIEW_TYPE_PLAN = 4;

    public static final int VIEW_TYPE_PLAN_WORKOUT = 5;

    public static final int VIEW_TYPE_BODY_WEIGHT = 6;

    /**
     * Items as copied by setData, in the caller's order, each a UserMetrics or a DailyMetric;
     * stays null until setData runs, which getItemCount treats as an empty list.
     */
    private List<Object> mData;
    private Context context;
    /**
     * Shared handler set on every inflated row; body-weight rows replace it with their own
     * listener in onCreateViewHolder.
     */
    private View.OnClickListener click;
    ValraVanPreferences_ preferences;


    /**
     * The context is kept for resource colors while binding and for starting the graph activity
     * from body-weight rows.
     */
    public PlanMetricRecyclerAdapter(Context context, View.OnClickListener click) {
        this.click = click;
        this.context=context;
        preferences = new ValraVanPreferences_(ValraVanApplication.getInstance());
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.view_exercise_personal_best_plan, viewGroup, false);
        v.setOnClickListener(click);
        final RecyclerView.ViewHolder viewHolder = new MetricViewHolder(v);

        // Body-weight rows swap the shared click handler for one that opens the graph of the
        // clicked metric.
        if (viewType == VIEW_TYPE_BODY_WEIGHT) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the holder is created,
                    // because the holder is rebound to other items as the list scrolls.
                    UserMetrics userMetricData = (UserMetrics) getItemAt(viewHolder.getLayoutPosition());
                    String metricTag = userMetricData.getMetricTag();
                    String metricType = userMetricData.getMetricType();
                    String MetricName = userMetricData.getMetricName();
                    // Only a row with a recorded latest value opens the graph; with a null or
                    // empty latest value the click does nothing.
                    if (userMetricData.getLatestValue() != null && !userMetricData.getLatestValue().isEmpty()) {
                        Log.d("usermetrics", userMetricData.getPersonalBestValue()+ ">>>");
                        // The graph screen receives the metric type, the tag, the whole
                        // UserMetrics item and the metric name as its title.
                        Intent intent = MetricGraphActivity_.intent(context)
                                .metriType(metricType)
                                .metricTag(metricTag)
                                .userMetrics(userMetricData)
                                .mTitle(MetricName).get();
                        context.startActivity(intent);
                    }
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This is the same value RecyclerView used to create the holder, so the cast in each
        // branch matches the holder. A type with no case here, such as -1, leaves the row as
        // inflated or as last bound.
        int type = getItemViewType(position);
        MetricViewHolder metricViewHolder;
        UserMetrics userMetrics;
        switch (type) {
            case VIEW_TYPE_PLAN_WORKOUT:
                metricViewHolder = (MetricViewHolder) viewHolder;
                userMetrics = (UserMetrics) getItemAt(position);
                // Each branch sets header and divider visibility both ways, because a recycled
                // holder may still show the header of the parent row it displayed before.
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);
                    metricViewHolder.groupHeader.setText(R.string.THIS_WORKOUT);
                    metricViewHolder.groupHeader.setBackgroundColor(context.getResources().getColor(R.color.plan_divider));
                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }

                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                String LatestValue="";
                // Only the two plan-workout types get a value; any other type leaves it blank, so
                // the row shows just a space and the unit.
                switch (userMetrics.getMetricType()) {
                    case "PlanWorkoutCalories":
                        LatestValue = userMetrics.getLatestValue();
                        break;
                    case "PlanWorkoutTrainingTime":
                        // Training time has to be an integer string here; a decimal such as "12.5"
                        // makes parseInt throw NumberFormatException.
                        LatestValue = ValraVanCalculations.convertToMinSec(Integer.parseInt(userMetrics.getLatestValue()));
                        break;
                }
                metricViewHolder.personalBestValue.setText(LatestValue + " " + userMetrics.getUnit());
                // Plan-workout rows never mark a personal best.
                metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                // Selecting the value view lets it scroll its text as a marquee when the layout
                // sets marquee ellipsizing.
                metricViewHolder.personalBestValue.setSelected(true);
                break;
            case VIEW_TYPE_PLAN:
                metricViewHolder = (MetricViewHolder) viewHolder;
                userMetrics = (UserMetrics) getItemAt(position);
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);
                    metricViewHolder.groupHeader.setText(R.string.PLAN_METRICS);
                    metricViewHolder.groupHeader.setBackgroundColor(context.getResources().getColor(R.color.plan_divider));
                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }

                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                String value="";
                String metricType=userMetrics.getMetricType();
                // Unknown plan types leave the value empty, giving a row with only a space and the
                // unit.
                switch (metricType) {
                    case "PlanCaloriesBurned":
                        value = userMetrics.getLatestValue();
                        break;
                    case "PlanTrainingTime":
                        value = userMetrics.getLatestValue();
                        break;
                    case "PlanWeightLifted":
                        // Round-tripping through Double turns "120" into "120.0", so weight lifted
                        // always shows a decimal part.
                        value = "" +Double.parseDouble(userMetrics.getLatestValue());
                        break;
                    case "PlanWorkoutsCompleted":
                        value  = userMetrics.getLatestValue();
                        break;
                }
                metricViewHolder.personalBestValue.setText(value +" "+userMetrics.getUnit());
                metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                metricViewHolder.personalBestValue.setSelected(true);
                // Plan rows never show a date, unlike the exercise rows below.
                metricViewHolder.personalBestDate.setVisibility(View.GONE);
                break;
            case VIEW_TYPE_WORKOUT:
                metricViewHolder = (MetricViewHolder) viewHolder;
                userMetrics = (UserMetrics) getItemAt(position);
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);
                    metricViewHolder.groupHeader.setText(R.string.CF_PREMIUM_EXERCISE_METRICS);
                    metricViewHolder.groupHeader.setBackgroundColor(context.getResources().getColor(R.color.plan_divider));
                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }
                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                // The latest value date arrives in ISO format and is rewritten into the printable
                // date format for display.
                metricViewHolder.personalBestDate.setText(Util.changeDateFormat(Util.ISODATEFORMAT, Util.getDatePrintableFormat(), userMetrics.getLatestValueDate()));
                metricViewHolder.personalBestDate.setVisibility(View.VISIBLE);
                // The latest value may be a decimal string; parseDoubleStringToInt turns it into
                // an int before convertToMinSec formats it.
                metricViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(Util.parseDoubleStringToInt(userMetrics.getLatestValue())) + " " + userMetrics.getUnit());

                // The icon stays in the layout as INVISIBLE rather than GONE, so the row's layout
                // does not shift between best and non-best rows.
                if (userMetrics.isPersonalBest()) {
                    metricViewHolder.pbIcon.setVisibility(View.VISIBLE);
                } else {
                    metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                }
                metricViewHolder.personalBestValue.setSelected(true);
                break;
            case VIEW_TYPE_EXERCISE_REPS:
                metricViewHolder = (MetricViewHolder) viewHolder;
                userMetrics = (UserMetrics) getItemAt(position);
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);
                    metricViewHolder.groupHeader.setText(R.string.CF_PREMIUM_EXERCISE_METRICS);
                    metricViewHolder.groupHeader.setBackgroundColor(context.getResources().getColor(R.color.plan_divider));
                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }
                // Only rep rows set the regular font; since holders stay within one view type,
                // this font never carries over to rows of another kind.
                metricViewHolder.metricName.setFont(R.string.font_regular);

                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                metricViewHolder.personalBestDate.setText(Util.changeDateFormat(Util.ISODATEFORMAT, Util.getDatePrintableFormat(),
                        userMetrics.getLatestValueDate()));
                metricViewHolder.personalBestDate.setVisibility(View.VISIBLE);
                // Rep values go through the same int conversion and convertToMinSec formatting as
                // workout time.
                metricViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(Util.parseDoubleStringToInt(userMetrics.getLatestValue())) + " " + userMetrics.getUnit());
                if (userMetrics.isPersonalBest()) {
                    metricViewHolder.pbIcon.setVisibility(View.VISIBLE);
                } else {
                    metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                }
                metricViewHolder.personalBestValue.setSelected(true);
                break;
            case VIEW_TYPE_EXERCISE_WEIGHT:
                metricViewHolder = (MetricViewHolder) viewHolder;
                userMetrics = (UserMetrics) getItemAt(position);
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);
                    metricViewHolder.groupHeader.setText(R.string.CF_PREMIUM_EXERCISE_METRICS);
                    metricViewHolder.groupHeader.setBackgroundColor(context.getResources().getColor(R.color.plan_divider));
                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }

                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                metricViewHolder.personalBestDate.setText(Util.changeDateFormat(Util.ISODATEFORMAT, Util.getDatePrintableFormat(),
                        userMetrics.getLatestValueDate()));
                metricViewHolder.personalBestDate.setVisibility(View.VISIBLE);
                // Weight rows show the personal best value, not the latest one, while the date
                // shown is still the latest value's date; "50" displays as "50.0" followed by the
                // unit.
                metricViewHolder.personalBestValue.setText(Double.parseDouble(userMetrics.getPersonalBestValue()) + " " + userMetrics.getUnit());

                if (userMetrics.isPersonalBest()) {
                    metricViewHolder.pbIcon.setVisibility(View.VISIBLE);
                } else {
                    metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                }
                metricViewHolder.personalBestValue.setSelected(true);
                break;
            case VIEW_TYPE_BODY_WEIGHT:
                metricViewHolder = (MetricViewHolder) viewHolder;
                userMetrics = (UserMetrics) getItemAt(position);
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);
                    // Body weight uses the PLAN_METRICS header, matching setData, which counts
                    // body-weight metrics in the plan group.
                    metricViewHolder.groupHeader.setText(R.string.PLAN_METRICS);
                    metricViewHolder.groupHeader.setBackgroundColor(context.getResources().getColor(R.color.plan_divider));
                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }
                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                // Unlike the exercise branches, body weight checks for a missing date and hides
                // the date view instead of formatting a null or empty string.
                if (userMetrics.getLatestValueDate() != null && !userMetrics.getLatestValueDate().isEmpty()) {
                    metricViewHolder.personalBestDate.setText(Util.changeDateFormat(Util.ISODATEFORMAT, Util.getDatePrintableFormat(),
                            userMetrics.getLatestValueDate()));
                    metricViewHolder.personalBestDate.setVisibility(View.VISIBLE);
                } else {
                    metricViewHolder.personalBestDate.setVisibility(View.GONE);
                }
                // Without a personal best value the row shows the no-result text, and no unit is
                // appended.
                if (userMetrics.getPersonalBestValue() != null && !userMetrics.getPersonalBestValue().isEmpty()) {
                    metricViewHolder.personalBestValue.setText(Double.parseDouble(userMetrics.getPersonalBestValue()) + " " + userMetrics.getUnit());
                } else {
                    metricViewHolder.personalBestValue.setText(R.string.CF_NO_RESULT);
                }

                // Body-weight rows never show the personal-best icon, whatever isPersonalBest
                // returns.
                metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                metricViewHolder.personalBestValue.setSelected(true);


                break;
        }
    }

    @Override
    public int getItemCount() {
        // Before setData has run, the list reports zero rows, so no binding or type lookup is
        // attempted.
        return mData != null ? mData.size() : 0;
    }

    /**
     * There is no bounds check: a position outside mData throws, and a call before setData throws
     * NullPointerException.
     */
    public Object getItemAt(int position) {
        return mData.get(position);
    }

    /**
     * The list is not told about the change here; the caller has to notify the adapter after
     * setData for the rows to redraw. A null or empty collection leaves an empty list.
     */
    public void setData(Collection<? extends Object> data) {
        // Each call builds a fresh list, while parent flags are only ever set to true here and
        // never cleared on the item objects.
        mData = new ArrayList<>();
        // the first item of each group is marked as parent so it shows the group header
        boolean IsPlanMetricParent = true;
        // The two flags are independent, one per group, and each turns false after the first
        // member of its group, so members of the two groups may be interleaved and each group
        // still gets its header on its first item.
        boolean IsProgressMetric = true;
        if (data != null && data.size() > 0) {
            for (Object datum : data) {
                if (datum instanceof UserMetrics) {
                    UserMetrics metrics = (UserMetrics) datum;
                    // The progress group is UserMetrics with a category that are neither
                    // workout-time nor body-weight metrics; everything else, including a null
                    // category, goes to the plan group. For example, [bodyWeight, exerciseReps,
                    // exerciseWeight] marks bodyWeight and exerciseReps as parents.
                    if (metrics.getMetricCategory() != null && !metrics.isWorkoutTimeMetric() && !metrics.isBodyWeightMetric()) {
                        if (IsProgressMetric) {
                            metrics.setIsParent(true);
                        }
                        IsProgressMetric = false;
                    } else {
                        if (IsPlanMetricParent) {
                            metrics.setIsParent(true);
                        }
                        IsPlanMetricParent = false;
                    }
                    mData.add(metrics);
                } else {
                    // Any item that is not a UserMetrics must be a DailyMetric, or this cast
                    // throws ClassCastException.
                    DailyMetric metrics = (DailyMetric) datum;
                    // A DailyMetric joins the plan group only when its type is WorkoutTime in any
                    // letter case; other daily metrics are added without touching either flag. It
                    // shares IsPlanMetricParent with UserMetrics, so whichever plan item comes
                    // first carries the header.
                    if (metrics.getMetricType() != null && (metrics.getMetricType().equalsIgnoreCase("WorkoutTime"))) {
                        if (IsPlanMetricParent) {
                            metrics.setParent(true);
                        }
                        IsPlanMetricParent = false;
                    }
                    mData.add(metrics);
                }


            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Items are read as UserMetrics here, and their metric type must be non-null for the
        // equals checks below.
        UserMetrics userMetrics = (UserMetrics) getItemAt(position);
        // The checks run in order and the first match wins, and the string checks are
        // case-sensitive, unlike the one in setData. So an "ExerciseReps" metric gives
        // VIEW_TYPE_EXERCISE_REPS even if isPlanMetric is true, and a metric matching none of the
        // checks gives -1.
        return userMetrics.getMetricType().equals("WorkoutTime") ? VIEW_TYPE_WORKOUT :
                userMetrics.getMetricType().equals("ExerciseReps") ? VIEW_TYPE_EXERCISE_REPS : userMetrics.getMetricType().equals("ExerciseWeight") ? VIEW_TYPE_EXERCISE_WEIGHT :
                userMetrics.isPlanMetric() ? VIEW_TYPE_PLAN : userMetrics.isPlanWorkoutMetric() ? VIEW_TYPE_PLAN_WORKOUT : userMetrics.getMetricType().equals("BodyWeight") ? VIEW_TYPE_BODY_WEIGHT : -1;
    }


    /**
     * Looks up the row's child views once per holder, so binding only sets text and visibility.
     */
    public static class MetricViewHolder extends RecyclerView.ViewHolder {
        TextView metricName, personalBestValue, personalBestDate, groupHeader;
        ImageView pbIcon;
        View top_divider;

        public MetricViewHolder(View view) {
            super(view);
            // The text views are cast to the fontify TextView, so the row layout must use that
            // class for them, or the constructor throws ClassCastException.
            groupHeader = (TextView) view.findViewById(R.id.group_header);
            metricName = (TextView) view.findViewById(R.id.menu_title);
            personalBestValue = (TextView) view.findViewById(R.id.personal_best_value);
            personalBestDate = (TextView) view.findViewById(R.id.personal_best_date);
            pbIcon = (ImageView) view.findViewById(R.id.pb_icon);
            top_divider=view.findViewById(R.id.top_divider);

        }
    }
}
