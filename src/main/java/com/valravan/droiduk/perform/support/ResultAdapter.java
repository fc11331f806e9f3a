/*
 * List adapter that shows one row per workout exercise result. setList gathers the exercise tags
 * the results use: a result's own tag, or else the tag of every set in its supersets. It loads
 * those exercises from the database in one call and builds exerciseIndex, a list of tags whose
 * positions match the loaded exercises. getView passes both lists to a ResultViewItem row, which
 * maps a tag to its exercise name by position.
 */
package com.valravan.droiduk.perform.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.ExerciseSetResult;
import com.valravan.droiduk.support.models.SupersetResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ResultAdapter extends BaseAdapter {
    @RootContext
    Context context;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface db;

    ArrayList<ExerciseResult> list;
    List<Exercise> exercises;
    List<String> exerciseIndex;

    public ResultAdapter() {
        list = new ArrayList<ExerciseResult>();
        exercises = new ArrayList<>();
        exerciseIndex = new ArrayList<>();
    }

    public void setList(ArrayList<ExerciseResult> list) {
        // A null list is ignored, so the previous results, exercises and index stay in place.
        if (list != null) {
            this.list = list;
            Set<String> exNames = new HashSet<>();
            for (ExerciseResult r : list) {

                if (r.getExerciseTag() != null && r.getExerciseTag().isEmpty() == false) {
                    exNames.add(r.getExerciseTag());

                } else {
                    for (SupersetResult spr : r.getSuperSetResults()) {
                        for (ExerciseSetResult spsr : spr.getResults()) {
                            exNames.add(spsr.getExerciseTag());
                        }
                    }
                }
            }

            // exNames is a set, so a tag used by several results is queried only once. The index
            // order follows the returned exercises, not the order of the results.
            exercises = db.findAllByName(exNames);

            // keep the tag index parallel to the newly loaded exercises
            exerciseIndex.clear();
            for (Exercise e : exercises)
                exerciseIndex.add(e.getTag());

        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ExerciseResult getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewItem rvi;
        if (convertView == null)
            rvi = ResultViewItem_.build(context);
        else
            rvi = (ResultViewItem) convertView;

        // The row is built once and then reused through convertView. Each time it gets the whole
        // pair of parallel lists and looks up its own tags.
        rvi.bind(exerciseIndex, exercises, getItem(position));

        return rvi;
    }
}
