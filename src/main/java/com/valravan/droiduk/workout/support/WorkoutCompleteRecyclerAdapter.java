/*
 * Shows a workout's metric results as a list of rows that all use the personal best layout.
 * setData copies the given metrics into the adapter and flags the first metric of each type group
 * so its row shows a group header. getItemViewType sorts each metric into a workout time, exercise
 * reps or weight row, and onBindViewHolder fills that row's name, date, value and personal best
 * icon. The constructor saves the application context in a static field that the UserFeedback enum
 * reads when it first loads. It then matches the workout's mood text against the ten feedback
 * labels to get a level from 1 to 10.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.views.CustomSeekBar;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.WorkoutResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkoutCompleteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kind ids returned by getItemViewType and switched on in onBindViewHolder.
     */
    public static final int VIEW_TYPE_WORKOUT = 1;
    public static final int VIEW_TYPE_EXERCISE_REPS = 2;
    public static final int VIEW_TYPE_EXERCISE_WEIGHT = 3;

    /**
     * Stays null until setData runs, and getItemCount reports 0 while it is null.
     */
    private List<Object> mData;
    private WorkoutResult mWorkoutResult;
    /**
     * Static so the UserFeedback constants can read it; they are built once, when the enum is
     * first used, and keep the labels from the context stored at that moment.
     */
    private static Context mContext;
    private boolean mDisableSeekBar = false;
    private boolean isChallenge = false;
    /**
     * Feedback level from 1 to 10, left at 4 (the moderate level) when the mood is null or matches
     * no label.
     */
    int moodStatus = 4;
    public WorkoutCompleteRecyclerAdapter(Context context, WorkoutResult workoutResult, boolean disableSeekBar, boolean isChallenge) {
        mWorkoutResult = workoutResult;
        mContext = context.getApplicationContext();
        mDisableSeekBar = disableSeekBar;
        this.isChallenge = isChallenge;
        if(workoutResult.getMood() != null){

            // mContext is assigned above before this loop, because the first call to getStatus
            // loads UserFeedback, which reads it. For example, a mood equal to the EASY label in
            // any case stops the loop at i = 3, so moodStatus becomes 3.
            for(int i = 1; i <= 10; i++){
                if(UserFeedback.getStatus(i).equalsIgnoreCase(mWorkoutResult.getMood())) {
                    moodStatus = i;
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        View v;

        // Every view type uses the same personal best layout
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_exercise_personal_best, viewGroup, false);
        // A single holder class serves all three row kinds.
        viewHolder = new MetricViewHolder(v);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The row kind is worked out again from the item at this position rather than read from
        // the holder.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_WORKOUT:
                MetricViewHolder workoutViewHolder = (MetricViewHolder) viewHolder;

                UserMetrics workoutMetric = (UserMetrics) getItemAt(position);

                // Only the item that setData flagged shows the header. Other rows set it to GONE
                // because a reused holder may still show a header from an earlier row.
                if (workoutMetric.isParent()) {
                    workoutViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    workoutViewHolder.groupHeader.setText(R.string.progress_workout);
                } else {
                    workoutViewHolder.groupHeader.setVisibility(View.GONE);
                }

                workoutViewHolder.metricName.setText(workoutMetric.getMetricName());
                // Dates are parsed with this literal pattern here and in weight rows, while reps
                // rows use Util.ISODATEFORMAT.
                workoutViewHolder.personalBestDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Util.getDatePrintableFormat(), workoutMetric.getLatestValueDate()));
                // The latest value is stored as text. It is turned into an int and then into
                // minutes and seconds by convertToMinSec, and the unit is appended after a space.
                workoutViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(Util.parseDoubleStringToInt(workoutMetric.getLatestValue())) + " " + workoutMetric.getUnit());

                if(workoutMetric.isPersonalBest()) {
                    workoutViewHolder.pbIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so values line up whether
                    // or not a row is a personal best.
                    workoutViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                }

                // A TextView scrolls as a marquee only while it is selected, so this is set again
                // on every bind.
                workoutViewHolder.personalBestValue.setSelected(true);
                break;

            case VIEW_TYPE_EXERCISE_REPS:
                MetricViewHolder exerciseRepsViewHolder = (MetricViewHolder) viewHolder;

                UserMetrics exerciseRepsMetric = (UserMetrics) getItemAt(position);

                if (exerciseRepsMetric.isParent()) {
                    exerciseRepsViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    exerciseRepsViewHolder.groupHeader.setText(R.string.progress_exercise);
                } else {
                    exerciseRepsViewHolder.groupHeader.setVisibility(View.GONE);
                }

                // RecyclerView reuses holders only within the same view type, so this font change
                // stays on reps rows.
                exerciseRepsViewHolder.metricName.setFont(R.string.font_regular);
                exerciseRepsViewHolder.metricName.setText(exerciseRepsMetric.getMetricName());
                exerciseRepsViewHolder.personalBestDate.setText(Util.changeDateFormat(Util.ISODATEFORMAT, Util.getDatePrintableFormat(), exerciseRepsMetric.getLatestValueDate()));
                exerciseRepsViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(Util.parseDoubleStringToInt(exerciseRepsMetric.getLatestValue())) + " " + exerciseRepsMetric.getUnit());

                if(exerciseRepsMetric.isPersonalBest()) {
                    exerciseRepsViewHolder.pbIcon.setVisibility(View.VISIBLE);
                } else {
                    exerciseRepsViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                }

                exerciseRepsViewHolder.personalBestValue.setSelected(true);
                break;

            case VIEW_TYPE_EXERCISE_WEIGHT:
                MetricViewHolder exerciseWeightViewHolder = (MetricViewHolder) viewHolder;

                UserMetrics exerciseWeightMetric = (UserMetrics) getItemAt(position);

                if (exerciseWeightMetric.isParent()) {
                    exerciseWeightViewHolder.groupHeader.setVisibility(View.VISIBLE);
                    exerciseWeightViewHolder.groupHeader.setText(R.string.progress_metric);
                } else {
                    exerciseWeightViewHolder.groupHeader.setVisibility(View.GONE);
                }

                exerciseWeightViewHolder.metricName.setText(exerciseWeightMetric.getMetricName());
                exerciseWeightViewHolder.personalBestDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Util.getDatePrintableFormat(), exerciseWeightMetric.getLatestValueDate()));
                // Weight values are shown as a plain double, not as minutes and seconds: "72" is
                // shown as "72.0" followed by the unit.
                exerciseWeightViewHolder.personalBestValue.setText(Double.parseDouble(exerciseWeightMetric.getLatestValue()) + " " + exerciseWeightMetric.getUnit());

                if(exerciseWeightMetric.isPersonalBest()) {
                    exerciseWeightViewHolder.pbIcon.setVisibility(View.VISIBLE);
                } else {
                    exerciseWeightViewHolder.pbIcon.setVisibility(View.INVISIBLE);
                }

                exerciseWeightViewHolder.personalBestValue.setSelected(true);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * No bounds check is made, so a position outside the list throws IndexOutOfBoundsException.
     */
    public Object getItemAt(int position) {
        return mData.get(position);
    }

    /**
     * Each call replaces the whole list. The parent flags are set on the caller's own UserMetrics
     * objects.
     */
    public void setData(Collection<? extends Object> data) {
        mData = new ArrayList<Object>();
        // The first metric of each type is marked as the header of its group
        boolean IsWorkoutParent = true;
        boolean IsExerciseRepstParent = true;
        boolean IsExerciseWeightParent = true;
        // A null or empty collection leaves an empty list, so the count is 0.
        if (data != null && data.size() > 0) {
            for(Object Data : data) {
                // Every element must be a UserMetrics, or the cast throws ClassCastException. For
                // example, the types WorkoutTime, ExerciseReps, WorkoutTime, Other flag items 0, 1
                // and 3.
                UserMetrics newdata = (UserMetrics)Data;
                if (newdata.getMetricType().equalsIgnoreCase("WorkoutTime")) {
                    if (IsWorkoutParent) {
                        newdata.setIsParent(true);
                    }
                    IsWorkoutParent = false;
                } else if (newdata.getMetricType().equalsIgnoreCase("ExerciseReps")) {
                    if (IsExerciseRepstParent) {
                        newdata.setIsParent(true);
                    }
                    IsExerciseRepstParent = false;
                } else {
                    if (IsExerciseWeightParent) {
                        newdata.setIsParent(true);
                    }
                    IsExerciseWeightParent = false;
                }
                mData.add(newdata);

            }
        }
    }

    /**
     * The match ignores case. Any other metric type is shown as a weight row, the same grouping
     * that setData uses.
     */
    @Override
    public int getItemViewType(int position) {
        UserMetrics item = (UserMetrics) getItemAt(position);
        if (item.getMetricType().equalsIgnoreCase("WorkoutTime")) {
            return VIEW_TYPE_WORKOUT;
        } else if (item.getMetricType().equalsIgnoreCase("ExerciseReps")) {
            return VIEW_TYPE_EXERCISE_REPS;
        } else if (item.getMetricType().equals("ExerciseWeight")) {
            return VIEW_TYPE_EXERCISE_WEIGHT;
        }
        return VIEW_TYPE_EXERCISE_WEIGHT;
    }

    /**
     * Holds a seek bar row. Its constructor makes the header layout fill its parent in width and
     * height.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayoutHeader;
        CustomSeekBar seekBar;
        TextView seekBarStatusTextView;

        CustomViewHolder(View itemView) {
            super(itemView);
             // The layout must contain rootLayoutHeader, or the setLayoutParams call below throws
             // NullPointerException.
             rootLayoutHeader = (LinearLayout) itemView.findViewById(R.id.rootLayoutHeader);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            rootLayoutHeader.setLayoutParams(params);
            seekBar = (CustomSeekBar) itemView.findViewById(R.id.seekBar);
            seekBarStatusTextView = (TextView) itemView.findViewById(R.id.seekBarStatusTextView);

        }
    }
    /**
     * Looks up the five row views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class MetricViewHolder extends RecyclerView.ViewHolder {
        TextView metricName;
        TextView personalBestDate;
        TextView personalBestValue;
        TextView groupHeader;
        ImageView pbIcon;

        public MetricViewHolder(View itemView) {
            super(itemView);

            groupHeader = (TextView) itemView.findViewById(R.id.group_header);
            metricName = (TextView) itemView.findViewById(R.id.menu_title);
            personalBestValue = (TextView) itemView.findViewById(R.id.personal_best_value);
            personalBestDate = (TextView) itemView.findViewById(R.id.personal_best_date);
            pbIcon = (ImageView) itemView.findViewById(R.id.pb_icon);
        }
    }

    /**
     * Ten feedback levels, ordered from easiest to hardest, whose labels come from string
     * resources through the static mContext. If the enum is first used before any adapter has been
     * built, mContext is null and class loading fails with ExceptionInInitializerError.
     */
    public enum UserFeedback
    {
        VERY_VERY_EASY (mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_1)),
        VERY_EASY (mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_2)),
        EASY (mContext.getString(R.string.CF_EASY)),
        MODERATE (mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_4)),
        QUITE_HARD_WORK ( mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_5)),
        HARD_WORK (mContext.getString(R.string.hard_work)),
        VERY_HARD_WORK ( mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_7)),
        VERY_VERY_HARD_WORK ( mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_8)),
        EXTREMELY_HARD_WORK ( mContext.getString(R.string.extremely_hard_work)),
        MAXIMAL (mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_10));

        private final String text;

        /**
         * Each label is read once, when the constants are created, and is returned by toString.
         */
        UserFeedback(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Turns a level from 1 to 10 into its label. Any other value, such as 0 or 11, keeps the
         * moderate label set before the switch.
         */
        public static String getStatus(int value){
            String result = MODERATE.toString();
            switch(value){
                case 1:
                    result = VERY_VERY_EASY.toString();
                    break;
                case 2:
                    result = VERY_EASY.toString();
                    break;
                case 3:
                    result = EASY.toString();
                    break;
                case 4:
                    result = MODERATE.toString();
                    break;
                case 5:
                    result = QUITE_HARD_WORK.toString();
                    break;
                case 6:
                    result = HARD_WORK.toString();
                    break;
                case 7:
                    result = VERY_HARD_WORK.toString();
                    break;
                case 8:
                    result = VERY_VERY_HARD_WORK.toString();
                    break;
                case 9:
                    result = EXTREMELY_HARD_WORK.toString();
                    break;
                case 10:
                    result = MAXIMAL.toString();
                    break;
            }
            return  result;
        }
    }
    /**
     * A callback that receives an int status.
     */
    public interface StatusChangeListener {
        public void onStatusChanged(int status);
    }
}
