/*
 * Backs a RecyclerView list of a workout's exercises. setData flattens a map of workout exercises
 * to exercises into two parallel lists. onCreateViewHolder builds an ExerciseItemView per row and
 * wires its click, and onBindViewHolder fills the row from the same position in both lists. A row
 * click opens ExerciseSetActivity_ for the clicked entry, with the workout, challenge flag and
 * exercise tag as extras, and starts it for a result from the stored activity. The favourites set
 * from updateFavorites is read on every bind, so it must be supplied before rows bind.
 */
package com.valravan.droiduk.workout.support;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ExerciseSetActivity_;
import com.valravan.droiduk.exercise.support.ExerciseItemView;
import com.valravan.droiduk.exercise.support.ExerciseItemView_;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.workout.WorkoutDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.EBean;

@EBean
public class WorkoutExerciseListAdapter extends RecyclerView.Adapter<WorkoutExerciseListAdapter.ExerciseDataHolder> {
    /**
     * Kept index-aligned with ererciseList: position i in both lists comes from the same map
     * entry.
     */
    private ArrayList<WorkoutExercise> workoutExerciseList = new ArrayList<WorkoutExercise>();
    private ArrayList<Exercise> ererciseList = new ArrayList<Exercise>();
    private Activity context;
    boolean isChallenge;
    private Set<String> mFavourites;
    Workout mWorkout;


    /**
     * Replaces both lists with the map's entries in HashMap iteration order, so row order follows
     * that order rather than any order inside the workout. An empty map gives zero rows. The
     * adapter is not notified of the change here.
     */
    public void setData(HashMap<WorkoutExercise, Exercise> listHashMap, Activity context, Workout workout) {

        this.context = context;
        this.mWorkout = workout;
        workoutExerciseList.clear();
        ererciseList.clear();
        Iterator<Map.Entry<WorkoutExercise, Exercise>> it = listHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<WorkoutExercise, Exercise> pair = it.next();
            workoutExerciseList.add(pair.getKey());
            ererciseList.add(pair.getValue());
        }

    }

    /**
     * Sets the challenge flag before delegating; the three-argument overload leaves the flag at
     * its last value.
     */
    public void setData(HashMap<WorkoutExercise, Exercise> listHashMap, Activity context, Workout workout, boolean isChallenge) {
        this.isChallenge = isChallenge;
        setData(listHashMap, context, workout);
    }

    @Override
    public ExerciseDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ExerciseItemView v = ExerciseItemView_.build(context);
        // The flag is copied when the holder is created, so holders made before a later setData
        // call keep the earlier value.
        v.setIsChallenge(isChallenge);
        final ExerciseDataHolder dataHolder = new ExerciseDataHolder(v);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("clicked", dataHolder.getLayoutPosition() + ">>" + ererciseList.get(dataHolder.getLayoutPosition()).getTag());
                Intent intent = ExerciseSetActivity_.intent(context).get();
                intent.putExtra("workoutID", mWorkout.getId());
                intent.putExtra("isChallenge", isChallenge);
                intent.putExtra("workout", mWorkout);
                // getLayoutPosition is read at click time rather than captured when the holder is
                // built, so the extras match the row's current place after recycling.
                intent.putExtra("workoutExercise", (Serializable) workoutExerciseList.get(dataHolder.getLayoutPosition()));
                intent.putExtra("exerciseTag", ererciseList.get(dataHolder.getLayoutPosition()).getTag());
                // originalWorkout is added only when the host activity is a
                // WorkoutDetailsActivity.
                if (context instanceof WorkoutDetailsActivity) {
                    intent.putExtra("originalWorkout", ((WorkoutDetailsActivity) context).originalWorkout);

                }
                // The host activity receives the outcome under the
                // WORKOUT_SELECT_EXERCISE_ON_DETAIL request code.
                context.startActivityForResult(intent, ValraVanHelpers.WORKOUT_SELECT_EXERCISE_ON_DETAIL);

            }
        });
        return dataHolder;
    }

    /**
     * Returns the Exercise at the position, not the WorkoutExercise.
     */
    public Object getItemAt(int position) {
        return ererciseList.get(position);
    }

    @Override
    public void onBindViewHolder(ExerciseDataHolder holder, final int position) {
        // Requires updateFavorites to have been called first, since mFavourites is dereferenced
        // here. The row is marked favourite when its exercise tag is in the set.
        holder.mItemView.bind(ererciseList.get(position), context.getString(R.string.MENU_SECTION_THUMBNAIL_VIEW), mFavourites.contains(ererciseList.get(position).getTag()), workoutExerciseList.get(position));
    }

    @Override
    public int getItemCount() {
        return ererciseList != null ? ererciseList.size() : 0;
    }

    /**
     * Stores the caller's set as given; rows already on screen show the change only when they are
     * bound again.
     */
    public void updateFavorites(Set<String> favourites) {
        this.mFavourites = favourites;
    }

    public static class ExerciseDataHolder extends RecyclerView.ViewHolder {
        ExerciseItemView mItemView;

        public ExerciseDataHolder(ExerciseItemView mItem) {
            super(mItem);
            mItemView = mItem;

        }
    }
}
