/*
 * Shows the sets of one workout exercise as a reps-only table, made of a header row plus a list
 * driven by ExerciseSetAdapter. After the views are bound, loadContent reads the exercise map,
 * workout and workout exercise from the hosting ManageExerciseSetActivity on a background thread
 * and fills the adapter. It then hands off to renderContent on the UI thread, which builds the
 * header and attaches the adapter once and only refreshes the rows afterwards. Add, change and
 * remove taps come back as ManageSetEvent and are passed to the activity, which edits the
 * adapter's sets.
 */
package com.valravan.droiduk.exercise.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ManageExerciseSetActivity;
import com.valravan.droiduk.exercise.support.ExerciseSetAdapter;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.events.ManageSetEvent;
import com.valravan.droiduk.support.exceptions.MissingExerciseDefault;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.manage_sets_reps)
public class ManageSetsRepsFragment extends EventToolbarBaseFragment {
    @ViewById
    TextView exercise_name;

    @ViewById(R.id.exercise_sets)
    ListView listview;

    @Bean
    ExerciseSetAdapter adapter;

    /**
     * These hold the host activity's references and are read again on every loadContent call.
     */
    private HashMap<String, Exercise> exercises;
    private Workout workout;
    private WorkoutExercise workoutExercise;

    View setsHeader;

    @AfterViews
    void setup() {
        loadContent();
    }


    @Background
    void loadContent() {
        exercises = getManageSetActivity().exercises;
        workout = getManageSetActivity().workout;
        workoutExercise = getManageSetActivity().workoutExercise;

        // Populate our adapter
        adapter.update(workoutExercise.getSets());

        // Make it known what the source of the event is
        adapter.setSource("reps");

        // Take care of any GUI instantiation
        renderContent();
    }

    @UiThread
    public void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @UiThread
    void renderContent() {
        // A null adapter means the header and list have not been attached yet. Header and adapter
        // are added together in setupListView, so later loads only refresh the rows and the header
        // is never added twice.
        if (listview.getAdapter() == null) {
            // Exercise Label

            String exerciseTag = getManageSetActivity().workoutExercise.getSelectedExerciseTag();
            // The selected tag must be a key of the exercise map, because the lookup result is
            // dereferenced directly.
            exercise_name.setText(exercises.get(exerciseTag).getName());

            setupListView();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setupListView() {
        // Set the list of exercises, needed by the adapter
        adapter.setExercises(exercises);

        // Filling our columns
        double elements = 6;

        // Ends up true when at least one exercise in the map can track weight. The loop stops at
        // the first such exercise, and the flag stays false for an empty map.
        boolean showWeightCol = false;
        for (String tag : exercises.keySet()) {
            showWeightCol = exercises.get(tag).canTrackWeight(getActivity());

            if (showWeightCol) {
                break;
            }
        }

        // With no sets, neither the header nor the adapter is attached, so the list stays empty
        // and the next renderContent call goes through setup again.
        if (getManageSetActivity().getExerciseSets().size() > 0){
            // Without a length type, fall back to the exercise's default
            if (workoutExercise.getExerciseLengthType() == 0) {
                // A length type of 0 is treated as unset. If the selected exercise has no
                // defaults, the exception is printed and 0 is stored back.
                int exerciseLengthType = 0;

                try {
                    exerciseLengthType = exercises.get(getManageSetActivity().workoutExercise.getSelectedExerciseTag()).getDefaults(getActivity()).getExerciseLengthType();
                } catch (MissingExerciseDefault missingExerciseDefault) {
                    missingExerciseDefault.printStackTrace();
                }

                workoutExercise.setExerciseLengthType(exerciseLengthType);
            }

            // Setup the header row
            setsHeader = getActivity().getLayoutInflater().inflate(R.layout.exercise_set_header, null);

            if (!showWeightCol) {
                // Remove the weight column
                setsHeader.findViewById(R.id.set_weight).setVisibility(View.GONE);
                elements--;
            }

            setsHeader.findViewById(R.id.set_duration).setVisibility(View.GONE);
            // elements counts the six header cells: duration, reps, weight, rest, add and remove.
            // Duration is always hidden here, so 5 columns stay visible, or 4 when the weight
            // column is removed as well.
            elements--;

            // Use the correct header value
            adapter.setShowReps(true);
            adapter.setShowDuration(false);
            adapter.setShowWeight(showWeightCol);

            // Set the weight for all columns
            float weight = (float) (1 / elements);
            // Each visible column gets an equal share of the row, 1/5 = 0.2 with weight shown or
            // 1/4 = 0.25 without. One params object, taken from the duration cell and cast to
            // LinearLayout params, is applied to every header cell, hidden ones included.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) setsHeader.findViewById(R.id.set_duration).getLayoutParams();
            params.weight = weight;

            setsHeader.findViewById(R.id.set_duration).setLayoutParams(params);
            setsHeader.findViewById(R.id.set_reps).setLayoutParams(params);
            setsHeader.findViewById(R.id.set_weight).setLayoutParams(params);
            setsHeader.findViewById(R.id.set_rest).setLayoutParams(params);
            setsHeader.findViewById(R.id.add).setLayoutParams(params);
            setsHeader.findViewById(R.id.remove).setLayoutParams(params);

            // Add header
            listview.addHeaderView(setsHeader);

            // Add adapter for list
            listview.setAdapter(adapter);
        }
    }

    //------------------------------------ Utils --------------------------------------//

    ManageExerciseSetActivity getManageSetActivity() {
        // The cast requires the fragment to be hosted by ManageExerciseSetActivity.
        return ((ManageExerciseSetActivity) getActivity());
    }

    //------------------------------------ EVENTS --------------------------------------//


    public void onEventMainThread(ManageSetEvent event) {

        // Only events tagged "reps", the source given to this adapter in loadContent, are handled.
        // A change edits the set at the position as a rep set, a keep inserts a new set right
        // after it at position + 1, and anything else removes that set.
        if (event.getSource().equals("reps")) {
            if (event.isToChange()) {
                getManageSetActivity().modifySet(adapter, event.getPosition(), EnvironmentConfiguration.EXERCISE_REP_TYPE);
            } else if (event.isToKeep()) {
                getManageSetActivity().addSet(adapter, event.getPosition() + 1);
            } else {
                getManageSetActivity().removeSet(adapter, event.getPosition());
            }
        }

    }
}
