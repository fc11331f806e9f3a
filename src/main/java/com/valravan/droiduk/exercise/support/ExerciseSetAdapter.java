/*
 * Holds the ordered ExerciseSet rows of a workout and renders each one as an ExerciseSetView.
 * Every mutating method replaces or edits items and rebuilds the set-to-position map used for item
 * ids; all but update(int, ExerciseSet) then notify the list. add and remove also post an
 * AnalyticsEvent with the exercise name when the set's tag is found in exercises. getView treats
 * exercises.size() as the group width, so setExercises must supply a non-empty map before any add,
 * remove or getView call.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class ExerciseSetAdapter extends BaseAdapter {

    @RootContext
    Context context;

    @StringRes(R.string.ga_screen_exercises)
    String screen;

    @StringRes(R.string.ga_action_exercise_set_delete)
    String action_delete;

    @StringRes(R.string.ga_action_exercise_set_add)
    String action_add;

    List<ExerciseSet> items = new ArrayList<>();

    /**
     * Exercises keyed by tag; each set's selected exercise tag is looked up here for analytics
     * names and row binding.
     */
    private HashMap<String, Exercise> exercises;

    /**
     * Set-to-position map; sets that are equal as map keys share the id of the last one.
     */
    HashMap<ExerciseSet, Integer> mIdMap = new HashMap<>();

    // Rows at or after this position are locked
    private int completedSetsIndex = -1;

    private boolean showDuration = false;
    private boolean showReps = false;
    private boolean showWeight = false;

    private String source;

    public HashMap<String, Exercise> getExercises() {
        return exercises;
    }

    public void setCompletedSetsIndex(int completedSetsIndex) {
        this.completedSetsIndex = completedSetsIndex;
    }

    public void setExercises(HashMap<String, Exercise> exercises) {
        this.exercises = exercises;
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
    }

    public void setShowReps(boolean showReps) {
        this.showReps = showReps;
    }

    public void setShowWeight(boolean showWeight) {
        this.showWeight = showWeight;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void add(ExerciseSet set) {
        items.add(set);
        refreshIndex();

        notifyDataSetChanged();

        if (exercises.containsKey(set.getSelectedExerciseTag())) {
            EventBus.getDefault().post(new AnalyticsEvent(screen, action_add, exercises.get(set.getSelectedExerciseTag()).getName()));
        }
    }

    public void add(ExerciseSet set, int position) {
        items.add(position, set);
        refreshIndex();

        notifyDataSetChanged();

        if (exercises.containsKey(set.getSelectedExerciseTag())) {
            EventBus.getDefault().post(new AnalyticsEvent(screen, action_add, exercises.get(set.getSelectedExerciseTag()).getName()));
        }
    }

    public void modify(ExerciseSet set, int position) {
        items.set(position, set);
        refreshIndex();

        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Read before removal so the analytics event can name the exercise being deleted.
        ExerciseSet set = items.get(position);

        if (exercises.containsKey(set.getSelectedExerciseTag())) {
            EventBus.getDefault().post(new AnalyticsEvent(screen, action_delete, exercises.get(set.getSelectedExerciseTag()).getName()));
        }

        items.remove(position);
        refreshIndex();

        notifyDataSetChanged();
    }

    public List<ExerciseSet> getItems() {
        return items;
    }

    /**
     * Replaces the set and refreshes ids without notifying the list, so the caller must trigger a
     * redraw.
     */
    public void update(int position, ExerciseSet set) {
        items.set(position, set);
        refreshIndex();
    }

    public void update(List<ExerciseSet> items) {
        // Adopts the caller's list without copying it.
        this.items = items;
        refreshIndex();

        notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves the map empty.
     */
    public void refreshIndex() {
        mIdMap.clear();

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                mIdMap.put(items.get(i), i);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ExerciseSet getItem(int position) {
        // Positions past the end give null instead of throwing; a negative position still throws.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Relies on refreshIndex having run since the last change; a set missing from the map
        // makes the unboxing throw.
        ExerciseSet obj = items.get(position);
        return mIdMap.get(obj);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExerciseSetView view = (ExerciseSetView) convertView;
        if (convertView == null) {
            view = ExerciseSetView_.build(context);
            // Source is set only on newly built rows; recycled rows keep the one they were built
            // with.
            view.setSource(source);
        }

        boolean lockRow = false;
        // With the default -1 every row is locked; with 2, rows 0 and 1 stay editable.
        if (completedSetsIndex <= position) {
            lockRow = true;
        }

        view.setTrackDuration(showDuration);
        view.setTrackReps(showReps);
        view.setTrackWeight(showWeight);
        // With three exercises, dividers fall before positions 3, 6 and so on, and superset breaks
        // sit on positions 2, 5 and 8, the last row of each group.
        view.setShowDivider((position > 0 && position % exercises.size() == 0));
        view.setEditSupersetBreak((position % exercises.size() == exercises.size()-1));

        Exercise ex = exercises.get(getItem(position).getSelectedExerciseTag());

        // Tells the row whether any other set remains.
        boolean hasMultipleItems = items.size() > 1;
        view.bind(getItem(position), position, ex, lockRow, hasMultipleItems);

        return view;
    }
}
