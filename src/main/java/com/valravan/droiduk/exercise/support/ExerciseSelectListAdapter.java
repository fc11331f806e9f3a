/*
 * Turns exercises from the inherited list adapter into ExerciseSelectItemView rows, marking as
 * favourite each exercise whose tag appears in selectedList.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.support.models.Exercise;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ExerciseSelectListAdapter extends ExerciseListAdapter {

    @RootContext
    Context mContext;

    List<String> selectedList = new ArrayList<>();

    @Override
    public void setSelectedList(List<String> selectedList) {
        // Keeps the caller's list, not a copy, so later changes to it show on the next redraw.
        this.selectedList = selectedList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Exercise object = getItem(position);

        ExerciseSelectItemView itemView;

        // Reuses a recycled row when given; otherwise builds one through the generated subclass so
        // its views are inflated before bind.
        if (convertView == null) {
              itemView = ExerciseSelectItemView_.build(context);
        } else {
              itemView = (ExerciseSelectItemView) convertView;
        }

        itemView.bind(object, selectedList.contains(object.getTag()));

        return itemView;
    }
}
