/*
 * Shows the exercises of one workout as a vertical list. Once the views are bound, setUp installs
 * a linear layout and starts loadContent on a background thread. loadContent finds the workout by
 * tag, then by id, then from the passed-in workout, and finishes the activity if none is found.
 * renderContent then runs on the UI thread to build the exercise map, read favourites from
 * preferences, fill the adapter and hide the progress bar. updateData lets a caller swap in a
 * workout and re-render without a new database lookup.
 */
package com.valravan.droiduk.workout.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutExerciseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EFragment(R.layout.fragment_workout_exercise_list)
public class ExerciseListFragment extends ToolbarBaseFragment {

    /**
     * Database key used when tag is null or empty; it is overwritten with the resolved workout's
     * id after loading.
     */
    @FragmentArg("id")
    int workoutId;

    @FragmentArg
    boolean isChallenge;

    /**
     * Fallback used only when neither the tag lookup nor the id lookup returns a workout.
     */
    @FragmentArg("workout")
    Workout workoutExtra;

    /**
     * When non-empty, this takes priority over workoutId for the database lookup.
     */
    @FragmentArg("tag")
    String tag;

    @ViewById(R.id.recyclerview)
    RecyclerView rv;

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    @Bean
    WorkoutExerciseListAdapter listAdapter;

    @Bean
    WorkoutUtility WorkoutUtility;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface db;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exDB;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDatabase;

    /**
     * Resolved workout shared by the background load and the UI-thread render; renderContent reads
     * it, so it must be set before rendering.
     */
    private Workout workout;
    HashMap<WorkoutExercise,Exercise> exerciseList;

    @Pref
    ValraVanPreferences_ preferences;
    private Set<String> favourites;

    List<WorkoutExercise> items = new ArrayList<>();

    VerticalSpaceItemDecoration decorator;


    /**
     * Runs once the views are bound. The RecyclerView setup also starts the background load, and
     * the progress bar stays visible until the content is rendered.
     */
    @AfterViews
    public void setUp(){
        setupRecyclerView(rv);
        // The gap height comes from a dimension resource, and the int cast truncates it to whole
        // pixels.
        decorator = new VerticalSpaceItemDecoration((int)getResources().getDimension(R.dimen.dimen_1_dp));
        rv.addItemDecoration(decorator);
    }

    /**
     * Replaces the workout and its id and re-renders without querying the database; the refresh is
     * skipped while listAdapter is still null, before injection has run.
     */
    public void updateData(Workout workout){
            this.workout = workout;
            workoutId = workout.getId();

        if(listAdapter != null){
            refreshAdapter();
        }
    }

    @UiThread
    void refreshAdapter(){
        renderContent();
    }

    /**
     * Sets the layout manager before starting the asynchronous load, so the list can take an
     * adapter by the time renderContent runs.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        loadContent();
    }

    @Background
    public void loadContent() {

        // A non-empty tag wins, so a fragment given both a tag and id 7 ignores the id.
        if (tag != null && !tag.isEmpty())
            workout = workoutDatabase.get(tag);
        else
            workout = workoutDatabase.get(workoutId);

        // If both lookups fail, the workout argument is used; with no argument either, the
        // activity is finished and nothing is rendered.
        if (workout == null) {
            if (workoutExtra != null)
                workout = workoutExtra;
            else {
                Activity activity = getActivity();
                if (activity != null)
                    activity.finish();
                return;
            }
        }
        // Keeps workoutId in step with whichever source supplied the workout.
        workoutId = workout.getId();

        renderContent();
    }

    @UiThread
    public void renderContent() {
        // Rebuilt from the current workout on every render, so a workout passed to updateData
        // shows up here.
        exerciseList = WorkoutUtility.getWorkoutExercise(workout);

        // The preference holds a comma-separated string that becomes a set; for example "3,7,3"
        // yields {3, 7}, so duplicates collapse.
        favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get());
        listAdapter.updateFavorites(favourites);

        listAdapter.setData(exerciseList,getActivity(),workout,isChallenge);
        rv.setAdapter(listAdapter);
        // The progress bar is hidden only here, after the adapter is attached.
        progressBar.setVisibility(View.GONE);

        rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemPosition = rv.getChildPosition(v);
                Exercise exercise = exerciseList.get(itemPosition);
            }
        });
    }

    /**
     * Adds a fixed gap below each row except the last; with 4 items, rows 0 to 2 get the gap and
     * row 3 gets none.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            if(parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount()-1)
                outRect.bottom = mVerticalSpaceHeight;
        }
    }
}
