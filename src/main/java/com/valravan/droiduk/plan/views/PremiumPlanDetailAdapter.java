/*
 * RecyclerView adapter for one flat list that mixes PremiumPlanStage and PremiumPlanWorkoutDetail
 * items. getItemViewType picks the row kind from each item's class. onCreateViewHolder builds a
 * StageView or PremiumPlanWorkoutView for that kind, and onBindViewHolder casts the item at the
 * position and passes it to that view. The adapter keeps the caller's list itself rather than a
 * copy, so changes to that list are seen on the next bind.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;

import java.util.List;

/**
 * Adapter for plan detail view
 */
public class PremiumPlanDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static int VIEW_STAGE = 0;
    /**
     * The two view type codes are 0 and 1, and the switch statements in onCreateViewHolder and
     * onBindViewHolder branch on them.
     */
    public final static int VIEW_WORKOUT = VIEW_STAGE + 1;

    private Context context;
    List<Object> premiumPlanStagesAndWorkouts;
    PremiumPlan premiumPlan;
    /**
     * Passed unchanged to every StageView when it is bound.
     */
    boolean singleStagePlan;
    /**
     * mListener and onLogWorkoutListener are handed to each workout view on every bind, while
     * workoutRowListener is set on the whole row once when it is created.
     */
    private final View.OnClickListener mListener;
    private final
    View.OnClickListener workoutRowListener;
    private final
    View.OnClickListener onLogWorkoutListener;


    public PremiumPlanDetailAdapter(Context context, PremiumPlan premiumPlan, List<Object> premiumPlanStagesAndWorkouts, boolean singleStagePlan
            , View.OnClickListener listener, View.OnClickListener workoutRowListener, View.OnClickListener onLogWorkoutListener) {
        this.context = context;
        this.premiumPlanStagesAndWorkouts = premiumPlanStagesAndWorkouts;
        this.singleStagePlan = singleStagePlan;
        this.mListener = listener;
        this.workoutRowListener = workoutRowListener;
        this.onLogWorkoutListener = onLogWorkoutListener;
        this.premiumPlan = premiumPlan;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An item of any other class gets type -1, which matches no case and leaves null, so the
        // list should hold only stages and workout details.
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case VIEW_STAGE:
                //setting stage
                v = new StageView(context);
                viewHolder = new StageViewHolder(v);
                break;
            case VIEW_WORKOUT:
                //setting workout.
                v = new PremiumPlanWorkoutView(context);
                viewHolder = new WorkoutViewHolder(v);
                // Set once per created row, since the row click does not depend on which item the
                // row is bound to.
                v.setOnClickListener(workoutRowListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_STAGE:
                //setting stage
                StageViewHolder stageViewHolder = (StageViewHolder) holder;
                // The cast matches getItemViewType, which returned VIEW_STAGE only for a
                // PremiumPlanStage.
                stageViewHolder.stageView.inflateView((PremiumPlanStage) premiumPlanStagesAndWorkouts.get(position), premiumPlan, singleStagePlan);
                break;

            case VIEW_WORKOUT:
                //setting workout.
                WorkoutViewHolder workoutViewHolder = (WorkoutViewHolder) holder;
                // The whole list is passed along with the item, so the workout view can look at
                // the other entries too.
                workoutViewHolder.premiumWorkoutView.inflateView((PremiumPlanWorkoutDetail) premiumPlanStagesAndWorkouts.get(position)
                        , premiumPlanStagesAndWorkouts, mListener, onLogWorkoutListener);

                // Stores the adapter position on the planner icon and the log button, so the
                // position can be read back from whichever of them is clicked.
                workoutViewHolder.premiumWorkoutView.iv_planner.setTag(position);
                workoutViewHolder.premiumWorkoutView.logWorkoutBtn.setTag(position);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Counts stages and workouts together, because both share the single list.
        return premiumPlanStagesAndWorkouts.size();
    }

    public Object getItemAt(int position) {
        // No bounds check; an out-of-range position throws just as List.get does.
        return premiumPlanStagesAndWorkouts.get(position);
    }

    // Return the view type of the item at position for the purposes of view recycling.
    @Override
    public int getItemViewType(int position) {
        // Picks the type by runtime class: a PremiumPlanStage gives VIEW_STAGE and a
        // PremiumPlanWorkoutDetail gives VIEW_WORKOUT.
        Object metricsData = getItemAt(position);
        if (metricsData instanceof PremiumPlanStage) {
            return VIEW_STAGE;
        } else if (metricsData instanceof PremiumPlanWorkoutDetail) {
            return VIEW_WORKOUT;
        } else {
            return -1;
        }
    }

    public static class WorkoutViewHolder extends RecyclerView.ViewHolder {
        PremiumPlanWorkoutView premiumWorkoutView;
        ImageView icon;

        public WorkoutViewHolder(View itemView) {
            super(itemView);
            // The cast needs the item view to be a PremiumPlanWorkoutView, which
            // onCreateViewHolder ensures for VIEW_WORKOUT.
            premiumWorkoutView = (PremiumPlanWorkoutView) itemView;
        }

    }

    public static class StageViewHolder extends RecyclerView.ViewHolder {
        StageView stageView;

        public StageViewHolder(View itemView) {
            super(itemView);
            // The cast needs a StageView, which is what onCreateViewHolder creates for VIEW_STAGE.
            stageView = (StageView) itemView;
        }

    }

}
