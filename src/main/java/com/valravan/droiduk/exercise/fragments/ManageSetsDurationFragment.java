/*
 * Lists the sets of one workout exercise for editing, with duration shown instead of reps. The
 * host must be ManageExerciseSetActivity, which holds the exercise map, the workout and the
 * workout exercise being edited. Loading reads that state and fills the adapter on a background
 * thread, then renderContent runs on the UI thread. The first render sets the exercise name and
 * builds the header and list; later renders only refresh the adapter. ManageSetEvents marked
 * "duration" are passed back to the activity to change, add or remove sets through the adapter.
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
public class ManageSetsDurationFragment extends EventToolbarBaseFragment {

    private HashMap<String, Exercise> exercises;
    private Workout workout;
    private WorkoutExercise workoutExercise;

    @ViewById(R.id.exercise_sets) ListView listview;

    View setsHeader;

    @Bean ExerciseSetAdapter adapter;
    @ViewById TextView exercise_name;

    @AfterViews
    void setup() {

        loadContent();
    }

    @Background
    void loadContent() {

        // Only references are read here, so the lists and maps are the same objects the activity
        // holds and edits.
        exercises = getManageSetActivity().exercises;
        workout = getManageSetActivity().workout;
        workoutExercise = getManageSetActivity().workoutExercise;

        adapter.update(workoutExercise.getSets());
        // The "duration" source tag is checked in onEventMainThread to pick out this fragment's
        // events.
        adapter.setSource("duration");

        renderContent();
    }

    @UiThread
    void renderContent() {

        // A null adapter marks the first render. setupListView only sets one when there are sets,
        // so with no sets every later render takes this branch again.
        if (listview.getAdapter() == null) {

            // Exercise name
            exercise_name.setText(exercises.get(getManageSetActivity().workoutExercise.getSelectedExerciseTag()).getName());

            setupListView();
        } else {

            adapter.notifyDataSetChanged();
        }
    }

    @UiThread
    public void refreshAdapter() {

        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }
    }

    public void setupListView() {

        adapter.setExercises(exercises);

        // Set up the listview
        double elements = 6;
        // reps / weight / duration / rest / add / remove
        boolean showWeightCol = false;

        // The loop stops at the first exercise that can track weight; with an empty map the weight
        // column stays hidden.
        for (String tag : exercises.keySet()) {

            showWeightCol = exercises.get(tag).canTrackWeight(getActivity());

            if (showWeightCol) {

                break;
            }
        }

        if (getManageSetActivity().getExerciseSets().size() > 0) {

            // A length type of 0 is replaced by the selected exercise's default. If the defaults
            // are missing, the stack trace is printed and 0 is stored.
            if(workoutExercise.getExerciseLengthType() == 0) {

                int defaultLengthType = 0;

                try {

                    defaultLengthType = exercises.get(getManageSetActivity().workoutExercise.getSelectedExerciseTag()).getDefaults(getActivity()).getExerciseLengthType();

                } catch (MissingExerciseDefault missingExerciseDefault) {

                    missingExerciseDefault.printStackTrace();
                }

                workoutExercise.setExerciseLengthType(defaultLengthType);
            }

            // Only add header if there are sets
            setsHeader = getActivity().getLayoutInflater().inflate(R.layout.exercise_set_header,null);

            // Changes for tracking weight
            if (! showWeightCol) {

                setsHeader.findViewById(R.id.set_weight).setVisibility(View.GONE);
                elements--;
            }

            setsHeader.findViewById(R.id.set_reps).setVisibility(View.GONE);
            // The reps column is always hidden here, so elements is 5 with weight shown or 4
            // without.
            elements--;

            adapter.setShowReps(false);
            adapter.setShowDuration(true);
            adapter.setShowWeight(showWeightCol);

            // With 4 columns this gives 0.25, and with 5 it gives 0.2.
            float weight = (float) (1 / elements);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) setsHeader.findViewById(R.id.set_duration).getLayoutParams();
            // One params object is shared by all six header cells, hidden ones included, so they
            // all take the same weight.
            params.weight = weight;
            // Set columns equal width
            setsHeader.findViewById(R.id.set_duration).setLayoutParams(params);
            setsHeader.findViewById(R.id.set_reps).setLayoutParams(params);
            setsHeader.findViewById(R.id.set_weight).setLayoutParams(params);
            setsHeader.findViewById(R.id.set_rest).setLayoutParams(params);
            setsHeader.findViewById(R.id.add).setLayoutParams(params);
            setsHeader.findViewById(R.id.remove).setLayoutParams(params);

            // The header is added before setAdapter so it appears above the set rows.
            listview.addHeaderView(setsHeader);
            listview.setAdapter(adapter);
        }
    }

    ManageExerciseSetActivity getManageSetActivity() {

        // Throws ClassCastException if the host activity is of any other type.
        return (ManageExerciseSetActivity) getActivity();
    }

    public void onEventMainThread(ManageSetEvent manageSetEvent) {

        // Events from lists with another source are ignored, so only this list's rows change these
        // sets.
        if (manageSetEvent.getSource().equals("duration")) {

            if (manageSetEvent.isToChange()) {

                // The change goes through the activity along with the adapter, so the activity
                // both edits the set and updates the list.
                getManageSetActivity().modifySet(adapter, manageSetEvent.getPosition(), 20);
            } else {

                if (manageSetEvent.isToKeep()) {

                    // isToKeep adds a new set just after the tapped row, at position plus one;
                    // otherwise the tapped set is removed at its own position.
                    getManageSetActivity().addSet(adapter, manageSetEvent.getPosition() + 1);
                } else {

                    getManageSetActivity().removeSet(adapter, manageSetEvent.getPosition());
                }
            }
        }
    }
}
