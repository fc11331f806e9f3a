/*
 * Backs an expandable workout list. setItems flattens workout sections into one row per slot, puts
 * each section's name on that section's first slot, collects exercise tags and preloads those
 * exercises into a lookup cache. Group rows are WorkoutExercise items, and child rows are the
 * steps of a row's first superset. Finished state comes from a comma-separated list of positions
 * in the workoutProgress preference, which refreshFinishedExercises reads, and it drives the done
 * or undone styling of both row views. Row views are built or recycled, then filled through
 * getExercise, which serves the cache first and falls back to the database.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSuperset;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutSection;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class WorkoutExerciseGroupAdapter extends BaseExpandableListAdapter {

    @RootContext
    Context context;

    @Pref
    ValraVanPreferences_ preferences;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface db;

    /**
     * Keys are group positions parsed from the progress preference. Values are always 0, so a key
     * being present is what marks a row as finished.
     */
    SparseArray<Integer> finishedExercises = new SparseArray<>();
    /**
     * Flattened rows in display order; a group position is an index into this list.
     */
    List<WorkoutExercise> items = new ArrayList<>();
    /**
     * exercises and exerciseIndex are parallel lists: the tag at index n belongs to the exercise
     * at index n, and both are always appended together.
     */
    List<Exercise> exercises = new ArrayList<>();
    List<String> exerciseIndex = new ArrayList<>();

    private ImageLoader imageLoader;

    /**
     * Runs after injection, so the shared image loader is ready before any row is bound.
     */
    @AfterInject
    void init(){
        imageLoader = ValraVanApplication.getInstance().getImageLoader();
    }

    /**
     * Rebuilds finishedExercises only when the preference holds text; a null or empty value leaves
     * the previous entries in place. Each comma-separated part must parse as an int, or
     * NumberFormatException propagates. For example, "0,2" marks positions 0 and 2.
     */
    public void refreshFinishedExercises() {
        String progress = preferences.workoutProgress().get();
        if (progress != null && progress.length() > 0) {
            finishedExercises.clear();

            for (String f : Arrays.asList(progress.split(","))) {
                finishedExercises.put(Integer.parseInt(f), 0);
            }
        }
    }

    /**
     * True only when there is at least one row and the number of finished positions equals the row
     * count. With 3 rows, progress "0,1,2" gives true and "0,1" gives false. Title-only section
     * rows count toward the row total.
     */
    public boolean isWorkoutFinished() {
        return finishedExercises != null && items.size() > 0 ? finishedExercises.size() == items.size() : false;
    }

    /**
     * Answers whether the position is a key in finishedExercises, using -1 as the default for
     * absent keys. With no finished entries the answer is false.
     */
    public boolean isExerciseFinished(int position) {

        if(finishedExercises.size() > 0 ){
            return position >= 0 || position <= finishedExercises.size()-1
                    ? finishedExercises.get(position, -1) > -1
                    : false;
        }

        return false;
    }

    /**
     * Rebuilds items from the sections in order, and a section with no slots becomes a single
     * title-only row. For example, sections A (2 slots), B (none) and C (1 slot) give rows A0, A1,
     * B and C0. A0 and C0 carry their section names, and they get indexes 0, 1 and 2, because i
     * counts only slots.
     */
    public void setItems(List<WorkoutSection> sections) {
        int i = 0;
        items.clear();
        Set<String> tags = new HashSet<String>();

        if (sections != null && sections.size() > 0) {
            for (int section_id = 0; section_id<sections.size(); section_id++) {
                WorkoutSection obj = sections.get(section_id);
                if (obj.getSlots() != null && obj.getSlots().size() >= 1) {
                    for (int slot_id = 0; slot_id < obj.getSlots().size(); slot_id++) {
                        WorkoutExercise exercise = obj.getSlots().get(slot_id);
                        if (obj.getSectionName() != null && slot_id == 0) {
                            exercise.setTitle(obj.getSectionName());
                        }

                        exercise.setSectionID(section_id);
                        exercise.setSlotID(slot_id);
                        exercise.setIndex(i);
                        items.add(exercise);

                        // A slot contributes its selected tag. Otherwise the tags of its first
                        // superset's steps are gathered, and the set drops duplicates.
                        if (exercise.getSelectedExerciseTag() != null) {
                            tags.add(exercise.getSelectedExerciseTag());
                        } else if (exercise.getSupersets() != null && exercise.getSupersets().size() > 0) {
                            for(ExerciseSet e : exercise.getSupersets().get(0).getSteps()){
                                tags.add(e.getSelectedExerciseTag());
                            }
                        }

                        i++;
                    }
                } else{
                    items.add(new WorkoutExercise(obj.getSectionName()));
                }
            }
        }

        // One query for all gathered tags fills the cache, so binding rows does not need one
        // database call per tag.
        List<Exercise> tmp = db.findAllByName(tags);

        for(Exercise e : tmp){
            exercises.add(e);
            exerciseIndex.add(e.getTag());
        }
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        WorkoutExercise obj = getGroup(groupPosition);

        // Only the first superset's steps become children; rows without supersets have none.
        return obj.getSupersets() != null && obj.getSupersets().size() > 0 ? obj.getSupersets().get(0).getSteps().size() : 0;
    }

    @Override
    public WorkoutExercise getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ExerciseSet getChild(int groupPosition, int childPosition) {
        WorkoutExercise obj = getGroup(groupPosition);

        // Returns null for rows without supersets. For other rows, childPosition must lie within
        // the first superset's steps or get throws.
        return obj.getSupersets() != null && obj.getSupersets().size() > 0 ? obj.getSupersets().get(0).getSteps().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        WorkoutExercise obj = getGroup(groupPosition);
        // Child ids come from each step's own id, and group ids are positions, which is what
        // hasStableIds reports as stable.
        return obj.getSupersets() != null && obj.getSupersets().size() > 0 ? obj.getSupersets().get(0).getSteps().get(childPosition).getId() : 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        WorkoutExerciseItemView v;
        // A recycled convertView is taken to be a WorkoutExerciseItemView from an earlier call, so
        // it is cast and cleared rather than rebuilt.
        if (convertView == null) {
            v = WorkoutExerciseItemView_.build(context);
        } else {
            v = (WorkoutExerciseItemView) convertView;
            v.resetImage();
        }

        WorkoutExercise obj = getGroup(groupPosition);

        if (isExerciseFinished(groupPosition)) {
            v.markAsDone();
        } else {
            v.markAsUndone();
        }

        // Any non-null superset list, even an empty one, selects the superset title layout.
        // Otherwise the single exercise is looked up by tag and bound.
        if (obj.getSupersets() != null) {
            v.bindSupersetTitle(obj);
        } else {
            v.bind(obj, getExercise(obj.getSelectedExerciseTag()), imageLoader);
        }

        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SupersetExerciseView v;
        if (convertView == null) {
            v = SupersetExerciseView_.build(context);
        } else {
            v = (SupersetExerciseView) convertView;
            v.resetImage();
        }

        // Child rows share their group's finished state.
        if (isExerciseFinished(groupPosition)) {
            v.markAsDone();
        } else {
            v.markAsUndone();
        }

        ExerciseSet obj = getChild(groupPosition,childPosition);
        v.bind(getGroup(groupPosition),obj, getExercise(obj.getSelectedExerciseTag()),childPosition);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Looks the tag up in the cache with a linear search. On a miss it asks the database and
     * caches only a non-null result, so an unknown tag is queried again on every call. A null tag
     * returns null without any lookup.
     */
    public Exercise getExercise(String tag) {
        Exercise obj = null;

        if(tag != null) {
            if (exerciseIndex.contains(tag)) {
                obj = exercises.get(exerciseIndex.indexOf(tag));
            } else {
                obj = db.get(tag);

                if (obj != null) {
                    exerciseIndex.add(tag);
                    exercises.add(obj);
                }
            }
        }

        return obj;
    }

    /**
     * Finished rows report themselves as not enabled.
     */
    public boolean isEnabled(int position){
        return !isExerciseFinished(position);
    }
}
