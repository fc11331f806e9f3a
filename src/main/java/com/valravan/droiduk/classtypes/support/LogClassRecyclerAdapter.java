/*
 * Shows a one-row list whose only row is a mood seek bar, and keeps the chosen mood label in the
 * given WorkoutResult. The constructor turns the stored mood text into a level from 1 to 10, the
 * bind step shows that level on a 10–100 bar, and the bar's listener turns bar values back into
 * levels and labels. UserFeedback supplies the ten labels and reads them from the static context
 * that the constructor sets. A separate list of UserMetrics can be loaded with setData, which
 * marks the first metric of each type group as a parent.
 */
package com.valravan.droiduk.classtypes.support;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.views.CustomSeekBar;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.WorkoutResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Has exactly one row, so positions other than 0 never reach onBindViewHolder.
 */
public class LogClassRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type for position 0 and the only type handled in onBindViewHolder.
     */
    public static final int VIEW_HEADER_CLASS = 0;

    /**
     * Built by setData and null until setData has been called.
     */
    private List<Object> mData;
    /**
     * Static so that the UserFeedback constants can read strings from it. It holds the application
     * context rather than the passed one, so the static field does not keep an activity alive.
     */
    private static Context mContext = null;
    private WorkoutResult mWorkoutResult = null;
    private boolean mDisableSeekBar = false;

    /**
     * Mood level from 1 to 10. It stays 4 (MODERATE) when the result has no mood or no label
     * matches.
     */
    int moodStatus = 4;

    public interface StatusChangeListener
    {
        void onStatusChanged(int status);
    }

    /* Constructor */
    public LogClassRecyclerAdapter(Context context, WorkoutResult workoutResult, boolean disableSeekBar)
    {
        // Must be set before UserFeedback is first touched, because its constants call
        // mContext.getString during class initialisation and would fail on a null context.
        mContext = context.getApplicationContext();
        mWorkoutResult = workoutResult;
        mDisableSeekBar = disableSeekBar;

        // Tries levels 1 to 10 in order and keeps the first whose label equals the mood, ignoring
        // case. For example, a mood equal to the level-7 label gives moodStatus 7.
        if (workoutResult.getMood() != null)
        {
            for (int count = 1; count <= 10; count++)
            {
                if (UserFeedback.getStatus(count).equalsIgnoreCase(mWorkoutResult.getMood()))
                {
                    moodStatus = count;
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v;
        // Only one layout is needed because there is only one row. Inflating with a null parent
        // drops the root layout params from XML, which is why CustomViewHolder sets MATCH_PARENT
        // itself.
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.workout_complete_header, null);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        int viewType = getItemViewType(position);

        switch (viewType)
        {
            case VIEW_HEADER_CLASS:
                final CustomViewHolder customViewHolder = (CustomViewHolder) holder;

                // The range is 10 to 100 in 9 intervals, so it moves in steps of 10 and level n
                // sits at n*10. For example, level 4 is shown at 40.
                customViewHolder.seekBar.setRangeValues(10, 100);
                customViewHolder.seekBar.setSelectedMaxValue(moodStatus * 10);
                customViewHolder.seekBar.setTotalInterval(9);
                customViewHolder.seekBar.setSingleThumb(true);
                customViewHolder.seekBar.setOnlyIntervalAreSelected(true);
                customViewHolder.seekBar.setDrawIntervals(false);

                customViewHolder.seekBarStatusTextView.setText(UserFeedback.getStatus(moodStatus));

                customViewHolder.seekBar.setOnRangeSeekBarChangeListener(new CustomSeekBar.OnRangeSeekBarChangeListener()
                {
                    @Override
                    public void onRangeSeekBarValuesChanged(CustomSeekBar bar, Object minValue, Object maxValue)
                    {
                        // Turns the bar value back into a level. For example, 70 gives 7, and a
                        // value between steps such as 74 rounds to 7. maxValue must be an Integer
                        // or the cast throws.
                        moodStatus = Math.round(((Integer) maxValue / 10f));
                        customViewHolder.seekBarStatusTextView.setText(UserFeedback.getStatus(moodStatus));
                        if (mWorkoutResult != null)
                        {
                            mWorkoutResult.setMood(UserFeedback.getStatus(moodStatus));
                        }
                    }
                });

                // The disableSeekBar flag passed to the constructor decides whether the user can
                // move the bar. The listener is attached either way.
                if (mDisableSeekBar)
                {
                    customViewHolder.seekBar.setEnabled(false);
                }
                else
                {
                    customViewHolder.seekBar.setEnabled(true);
                }

                // Writes the label back on every bind, even when the user changes nothing. A mood
                // stored in different case is replaced by the exact label, and an unmatched mood
                // becomes the MODERATE label.
                mWorkoutResult.setMood(UserFeedback.getStatus(moodStatus));
                break;
        }
    }

    /**
     * The adapter only shows the header row.
     *
     * @return - always 1
     */
    @Override
    public int getItemCount()
    {
        return 1;
    }

    /**
     * Positions are offset by one for the header, so getItemAt(1) returns the first element passed
     * to setData. setData must have run first.
     */
    public Object getItemAt(int position)
    {

        return mData.get(position - 1);
    }

    /**
     * method use for setting array data to array adapter
     *
     * @param data - array list to set
     */
    public void setData(Collection<? extends Object> data)
    {
        // Replaces any earlier list on each call. Null or empty input leaves an empty list. Every
        // element must be a UserMetrics or the cast throws ClassCastException, and a null metric
        // type throws NullPointerException.
        mData = new ArrayList<>();
        // One flag per group records whether that group's first metric has been seen; any type
        // other than WorkoutTime or ExerciseReps falls into the third group. For example,
        // WorkoutTime, ExerciseReps, WorkoutTime, Weight marks items 0, 1 and 3 as parents. Later
        // items are left as they are, not set to false.
        boolean IsWorkoutParent = true;
        boolean IsExerciseRepstParent = true;
        boolean IsExerciseWeightParent = true;
        if (data != null && data.size() > 0)
        {
            for (Object Data : data)
            {
                UserMetrics userMetrics = (UserMetrics) Data;
                if (userMetrics.getMetricType().equalsIgnoreCase("WorkoutTime"))
                {
                    if (IsWorkoutParent)
                    {
                        userMetrics.setIsParent(true);
                    }
                    IsWorkoutParent = false;
                }
                else if(userMetrics.getMetricType().equalsIgnoreCase("ExerciseReps"))
                {
                    if (IsExerciseRepstParent)
                    {
                        userMetrics.setIsParent(true);
                    }
                    IsExerciseRepstParent = false;
                }
                else
                {
                    if (IsExerciseWeightParent)
                    {
                        userMetrics.setIsParent(true);
                    }
                    IsExerciseWeightParent = false;
                }
                mData.add(userMetrics);
            }
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position other than 0 yields -1, which the switch in onBindViewHolder ignores.
        switch (position)
        {
            case 0:
                return VIEW_HEADER_CLASS;
        }
        return -1;
    }

    /**
     * Holds the header row's seek bar and label text view.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder
    {
        CustomSeekBar seekBar;
        LinearLayout rootLayoutHeader;
        TextView seekBarStatusTextView;

        CustomViewHolder(View itemView)
        {
            super(itemView);
            rootLayoutHeader = (LinearLayout) itemView.findViewById(R.id.rootLayoutHeader);
            // Makes the row's root fill its parent, replacing params lost by inflating without a
            // parent.
            rootLayoutHeader.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            seekBar = (CustomSeekBar) itemView.findViewById(R.id.seekBar);

            seekBarStatusTextView = (TextView) itemView.findViewById(R.id.seekBarStatusTextView);
        }
    }

    /**
     * Looks up four text views by id from the given item view.
     */
    public static class MetricViewHolder extends RecyclerView.ViewHolder
    {

        TextView groupHeader;
        TextView metricName;
        TextView personalBestValue;
        TextView personalBestDate;

        public MetricViewHolder(View itemView)
        {
            super(itemView);
            groupHeader = (TextView) itemView.findViewById(R.id.group_header);
            metricName = (TextView) itemView.findViewById(R.id.menu_title);
            personalBestValue = (TextView) itemView.findViewById(R.id.personal_best_value);
            personalBestDate = (TextView) itemView.findViewById(R.id.personal_best_date);
        }
    }

    /**
     * Ten levels ordered from easiest to maximal. Their text is read once, when the enum is
     * initialised, so the labels keep the locale that was in effect at that moment.
     */
    public enum UserFeedback
    {
        VERY_VERY_EASY(mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_1)),
        VERY_EASY(mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_2)),
        EASY(mContext.getString(R.string.CF_EASY)),
        MODERATE(mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_4)),
        QUITE_HARD_WORK(mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_5)),
        HARD_WORK(mContext.getString(R.string.hard_work)),
        VERY_HARD_WORK(mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_7)),
        VERY_VERY_HARD_WORK(mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_8)),
        EXTREMELY_HARD_WORK(mContext.getString(R.string.extremely_hard_work)),
        MAXIMAL(mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_10));

        private final String text;

        UserFeedback(String text)
        {
            this.text = text;
        }

        @Override
        public String toString()
        {
            return text;
        }

        /**
         * Maps levels 1 to 10 to their labels.
         */
        public static String getStatus(int value)
        {
            // This starting value is the fallback, so any other value, such as 0 or 11, returns
            // the MODERATE label.
            String result = MODERATE.toString();
            switch (value)
            {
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
            return result;
        }
    }
}
