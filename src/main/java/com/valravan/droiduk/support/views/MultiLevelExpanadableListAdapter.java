/*
 * MultiLevelExpanadableListAdapter flattens WorkoutSection objects into a single RecyclerView row
 * list. The list holds a section header row, then, for each slot, a WorkoutExercise row followed
 * by its ExerciseSet rows. Two maps tie rows together: each set row to its slot row's position,
 * and each slot row to a running slot index across all sections. Exercise tags met while
 * flattening are loaded from the database in one batch and cached in two parallel lists, which
 * getExercise extends on demand. Subclasses must supply view holder creation and binding.
 */
package com.valravan.droiduk.support.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSuperset;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutSection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MultiLevelExpanadableListAdapter extends RecyclerView.Adapter {

    /**
     * Flat row list. setData fills it with sections, slots and sets, while add and insert accept
     * any object.
     */
    private List<Object> mData = new ArrayList<>();
    /**
     * Maps a set row's position to its slot row's position; refreshSlot and getSlotBySet read it.
     */
    private HashMap<Integer, Integer> mSetSlotMap = new HashMap<>();

    /**
     * Maps a slot row's position to its slot index across all sections.
     */
    private HashMap<Integer, Integer> mWorkoutExercisePositionMap = new HashMap<>();

    /**
     * exercises and exerciseIndex are parallel lists: the same position holds an exercise and its
     * tag.
     */
    public List<Exercise> exercises = new ArrayList<>();
    public List<String> exerciseIndex = new ArrayList<>();

    /**
     * Set to true in the constructor and never changed by this class.
     */
    private boolean mNotifyOnChange;

    public ExerciseDatabaseInterface db;

    public MultiLevelExpanadableListAdapter(Context ctx) {
        db = ExerciseDatabase_.getInstance_(ctx);
        mNotifyOnChange = true;
    }

    /**
     * Null items are ignored.
     */
    public void add(final Object item) {
        if (item != null) {
            mData.add(item);
            if (mNotifyOnChange) {
                notifyItemInserted(mData.size() - 1);
            }
        }
    }

    /**
     * clear runs first so that mData and the set map are emptied before new rows are appended.
     */
    public void refreshData(final Collection<?> data) {
        clear();
        setData(data);
    }

    /**
     * Map keys come from mData.size() as rows are appended, so they hold positions relative to
     * whatever mData already contains.
     */
    public void setData(final Collection<?> data) {
        Set<String> tags = new HashSet<>();
        int index = 0;
        int section_id =0;
        int slot_id;

        if (data != null && data.size() > 0) {
            for (Object d : data) {
                if (d instanceof WorkoutSection) {
                    WorkoutSection section = (WorkoutSection) d;
                    // A header row is added only for a named section that has at least one slot.
                    if (section.getSectionName() != null && section.getSlots() != null && section.getSlots().size() > 0)
                        mData.add((WorkoutSection) d);

                    if (section.getSlots() != null) {
                        for (slot_id = 0; slot_id < section.getSlots().size(); slot_id++) {
                            WorkoutExercise obj = section.getSlots().get(slot_id);
                            // The first slot of a named section takes the section name as its
                            // title.
                            if (section.getSectionName() != null && slot_id == 0) {
                                obj.setTitle(section.getSectionName());
                            }
                            obj.setSectionID(section_id);
                            obj.setSlotID(slot_id);
                            // index counts slots across sections, for example 0,1 for a two-slot
                            // section and then 2,3,4 for the next three-slot one, while slot_id
                            // restarts at 0 in each section.
                            obj.setIndex(index);
                            // The position the slot row takes if it is added; set rows are
                            // appended only after their slot row, so the positions they map to
                            // always hold a WorkoutExercise.
                            int slot_position = mData.size();
                            if (obj.getSelectedExerciseTag() != null) {
                                //cover case where exercise removed from soruce databse
                                if (db.get(obj.getSelectedExerciseTag()) == null){
                                    // Skips the slot entirely: no slot row, no set rows, and index
                                    // is not advanced.
                                    continue;
                                }
                                tags.add(obj.getSelectedExerciseTag());
                                mData.add(obj);
                                mWorkoutExercisePositionMap.put(slot_position, index);
                            } else {
                                // An untagged slot is shown only if it has sets.
                                if (obj.getSets().size() > 0) {
                                    mData.add(obj);
                                    mWorkoutExercisePositionMap.put(slot_position, index);
                                }
                                // work out all superset exercises
                                if (obj.getSupersets() != null && obj.getSupersets().size() > 0) {
                                    // Only the first superset's step tags are collected.
                                    for (ExerciseSet s : obj.getSupersets().get(0).getSteps()) {
                                        tags.add(s.getSelectedExerciseTag());
                                    }
                                }
                            }

                            // Each set takes the slot's tag, which is null for untagged slots. A
                            // slot at position 3 with two sets puts them at 4 and 5, both mapped
                            // to 3.
                            for (int i = 0; i < obj.getSets().size(); i++) {
                                obj.getSets().get(i).setSelectedExerciseTag(obj.getSelectedExerciseTag());
                                mSetSlotMap.put(mData.size(), slot_position);
                                mData.add(obj.getSets().get(i));
                            }

                            index++;
                        }
                    }

                    section_id++;
                }
            }
            if (mNotifyOnChange) {
                // One notification covers every row, counted from position 0.
                notifyItemRangeInserted(0, mData.size());
            }
        }

        // Runs even for null or empty data, with an empty tag set; results are appended to the
        // cache, not replacing it.
        final List<Exercise> tmp = db.findAllByName(tags);

        for (Exercise ex: tmp){
            exercises.add(ex);
            exerciseIndex.add(ex.getTag());
        }
    }

    /**
     * position must lie in 0..size, or List.add throws IndexOutOfBoundsException.
     */
    public void insert(int position, final Object item) {
        mData.add(position, item);
        if (mNotifyOnChange) {
            notifyItemInserted(position);
        }
    }

    /**
     * An empty list sends no notification.
     */
    public void clear() {
        if (mData.size() > 0) {
            final int size = mData.size();
            mData.clear();
            mSetSlotMap.clear();
            if (mNotifyOnChange) {

                notifyItemRangeRemoved(0, size);
            }
        }
    }

    public Object getItemAt(final int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * positionSet must be a set row recorded by setData; otherwise the null map value fails on
     * unboxing. For a slot at 3 with two sets, rows 4 and 5 are refreshed, but the slot row is
     * not.
     */
    public void refreshSlot(final int positionSet) {
        if (mNotifyOnChange) {
            final int slotPos = mSetSlotMap.get(positionSet);
            final WorkoutExercise workoutExercise = (WorkoutExercise) mData.get(slotPos);
            notifyItemRangeChanged(slotPos + 1, workoutExercise.getSets().size());
        }
    }

    public void refreshSet(final int positionSet) {
        if (mNotifyOnChange) {
            notifyItemRangeChanged(positionSet, 1);
        }
    }

    /**
     * Same precondition as refreshSlot: positionSet must be a recorded set row.
     */
    public WorkoutExercise getSlotBySet(final int positionSet) {
        final int slotPos = mSetSlotMap.get(positionSet);
        return (WorkoutExercise) mData.get(slotPos);
    }

    /**
     * Checks the cache first. On a miss it queries the database and caches a non-null result, and
     * it returns null for a null or unknown tag.
     */
    public Exercise getExercise(String tag) {
        Exercise exercise = null;
        if (tag != null){
            if (exerciseIndex.contains(tag)) {
                exercise = exercises.get(exerciseIndex.indexOf(tag));
            } else {
                Exercise ex = db.get(tag);

                if (ex != null) {
                    exerciseIndex.add(tag);
                    exercises.add(ex);
                    exercise = ex;
                }
            }
        }

        return exercise;
    }

    /**
     * position must be a slot row recorded by setData, or unboxing the missing value throws
     * NullPointerException.
     */
    public int getSlotIndexByPosition(final int position) {
        return  mWorkoutExercisePositionMap.get(position);
    }
}
