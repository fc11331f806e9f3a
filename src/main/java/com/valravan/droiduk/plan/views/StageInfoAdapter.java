/*
 * Feeds a RecyclerView with one `StageInfoView` per `PremiumPlanStage`. `onCreateViewHolder`
 * builds the view from the adapter's context rather than the parent, the holder keeps it cast to
 * `StageInfoView`, and `onBindViewHolder` hands the stage at that position to its `inflateView`.
 * The list is stored as passed, so `getItemCount` and `getItemAt` follow that list.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.support.models.PremiumPlanStage;

import java.util.List;

public class StageInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<PremiumPlanStage> data;
    private Context context;
    public StageInfoAdapter(Context context,List<PremiumPlanStage> data) {

        this.context = context;
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v;

        v = new StageInfoView(context);

        return new StageViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        StageViewHolder stageViewHolder = (StageViewHolder) holder;
        stageViewHolder.stageView.inflateView(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class StageViewHolder extends RecyclerView.ViewHolder {

        StageInfoView stageView;

        public StageViewHolder(View itemView) {
            super(itemView);
            stageView = (StageInfoView) itemView;
        }
    }

    public PremiumPlanStage getItemAt(int position){
        return data.get(position);
    }

    /**
     * Every position has the same type, so holders are interchangeable and the cast in
     * `onBindViewHolder` always receives a `StageInfoView`.
     */
    @Override
    public int getItemViewType(int position) {
        return  1;
    }
}
