/*
 * Builds the rows shown after a workout: each item is a UserMetrics value drawn in one shared
 * personal-best layout, with a group header only on rows flagged as parent. setData copies the
 * items and flags the first plan metric and the first plan-workout metric as parents.
 * getItemViewType picks one of five row types from the metric type string or the plan flags, and
 * onBindViewHolder formats the value for that type. The constructor also turns the workout
 * result's mood label into a 1–10 effort index through the nested UserFeedback enum. No rows
 * appear until setData has been called, because getItemCount reports 0 while the list is null.
 */
package com.valravan.droiduk.plan.support;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.views.CustomSeekBar;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.WorkoutResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlanWorkoutCompleteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ------------------------------------------------------------------------------------- VIEW TYPES
    public static final int VIEW_TYPE_WORKOUT = 1;
    public static final int VIEW_TYPE_EXERCISE_REPS = 2;
    public static final int VIEW_TYPE_EXERCISE_WEIGHT = 3;
    public static final int VIEW_TYPE_PLAN = 4;
    public static final int VIEW_TYPE_PLAN_WORKOUT = 5;
    /**
     * Static, so every instance shares it, and the most recently constructed adapter sets it; it
     * holds the application context rather than the one passed in.
     */
    private static Context mContext;
    private WorkoutResult mWorkoutResult;
    private List<Object> mData;
    private boolean mDisableSeekBar = false;
    private boolean isChallenge=false;
     /**
      * Stays 4 when the result has no mood or when the mood matches none of the ten labels.
      */
     int moodStatus=4;

    /**
     * workoutResult must not be null, since its mood is read here.
     */
    public PlanWorkoutCompleteRecyclerAdapter(Context context, WorkoutResult workoutResult, boolean disableSeekBar, boolean isChallenge) {
        mWorkoutResult = workoutResult;
        mContext=context.getApplicationContext();
        mDisableSeekBar = disableSeekBar;
        this.isChallenge=isChallenge;

        // Compares the mood case-insensitively against the labels for indices 1 to 10 and keeps
        // the first match. For example, a mood equal to the label of HARD_WORK stops the loop at i
        // = 6. A match on the MODERATE label leaves the default of 4 unchanged.
        if (mWorkoutResult.getMood()!=null) {
            for (int i=1;i<=10;i++){
                if (UserFeedback.getStatus(i).equalsIgnoreCase(mWorkoutResult.getMood())){
                   moodStatus=i;
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder viewHolder = null;
        // Every view type inflates the same layout into a MetricViewHolder, so the casts in
        // onBindViewHolder depend on this staying a single holder class.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_exercise_personal_best_plan, parent, false);
        viewHolder = new MetricViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item. A value of -1 matches no case below, so
        // nothing is bound for that row.
        int viewType = getItemViewType(position);

        switch(viewType){
            case VIEW_TYPE_WORKOUT:

                MetricViewHolder metricViewHolder = (MetricViewHolder) holder;
                UserMetrics userMetrics = (UserMetrics) getItemAt(position);
                // Header and divider visibility is set in both branches because holders are
                // recycled. A VISIBLE header from a parent row would otherwise remain on a later
                // non-parent row.
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);
                    metricViewHolder.groupHeader.setText(R.string.progress_workout);
                    metricViewHolder.groupHeader.setBackgroundColor(mContext.getResources().getColor(R.color.intro_header_15_opacity));


                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }
                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                // The latest value is parsed from a decimal string to an int and formatted as
                // minutes and seconds by convertToMinSec, then the unit is appended after a space.
                metricViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(Util.parseDoubleStringToInt(userMetrics.getLatestValue())) + " " + userMetrics.getUnit());

                if (userMetrics.isPersonalBest()) {
                    metricViewHolder.pbIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space in the layout, unlike GONE, so value
                    // positions do not shift between rows that have and lack a personal best.
                    metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                }
                metricViewHolder.personalBestValue.setSelected(true);
                break;

            case VIEW_TYPE_EXERCISE_REPS:
                metricViewHolder = (MetricViewHolder) holder;
                userMetrics = (UserMetrics) getItemAt(position);
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);
                    metricViewHolder.groupHeader.setText(R.string.progress_exercise);
                    metricViewHolder.groupHeader.setBackgroundColor(mContext.getResources().getColor(R.color.intro_header_15_opacity));


                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }

                // This font is set only on the reps path. A recycled holder keeps it when it is
                // later bound as another type, because the other cases never reset the font.
                metricViewHolder.metricName.setFont(R.string.font_regular);
                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                metricViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(Util.parseDoubleStringToInt(userMetrics.getLatestValue())) + " " + userMetrics.getUnit());

                if (userMetrics.isPersonalBest()) {
                    metricViewHolder.pbIcon.setVisibility(View.VISIBLE);
                } else {
                    metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                }
                metricViewHolder.personalBestValue.setSelected(true);

                break;
            case VIEW_TYPE_EXERCISE_WEIGHT:
                metricViewHolder = (MetricViewHolder) holder;
                userMetrics = (UserMetrics) getItemAt(position);
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);
                    metricViewHolder.groupHeader.setText(R.string.progress_metric);
                    metricViewHolder.groupHeader.setBackgroundColor(mContext.getResources().getColor(R.color.intro_header_15_opacity));


                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }

                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                // Parsing as a double makes a stored "50" display as "50.0". A value that is not
                // numeric throws NumberFormatException here.
                metricViewHolder.personalBestValue.setText(Double.parseDouble(userMetrics.getLatestValue()) + " " + userMetrics.getUnit());

                if (userMetrics.isPersonalBest()) {
                    metricViewHolder.pbIcon.setVisibility(View.VISIBLE);
                } else {
                    metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                }
                metricViewHolder.personalBestValue.setSelected(true);
                break;
            case VIEW_TYPE_PLAN:
                metricViewHolder = (MetricViewHolder) holder;
                userMetrics = (UserMetrics) getItemAt(position);
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);

                    metricViewHolder.groupHeader.setText(R.string.CF_PLAN_TXT);
                    metricViewHolder.groupHeader.setBackgroundColor(mContext.getResources().getColor(R.color.intro_header_15_opacity));
                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }
                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                String text="";
                // The metric type must not be null, or the string switch throws. Any type outside
                // these four cases leaves text empty, so the row shows only a space and the unit.
                switch (userMetrics.getMetricType()) {
                    case "PlanCaloriesBurned":
                        text =  userMetrics.getLatestValue();
                        break;
                    case "PlanTrainingTime":
                        text = userMetrics.getLatestValue();
                        break;
                    case "PlanWorkoutsCompleted":
                        text = userMetrics.getLatestValue();
                        break;
                    case "PlanWeightLifted":
                        // Only weight lifted is passed through a double, so "120" becomes "120.0",
                        // while the other plan values are shown exactly as stored.
                        text = Double.parseDouble(userMetrics.getLatestValue())+"";
                        break;
                }
                metricViewHolder.personalBestValue.setText(text + " " + userMetrics.getUnit());
                // Plan and plan-workout rows never show the personal-best icon, whatever the
                // metric's flag says.
                metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                metricViewHolder.personalBestValue.setSelected(true);
                break;
            case VIEW_TYPE_PLAN_WORKOUT:
                metricViewHolder = (MetricViewHolder) holder;
                userMetrics = (UserMetrics) getItemAt(position);
                if (userMetrics.isParent()) {
                    metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    metricViewHolder.top_divider.setVisibility(View.VISIBLE);

                    metricViewHolder.groupHeader.setText(R.string.THIS_WORKOUT);
                    metricViewHolder.groupHeader.setBackgroundColor(mContext.getResources().getColor(R.color.intro_header_15_opacity));
                } else {
                    metricViewHolder.groupHeader.setVisibility(View.GONE);
                    metricViewHolder.top_divider.setVisibility(View.GONE);
                }
                metricViewHolder.metricName.setText(userMetrics.getMetricLabel());
                String planText="";
                switch (userMetrics.getMetricType()) {
                    case "PlanWorkoutCalories":
                        planText = userMetrics.getLatestValue();

                        break;
                    case "PlanWorkoutTrainingTime":
                        // Training time must be a plain integer string. "90" is formatted by
                        // convertToMinSec(90), while "90.0" would throw NumberFormatException.
                        planText = ValraVanCalculations.convertToMinSec(Integer.parseInt(userMetrics.getLatestValue()));
                        break;
                }
                metricViewHolder.personalBestValue.setText(planText + " " + userMetrics.getUnit());
                metricViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                metricViewHolder.personalBestValue.setSelected(true);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list before setData counts as empty, so the RecyclerView asks for no rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * There is no bounds or null check, so an out-of-range position or a list not yet set throws.
     */
    public Object getItemAt(int position) {
        return mData.get(position);
    }

    /**
     * Replaces the list with a fresh ArrayList holding the same objects and casts every element to
     * UserMetrics. Parent flags are set on the caller's objects in iteration order. Only the first
     * plan-workout metric and the first plan metric get setIsParent(true); later ones are left as
     * they were, not set to false. An item that is both kinds counts as plan-workout, because that
     * check comes first. For example, with [WorkoutTime, calories plan metric, training-time plan
     * metric], only the second item is flagged. No notify call is made here, so callers refresh
     * the view themselves.
     */
    public void setData(Collection<? extends Object> data) {
        mData = new ArrayList<>();
        boolean IsPlanMetricParent =true;
        boolean IsPlanWorkoutMetricParent =true;
        if (data != null) {
            if (data.size() > 0) {
                for (Object object : data) {
                    UserMetrics userMetrics= (UserMetrics) object;
                    if (userMetrics.isPlanWorkoutMetric()) {
                        if (IsPlanWorkoutMetricParent){
                            userMetrics.setIsParent(true);
                        }
                        IsPlanWorkoutMetricParent=false;
                    } else if (userMetrics.isPlanMetric()) {
                        if (IsPlanMetricParent){
                            userMetrics.setIsParent(true);
                        }
                        IsPlanMetricParent=false;
                    }
                    mData.add(object);

                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        UserMetrics userMetrics=(UserMetrics)getItemAt(position);
        // The literal 1–5 equal the VIEW_TYPE constants. The exact type strings are tested before
        // the plan flags, so an ExerciseReps metric that is also a plan metric is still type 2.
        // Anything unmatched yields -1.
        return userMetrics.getMetricType().equals("WorkoutTime") ? 1 :
                userMetrics.getMetricType().equals("ExerciseReps") ? 2 :
                        userMetrics.getMetricType().equals("ExerciseWeight") ? 3 :
                                userMetrics.isPlanMetric()? 4 :
                                userMetrics.isPlanWorkoutMetric()?5:-1;
    }

    // ------------------------------------------------------------------------------------ VIEW HOLDER
    public static class MetricViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once when the holder is created. The casts require these ids in the
         * layout to be fontify TextViews.
         */
        com.selrolin.fontify.TextView groupHeader;
        com.selrolin.fontify.TextView metricName, personalBestValue;
        ImageView pbIcon;
        View top_divider;

        public MetricViewHolder(View itemView) {
            super(itemView);
            groupHeader = (com.selrolin.fontify.TextView) itemView.findViewById(R.id.group_header);
            metricName = (com.selrolin.fontify.TextView) itemView.findViewById(R.id.menu_title);
            personalBestValue = (com.selrolin.fontify.TextView) itemView.findViewById(R.id.personal_best_value);
            pbIcon = (ImageView) itemView.findViewById(R.id.pb_icon);
            top_divider= itemView.findViewById(R.id.top_divider);
        }
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayoutHeader;
        CustomSeekBar seekBar;
        com.selrolin.fontify.TextView seekBarStatusTextView;

        CustomViewHolder(View itemView) {
            super(itemView);
            rootLayoutHeader = (LinearLayout) itemView.findViewById(R.id.rootLayoutHeader);
            // Overrides whatever size the layout declared, making the header fill its parent in
            // both directions. These are LinearLayout params, which fit only when rootLayoutHeader
            // sits inside a LinearLayout.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            rootLayoutHeader.setLayoutParams(linearLayoutParams);
            seekBar = (CustomSeekBar) itemView.findViewById(R.id.seekBar);
            seekBarStatusTextView = (com.selrolin.fontify.TextView) itemView.findViewById(R.id.seekBarStatusTextView);
        }
    }

    /**
     * Ten effort levels in ascending order. Each label is read from the application's string
     * resources once, when the enum class is first initialised. The application instance must
     * therefore exist before first use, and later configuration changes do not refresh the labels.
     */
    public enum UserFeedback {

        VERY_VERY_EASY(ValraVanApplication.getInstance().getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_1)),
        VERY_EASY(ValraVanApplication.getInstance().getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_2)),
        EASY(ValraVanApplication.getInstance().getString(R.string.CF_EASY)),
        MODERATE(ValraVanApplication.getInstance().getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_4)),
        QUITE_HARD_WORK(ValraVanApplication.getInstance().getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_5)),
        HARD_WORK(ValraVanApplication.getInstance().getString(R.string.hard_work)),
        VERY_HARD_WORK(ValraVanApplication.getInstance().getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_7)),
        VERY_VERY_HARD_WORK(ValraVanApplication.getInstance().getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_8)),
        EXTREMELY_HARD_WORK(ValraVanApplication.getInstance().getString(R.string.extremely_hard_work)),
        MAXIMAL(ValraVanApplication.getInstance().getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_10));

        private final String text;

        private UserFeedback(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Indices 1 to 10 map to the levels in declaration order. Any other index, such as 0 or
         * 11, falls back to the MODERATE label.
         */
        public static String getStatus(int index) {
            String status = MODERATE.toString();
            switch (index) {
                case 1:
                    status = VERY_VERY_EASY.toString();
                    break;
                case 2:
                    status = VERY_EASY.toString();
                    break;
                case 3:
                    status = EASY.toString();
                    break;
                case 4:
                    status = MODERATE.toString();
                    break;
                case 5:
                    status = QUITE_HARD_WORK.toString();
                    break;
                case 6:
                    status = HARD_WORK.toString();
                    break;
                case 7:
                    status = VERY_HARD_WORK.toString();
                    break;
                case 8:
                    status = VERY_VERY_HARD_WORK.toString();
                    break;
                case 9:
                    status = EXTREMELY_HARD_WORK.toString();
                    break;
                case 10:
                    status = MAXIMAL.toString();
                    break;
            }
            return status;
        }

        /**
         * Does the reverse mapping, case-insensitively, for a label. MODERATE is not tested
         * explicitly because the default of 4 already covers it. Null, empty or unknown labels
         * also return 4. If two labels were identical, the earlier level would win.
         */
        public static int getStatus(String scale) {
            int status = 4;
            if (!TextUtils.isEmpty(scale)  ) {

                if (scale.equalsIgnoreCase(VERY_VERY_EASY.toString())) {
                    status = 1;
                } else if (scale.equalsIgnoreCase(VERY_EASY.toString())) {
                    status = 2;
                } else if (scale.equalsIgnoreCase(EASY.toString())) {
                    status = 3;
                } else if (scale.equalsIgnoreCase(QUITE_HARD_WORK.toString())) {
                    status = 5;
                } else if (scale.equalsIgnoreCase(HARD_WORK.toString())) {
                    status = 6;
                } else if (scale.equalsIgnoreCase(VERY_HARD_WORK.toString())) {
                    status = 7;
                } else if (scale.equalsIgnoreCase(VERY_VERY_HARD_WORK.toString())) {
                    status = 8;
                } else if (scale.equalsIgnoreCase(EXTREMELY_HARD_WORK.toString())) {
                    status = 9;
                } else if (scale.equalsIgnoreCase(MAXIMAL.toString())) {
                    status = 10;
                }

            }
            return status;
        }
    }

}
