/*
 * Feeds a sortable list of workout exercises to a ListView-style adapter and renders each row with
 * a recycled WorkoutExerciseSortItem. Exercises registered through setExercises form a lookup by
 * tag. getView resolves each row's exercises through that lookup. It prefers a directly selected
 * exercise tag and otherwise lists the steps of the first superset.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSuperset;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkoutExerciseSortAdapter extends ArrayAdapter<WorkoutExercise>
{

    Context context;
    List<WorkoutExercise> items;
    List<Exercise> exercises = new ArrayList<>();
    /**
     * Parallel to exercises: the tag at index i belongs to exercises.get(i).
     */
    List<String> exerciseIndex = new ArrayList<>();

    public WorkoutExerciseSortAdapter(Context context, ArrayList<WorkoutExercise> items) {
        super(items);
        this.items = items;
        this.context = context;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Appends without clearing, so repeated calls keep earlier entries; a duplicate tag resolves
     * to its first occurrence.
     */
    public void setExercises(List<Exercise> exercises){
        for(Exercise ex:exercises){
            this.exercises.add(ex);
            exerciseIndex.add(ex.getTag());
        }
    }


    /**
     * Returns null for an unknown tag. Example: with index ["a", "b"], tag "b" gives
     * exercises.get(1). Each lookup scans the list linearly.
     */
    public Exercise getExercise(String tag){
        return (exerciseIndex.contains(tag))?exercises.get(exerciseIndex.indexOf(tag)):null;
    }


    @Override
    public long getItemId(int position) {
        WorkoutExercise obj = getItem(position);
        // Stable ids come from WorkoutExercise.hashCode, so two items with equal hash codes get
        // the same id.
        return obj.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkoutExerciseSortItem view;

        if(convertView == null){
            view = WorkoutExerciseSortItem_.build(context);
        }else{
            // Recycled views are cast directly, so any convertView passed in must be a
            // WorkoutExerciseSortItem.
            view = (WorkoutExerciseSortItem )convertView;
        }

        WorkoutExercise exercise = getItem(position);

        List<Exercise> selectedExercises = new ArrayList<Exercise>();

        // A non-empty selected tag takes precedence over supersets; if it matches no registered
        // exercise, the row gets an empty list.
        if(exercise.getSelectedExerciseTag()!=null && !exercise.getSelectedExerciseTag().isEmpty()){
            Exercise selected = getExercise(exercise.getSelectedExerciseTag());
            if(selected!=null){
                selectedExercises.add(selected);
            }
        }else{
            if(exercise.getSupersets()!=null && exercise.getSupersets().size() > 0){
                //only the steps of the first superset are listed
                ExerciseSuperset set = exercise.getSupersets().get(0);

                Exercise e;
                // Steps with unknown tags are skipped, so the list can be shorter than the step
                // count.
                for(ExerciseSet step:set.getSteps()){
                    e = getExercise(step.getSelectedExerciseTag());
                    if(e!=null){
                        selectedExercises.add(e);
                    }
                }
            }
        }


        view.bind(exercise,selectedExercises);

        return view;
    }

}
