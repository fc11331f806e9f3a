package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valravan.droiduk.support.models.BrowsePlan;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Shows the premium plans of the browse screen in PlanListItemView rows. The list is held by
 * reference, so a price written into a plan shows after notifyDataSetChanged.
 */
@EBean
public class BrowsePlanAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<BrowsePlan> items = new ArrayList<>();

    public void setItems(List<BrowsePlan> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BrowsePlan getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanListItemView itemView;
        if (convertView == null) {
            itemView = PlanListItemView_.build(context);
        } else {
            itemView = (PlanListItemView) convertView;
        }
        itemView.bind(getItem(position));
        return itemView;
    }
}
