/*
 * Shows the equipment needed by a workout's exercises in a vertical list. After the views exist,
 * setUp installs a linear layout manager and starts loadContent. That method resolves the workout
 * by id or from the workout argument, looks up the workout's exercises by name and renders.
 * renderContent gathers the distinct equipment tags of those exercises, fetches their
 * EquipmentType records and hands them to the adapter, and shows or hides the change-equipment
 * button by the workout's creation type. updateData lets a caller push a different workout; the
 * workout and exercise fields are shared between loading and rendering.
 */
package com.valravan.droiduk.workout.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSuperset;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.workout.support.EquipmentListAdapter;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_equipment_list)
public class EquipmentListFragment extends ToolbarBaseFragment {
    @FragmentArg("exerciseTag")
    String exerciseTag;
    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface db;
    /**
     * -1 means no workout id was given. In that case loadContent takes the workout argument.
     */
    @FragmentArg("workoutID")
    int workoutID = -1;
    @FragmentArg("workoutExerciseIndex")
    int exerciseIndex = -1;
    @FragmentArg("supersetExerciseIndex")
    int supersetIndex = -1;
    /**
     * Exercises of the current workout, filled by getExerciseByTags; renderContent reads it, so it
     * must be set before any render.
     */
    protected List<Exercise> exercise;
    @ViewById(R.id.equipment_recycler_view)
    RecyclerView recyclerView;
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDB;
    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exerciseDB;
    @FragmentArg("workout")
    Workout workoutExtra;
    @Bean
    WorkoutUtility WorkoutUtility;
    @Bean
    EquipmentListAdapter listAdapter;
    @ViewById(R.id.change_equpment_setting)
    Button generateWorkoutBtn;
    private HashMap<String, Exercise> exercises = new HashMap<>();
    private List<WorkoutExercise> workoutExercise;
    private Workout workout;
    private ExerciseSuperset superset;


    @AfterViews
    public void setUp() {
        setupRecyclerView(recyclerView);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Loading starts only after the layout manager is set, so the adapter assigned later in
        // renderContent always has one.
        loadContent();
    }

    public void updateData(Workout workout) {

        this.workout = workout;
        // Keeping the id in step means a later loadContent reloads this same workout from the
        // database rather than the original argument.
        this.workoutID = workout.getId();

        // The adapter is null until the fragment's beans are injected; before that, the new
        // workout is only stored.
        if (listAdapter != null) {
            getExerciseByTags();
            refreshAdapter();
        }
    }

    @UiThread
    void refreshAdapter() {
        renderContent();
    }

    @Background
    void loadContent() {
        // Any id of 0 or above goes to the database. If that finds nothing, or no id was given,
        // the workout argument is the fallback, and with neither the hosting activity is closed.
        if (workoutID > -1) {
            workout = workoutDB.get(workoutID);
        }
        if (workout == null) {
            if (workoutExtra != null) {
                workout = workoutExtra;
            } else {
                this.getActivity().finish();
                return;
            }
        }

        // Both steps are called on the loader thread here; renderContent touches views, and its
        // @UiThread annotation is what moves it to the UI thread.
        getExerciseByTags();
        renderContent();
    }

    void getExerciseByTags() {
        Set<String> values = new HashSet<String>();
        // The workout is reduced to a set of exercise names, so repeated entries collapse before
        // the database lookup.
        Set<String> listLocalExerciseTags = WorkoutUtility.getExerciseList(workout);
        exercise = db.findAllByName(listLocalExerciseTags);
    }

    /*
    * change equipment button is clicked to
    * change the equipment settings
     */
    @Click(R.id.change_equpment_setting)
    void changeEquipmentSettings() {
        // GenerateCustomFitWorkoutsActivity
        startActivity(GenerateCustomFitWorkoutsActivity_.intent(getActivity()).setup(false).intro(false).get());

    }

    @UiThread
    public void renderContent() {

        // hide the change equipment button for workouts of creation type 2
        if (workout.getWorkoutCreationType() == 2) {
            generateWorkoutBtn.setVisibility(View.INVISIBLE);
        } else {
            // show the change button
            generateWorkoutBtn.setVisibility(View.VISIBLE);
        }
        // get all the equipments required for the exercises
        Set<String> equipments = new HashSet<>();

        // Tags go into a set, so equipment shared by several exercises appears once: tag lists [a,
        // b] and [a] give {a, b}.
        int exerciseSize = exercise.size();
        for (int i = 0; i < exerciseSize; i++) {
            ArrayList<String> equipmentsRequired = exercise.get(i).getEquipmentTypeTags();
            if (equipmentsRequired != null && equipmentsRequired.size() > 0) {
                int equipmentSize = equipmentsRequired.size();
                for (int j = 0; j < equipmentSize; j++) {
                    Log.d("equipments", equipmentsRequired.get(j));
                    equipments.add(equipmentsRequired.get(j));
                }
            }
        }
        // load the equipment names from
        // equipment database
        List<EquipmentType> requiredEquipmentTypes = db.findEquipment(equipments);
        ArrayList<EquipmentType> workoutEquipments = new ArrayList<>();
        // concatenate the result
        for (EquipmentType type : requiredEquipmentTypes) {
            Log.d("name", type.getName() + ">>>" + type.getImageUri());
            workoutEquipments.add(type);
        }
        // The adapter is given the new list before it is set on the recycler view, so each render
        // replaces the previous equipment list.
        listAdapter.bindItem(workoutEquipments);
        recyclerView.setAdapter(listAdapter);
    }


}
