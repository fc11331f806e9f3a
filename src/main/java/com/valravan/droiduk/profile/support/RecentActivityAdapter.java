/*
 * Adapts a list of WorkoutResult records into swipeable RecyclerView rows, or into a single
 * placeholder row when the blankView flag is set. That flag drives both getItemViewType and
 * getItemCount, and onCreateViewHolder inflates the matching layout. setDataWorkoutResult must
 * supply the list before the adapter is used in normal mode, because getItemCount and getItemAt
 * read it directly. Tapping a row's surface shows loading and asks the host activity for details
 * based on the tracking type. Tapping the trash icon posts a delete event on the EventBus, while
 * deletedActivity is the call that actually removes the item and updates the rows.
 */
package com.valravan.droiduk.profile.support;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.events.WorkoutResultDeleteEvent;
import com.valravan.droiduk.support.jobs.ChallengeDetailJob;
import com.valravan.droiduk.support.models.WorkoutResult;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RecentActivityAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_WORKOUT = 0;
    public static final int VIEW_TYPE_EXERCISE_REPS = 1;
    public static final int VIEW_TYPE_EXERCISE_WEIGHT = 2;
    /**
     * View types returned by getItemViewType; the adapter shows only one of them at a time,
     * depending on blankView.
     */
    static final int NORMAL_VIEW_TYPE = 1;
    static final int BLANK_VIEW_TYPE = 2;
    /**
     * Held by reference, not copied, so removals in deletedActivity also change the list the
     * caller passed in.
     */
    List<WorkoutResult> mWorkoutResultMetrics;
    CoreActivity mActivity;
    /**
     * When true the adapter reports exactly one item of BLANK_VIEW_TYPE whatever the list holds;
     * deletedActivity sets it once the last item is removed.
     */
    boolean blankView = false;
    /**
     * Applied only to the blank row's start-activity layout; it may be null, in which case the
     * blank row gets no listener from this adapter.
     */
    View.OnClickListener onClickListener;
    Fragment fragment;

    /**
     * The data list is not set here; setDataWorkoutResult has to be called before binding in
     * normal mode.
     */
    public RecentActivityAdapter(CoreActivity activity,boolean blankView, View.OnClickListener onClickListener, Fragment fragmnet){
        mActivity = activity;
        this.blankView=blankView;
        this.onClickListener=onClickListener;
        this.fragment=fragmnet;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v;
        // getItemViewType only produces the two constants below, so one of these branches assigns
        // the holder.
        RecyclerView.ViewHolder viewHolder=null;
        if (viewType == NORMAL_VIEW_TYPE) {
            // attachToRoot is false because RecyclerView adds the row view to itself.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_recent_activity_row, parent, false);
            viewHolder= new MetricViewHolder(v);
        } else if(viewType==BLANK_VIEW_TYPE){
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recent_activity_blank_view, parent, false);
            viewHolder= new BlankViewHolder(v);
        }

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // - get element from your data set at this position
        // - replace the contents of the view with that element
        if(holder instanceof MetricViewHolder) {
            final MetricViewHolder metricViewHolder=(MetricViewHolder)holder;
            final WorkoutResult workoutResult = getItemAt(position);
            // Only the first row carries the section header with the recent-activity title; later
            // rows hide it.
            if(position == 0) {
                metricViewHolder.groupHeader.setVisibility(View.VISIBLE);
                metricViewHolder.groupHeader.setText(mActivity.getResources().getString(R.string.CF_ME_RECENT_ACTIVITY));
                metricViewHolder.divider.setVisibility(View.GONE);
            } else {
                metricViewHolder.groupHeader.setVisibility(View.GONE);
                metricViewHolder.top_divider.setVisibility(View.GONE);
            }
            metricViewHolder.divider.setVisibility(View.VISIBLE);

            // The title is the workout name when it is non-null and non-empty, otherwise the user
            // workout tag.
            if (workoutResult.getWorkoutName() != null && !workoutResult.getWorkoutName().isEmpty()) {
                metricViewHolder.metricName.setText(workoutResult.getWorkoutName());
            } else {
                metricViewHolder.metricName.setText(workoutResult.getUserWorkoutTag());
            }


            // Fall back to the ISO format without time zone when the first parse fails
            try{
                metricViewHolder.personalBestDate.setText(Util.changeDateFormat(Util.ISODATEFORMAT, Util.getDatePrintableFormat(), workoutResult.getCompletedDate()));
            }catch (Exception er){
                try{
                    metricViewHolder.personalBestDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss", Util.getDatePrintableFormat(), workoutResult.getCompletedDate()));
                }catch (Exception e) {
                    e.printStackTrace();
                }
                er.printStackTrace();
            }

            // Value text: class results show the duration in minutes and seconds; when lifestyle
            // tracking was skipped, seconds are used if non-zero, else minutes; otherwise calories
            // take priority, then seconds, then minutes. Example: calorieBurn 0, durationSeconds 0
            // and durationMinutes 30 give "30" followed by the time unit.
            if(workoutResult.getTrackingResult() == EnvironmentConfiguration.CLASS_TRACKING_TYPE){

                String durationString = ValraVanCalculations.convertToMinSec(workoutResult.getDurationSeconds()) + mActivity.getString(R.string.calorie_burn_time_unit);

                metricViewHolder.personalBestValue.setText(durationString);
            } else if(mActivity.preferences.lifestyleTrackingSkipped().get()) {
                if(workoutResult.getDurationSeconds() != 0){
                    metricViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(workoutResult.getDurationSeconds()) + mActivity.getString(R.string.calorie_burn_time_unit));
                } else {
                    metricViewHolder.personalBestValue.setText(String.valueOf(workoutResult.getDurationMinutes()) + mActivity.getString(R.string.calorie_burn_time_unit));
                }
            }  else {

                if (workoutResult.getCalorieBurn() != 0) {
                    metricViewHolder.personalBestValue.setText(String.valueOf(workoutResult.getCalorieBurn()) + mActivity.getString(R.string.CF_CALORIE_UNIT));
                } else if (workoutResult.getDurationSeconds() != 0) {
                    metricViewHolder.personalBestValue.setText(ValraVanCalculations.convertToMinSec(workoutResult.getDurationSeconds()) + mActivity.getString(R.string.calorie_burn_time_unit));
                } else {
                    metricViewHolder.personalBestValue.setText(String.valueOf(workoutResult.getDurationMinutes()) + mActivity.getString(R.string.calorie_burn_time_unit));
                }
            }

            metricViewHolder.pbIcon.setVisibility(View.GONE);
            // Left swipe is turned off for every row.
            metricViewHolder.swipe.setLeftSwipeEnabled(false);
            // The tag is read from the list at the bound position, while the tracking type comes
            // from the result captured at bind time. Loading is shown before any of the branches
            // below runs.
            metricViewHolder.swipe.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = mWorkoutResultMetrics.get(position).getUserWorkoutTag();
                    mActivity.showLoading(true);
                    switch (workoutResult.getTrackingResult()){
                        case EnvironmentConfiguration.CLASS_TRACKING_TYPE:
                            mActivity.fetchClassDetail(tag);
                            break;
                        case EnvironmentConfiguration.CHALLENGE_TRACKING_TYPE:
                            // Challenge details are fetched by a background job on the activity's
                            // job manager, not by a direct activity call.
                            mActivity.getManager().addJobInBackground(new ChallengeDetailJob(workoutResult.getUserWorkoutTag()));
                            break;
                        case EnvironmentConfiguration.VIRTUAL_CLASS_TRACKING_TYPE:
                            mActivity.fetchVirtualClassDetail(workoutResult.getUserWorkoutTag());
                            break;
                        // Any tracking type not listed above, including ordinary workouts, goes to
                        // fetchWorkoutDetail.
                        default:
                            mActivity.fetchWorkoutDetail(tag);
                    }
                }
            });

            metricViewHolder.trash.setColorFilter(Color.WHITE);
            metricViewHolder.trash.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Only the open swipe layout is closed here. The item stays in the list until
                    // deletedActivity is called.
                    mItemManger.removeShownLayouts(metricViewHolder.swipe);
                    EventBus.getDefault().
                            post(new WorkoutResultDeleteEvent(WorkoutResultDeleteEvent.WR_TO_DELETE,
                                    mWorkoutResultMetrics.get(position)));
                }
            });

            // Selected state lets the marquee text scroll
            metricViewHolder.personalBestValue.setSelected(true);

        }else{
            // Every holder that is not a MetricViewHolder is a BlankViewHolder, since these are
            // the only two types onCreateViewHolder creates.
            BlankViewHolder blankViewHolder=(BlankViewHolder)holder;
            if(onClickListener!=null){
                blankViewHolder.rlStartActivity.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so normal and blank rows never mix.
        return blankView ? BLANK_VIEW_TYPE : NORMAL_VIEW_TYPE;
    }

    /**
     * No notify call is made here, so a bound RecyclerView redraws only when the caller notifies
     * it.
     */
    public void setDataWorkoutResult(List<WorkoutResult> data) {
        this.mWorkoutResultMetrics = data;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException. In blank mode this is never
     * reached, because blank holders do not read items.
     */
    public WorkoutResult getItemAt(int position) {
        return mWorkoutResultMetrics.get(position);
    }

    @Override
    public int getItemCount() {
        // In blank mode the count is always one. Otherwise the list must already be set, since its
        // size is read directly.
        return blankView ? 1 : mWorkoutResultMetrics.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
    /**
     * Looks up the row's views once, so that binding only sets text, visibility and listeners.
     */
    public static class MetricViewHolder extends RecyclerView.ViewHolder  {

        TextView groupHeader,metricName, personalBestDate, personalBestValue;
        View divider, top_divider;
        ImageView pbIcon, trash;
        SwipeLayout swipe;
        RelativeLayout rootViewRecentAdapterItem;

        public MetricViewHolder(View itemView) {
            super(itemView);
            this.top_divider = itemView.findViewById(R.id.top_divider);

            this.groupHeader = (TextView)itemView.findViewById(R.id.group_header);
            this.metricName = (TextView)itemView.findViewById(R.id.menu_title);
            this.personalBestValue = (TextView)itemView.findViewById(R.id.personal_best_value);
            this.personalBestDate = (TextView)itemView.findViewById(R.id.personal_best_date);
            this.divider = itemView.findViewById(R.id.bottom_divider);
            this.pbIcon = (ImageView) itemView.findViewById(R.id.pb_icon);
            this.rootViewRecentAdapterItem = (RelativeLayout) itemView.findViewById(R.id.rootViewRecentAdapterItem);
            this.swipe =  (SwipeLayout)itemView.findViewById(R.id.swipe);
            this.trash =  (ImageView) itemView.findViewById(R.id.trash);
        }
    }
    /**
     * indexOf matches by equals and removes only the first match; a result not in the list does
     * nothing. Example: removing index 1 from three items calls notifyItemRemoved(1), then
     * notifyItemRangeChanged(1, 2). The second call rebinds the shifted rows so the positions
     * captured by their click listeners match the list again.
     */
    public void deletedActivity(WorkoutResult workoutResult){
        int position=mWorkoutResultMetrics.indexOf(workoutResult);
        if(position>=0) {
            mWorkoutResultMetrics.remove(position);
            // Removing the last remaining item switches the adapter to blank mode, so the count
            // stays at one and the placeholder row replaces the removed row.
            if (position == 0 &&getItemCount() <= 0) {
                blankView = true;
                notifyItemChanged(0);
            } else {
                notifyItemRemoved(position);
            }
            notifyItemRangeChanged(position, mWorkoutResultMetrics.size());
            // Collapses any row still swiped open, because after the shift it could belong to a
            // different item.
            mItemManger.closeAllItems();
        }
    }


    /**
     * Holds the placeholder row's views; only rlStartActivity is given a listener, in
     * onBindViewHolder.
     */
    public static class BlankViewHolder extends RecyclerView.ViewHolder{
        TextView group_headerNoData;
        TextView noDataTextView;
        View top_divider;
        RelativeLayout rlStartActivity;
        public BlankViewHolder(View itemView) {
            super(itemView);
            this.group_headerNoData=(TextView)itemView.findViewById(R.id.group_headerNoData);
            this.noDataTextView=(TextView)itemView.findViewById(R.id.noDataTextView);
            this.top_divider = itemView.findViewById(R.id.top_divider);
            this.rlStartActivity = (RelativeLayout)itemView.findViewById(R.id.rlStartActivity);
        }
    }
}
