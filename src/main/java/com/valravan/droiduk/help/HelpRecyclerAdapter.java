/*
 * Turns a list of Topic objects into tappable rows. Each row inflates help_item and shows the
 * topic text. A tap opens HelpTopicDetailActivity_ with that topic as the "topic" extra, then asks
 * the CoreActivity for its slide-in transition.
 */
package com.valravan.droiduk.help;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;

import java.util.ArrayList;

public class HelpRecyclerAdapter extends RecyclerView.Adapter
{

    CoreActivity mActivity;
    /**
     * The caller's list itself, not a copy; getItemCount reads its size, so a null list fails on
     * the first layout pass.
     */
    ArrayList<Topic> mList;

    public HelpRecyclerAdapter(CoreActivity coreActivity, ArrayList<Topic> list) {
        mActivity = coreActivity;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        int resource = R.layout.help_item;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(resource, parent, false);

        return new HelpItemViewHolder(v);
    }


    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position) {

        HelpItemViewHolder metricViewHolder = (HelpItemViewHolder) holder;
        // Captured as final so the click listener opens this row's topic; a recycled holder gets a
        // fresh listener on its next bind.
        final Topic item = mList.get(position);

        metricViewHolder.itemNameTextView.setText(item.getTopicText());

        metricViewHolder.rootLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = HelpTopicDetailActivity_.intent(mActivity).topic(item).get();
                    mActivity.startActivity(intent);
                    mActivity.useSlideInTransition();
                }});
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Looks up the row's two views once, at creation, so binding does not search the view tree
     * again. help_item must hold these ids with these view types or the casts fail.
     */
    public static class HelpItemViewHolder extends RecyclerView.ViewHolder {

        TextView itemNameTextView;
        LinearLayout rootLinearLayout;

        public HelpItemViewHolder(View itemView) {
            super(itemView);
            itemNameTextView = (TextView)itemView.findViewById(R.id.itemNameTextView);
            rootLinearLayout = (LinearLayout)itemView.findViewById(R.id.rootLinearLayout);
        }
    }
}
