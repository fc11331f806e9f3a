/*
 * Builds a list's rows from a list of PremiumPlan objects: getCount and getItem read the held
 * list, getItemId is the position, and getView reuses or builds a MyPlanListItemView row and binds
 * it to the plan at that position.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valravan.droiduk.support.models.PremiumPlan;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Shows the member's own premium plans in MyPlanListItemView rows. The list is held by
 * reference, so a click position indexes the caller's list too.
 */
@EBean
public class MyPlanAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Starts empty, so getCount returns 0 until setItems is called.
     */
    List<PremiumPlan> items = new ArrayList<>();

    public void setItems(List<PremiumPlan> items) {
        // A null list makes getCount throw.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PremiumPlan getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list reorders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyPlanListItemView itemView;
        if (convertView == null) {
            itemView = MyPlanListItemView_.build(context);
        } else {
            // The cast holds because this adapter builds every row it is given back.
            itemView = (MyPlanListItemView) convertView;
        }
        itemView.bind(getItem(position));
        return itemView;
    }
}
