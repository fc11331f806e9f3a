/*
 * Adapter base that keeps an untyped item list and, while mNotifyOnChange is true, reports each
 * change to the RecyclerView. The constructor sets that flag to true. setData expects UserMetrics
 * elements and flags the first metric of each of three groups as a parent before appending it.
 * refreshData replaces the contents by calling clear and then setData.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.valravan.droiduk.support.models.UserMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class MetricsAdapter
    extends RecyclerView.Adapter {
    private List<Object> mData;
    private boolean mNotifyOnChange;

    public MetricsAdapter(Context context) {
        mData = new ArrayList<Object>();
        mNotifyOnChange = true;
    }

    /**
     * Null objects are ignored, so they neither enter the list nor trigger a notification.
     */
    public void add(Object object) {
        if (object != null) {
            mData.add(object);

            if (mNotifyOnChange) {
                notifyItemInserted(mData.size() - 1);
            }
        }
    }

    /**
     * Order matters: clear reports the old rows as removed, and then setData reports the new rows
     * as inserted from index 0.
     */
    public void refreshData(Collection<? extends Object> collection) {
        clear();
        setData(collection);

    }

    public void clear() {
        if (mData.size() > 0) {
            int size = mData.size();
            mData.clear();

            if (mNotifyOnChange) {
                notifyItemRangeRemoved(0, size);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public Object getItemAt(int position) {
        return mData.get(position);
    }

    public void setData(Collection<? extends Object> collection) {

        // These flags are local, so every setData call starts the first-of-group marking again.
        boolean IsWorkoutParent = true;
        boolean IsExerciseRepstParent = true;
        boolean IsExerciseWeightParent = true;

        if (collection != null && collection.size() > 0) {

            // Every element is cast, so a non-UserMetrics element throws ClassCastException
            // partway through, after earlier elements have already been added.
            for (Object Data : collection) {
                UserMetrics userMetrics = (UserMetrics) Data;

                // Matching ignores case; a null metric type would throw NullPointerException here.
                // Example: [WorkoutTime, ExerciseReps, WorkoutTime, Weight] marks elements 0, 1
                // and 3 as parents. Later group members are never set to false explicitly.
                if (userMetrics.getMetricType().equalsIgnoreCase("WorkoutTime")) {
                    if (IsWorkoutParent) {
                        userMetrics.setIsParent(true);
                    }
                    IsWorkoutParent = false;
                } else if (userMetrics.getMetricType().equalsIgnoreCase("ExerciseReps") || userMetrics.getMetricType().equalsIgnoreCase("ExerciseMeters")) {
                    if (IsExerciseRepstParent) {
                        userMetrics.setIsParent(true);
                    }
                    IsExerciseRepstParent = false;
                } else {
                    if (IsExerciseWeightParent) {
                        userMetrics.setIsParent(true);
                    }
                    IsExerciseWeightParent = false;
                }
                mData.add(userMetrics);
            }
        }

        // A null or empty collection still reaches this line; after clear, the range size is then
        // zero.
        if (mNotifyOnChange) {
            notifyItemRangeInserted(0, mData.size());
        }
    }
}
