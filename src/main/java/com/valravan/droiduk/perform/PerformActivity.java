/*
 * Shared state ties the steps together: workout, exerciseIndex, exercise and exerciseSets are
 * always reloaded together, so the player reads a consistent current exercise. setup resolves the
 * workout, picks the exercise at exerciseIndex and loads its sets, then installs the player, which
 * calls back into renderFragment. Moving on goes through loadNextExercise. Swapping runs
 * selectExercise on the UI thread, then findRecommendations in the background, then navigate back
 * on the UI thread, then onActivityResult, then replaceTargetedExercise. The slot to swap must
 * first be set through setTargetedWorkoutExercise. finishActivity either returns the run to the
 * caller or, in freestyle, saves a result and uploads it.
 */
package com.valravan.droiduk.perform;

import android.content.Intent;
import android.view.Window;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.perform.fragments.BasePerformFragment;
import com.valravan.droiduk.perform.fragments.BasePerformFragment_;
import com.valravan.droiduk.perform.support.PerformWorkoutManager;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.jobs.WorkoutResultUpload;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSuperset;
import com.valravan.droiduk.support.models.containers.List_Exercise;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutExerciseOptionActions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Hosts the exercise player (BasePerformFragment) for a workout, a challenge workout or a single
 * exercise (freestyle). It loads the workout and the current exercise with its sets, moves on to
 * the next exercise, swaps an exercise for an alternative, and hands the run back to the caller:
 * the workout, the per-exercise history and whether it is to be logged. A freestyle exercise is
 * logged here and its result shown.
 */
@EActivity(R.layout.perform_workout)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PerformActivity extends BaseActionBarActivity implements ExerciseResultInterface, WorkoutExerciseOptionActions {

    /**
     * Request code of the exercise picker opened to swap an exercise.
     */
    private static final int SELECT_EXERCISE_REQUEST = 5112;

    /**
     * Read only when no workout resolves from the workout or workoutID extras; a known tag then
     * becomes a one-exercise freestyle workout.
     */
    @Extra("exerciseTag")
    String exerciseTag;

    /**
     * The default -1, and any value up to 0, skips the database lookup.
     */
    @Extra("workoutID")
    int workoutID = -1;

    /**
     * Position of the current exercise in the workout; freestyle forces it to 0 and
     * loadNextExercise moves it.
     */
    @Extra("exerciseIndex")
    int exerciseIndex = 0;

    @Extra("continuedWorkoutAfterFinishedSuperset")
    boolean continued = false;

    @Extra("returnToSettings")
    boolean returnToSettings = false;

    /**
     * Seconds left of a between-exercise countdown paused while browsing; -1 when none is pending.
     */
    @Extra("browsingExercisesMode")
    int browsingCountdown = -1;

    @Extra("isChallenge")
    boolean isChallenge = false;

    /**
     * When passed, it wins over both workoutID and exerciseTag.
     */
    @Extra("workout")
    Workout workout;

    @Extra("challenge")
    Challenge challenge;

    @Extra("endorsementImageUrl")
    String endorsementImageUrl;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exerciseDB;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDB;

    /**
     * Read only when a freestyle result is logged, to send the metrics along with the upload.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<UserMetrics, Integer> userMetricDao;

    private Exercise exercise;

    /**
     * Starts empty rather than null, so getExerciseSets and getCurrentExercise work before setup
     * runs.
     */
    private List<ExerciseSet> exerciseSets = new ArrayList<ExerciseSet>();

    /**
     * Set before selectExercise and cleared only after a successful swap; a failed swap keeps it
     * so the user can try again.
     */
    private WorkoutExercise targetedWorkoutExercise;

    /**
     * Null until setup commits the player, so renderFragment and the swap path check it.
     */
    private BasePerformFragment performFragment;

    /**
     * A single exercise performed without a workout: the player gets a one-exercise workout and
     * the finished exercise is logged here.
     */
    private boolean freestyle = false;

    @AfterViews
    void setup() {
        // Sources are tried in order: the workout extra, then workoutID, then exerciseTag.
        if (workout == null && workoutID > 0) {
            workout = workoutDB.get(workoutID);
        }
        if (workout == null && exerciseTag != null) {
            Exercise single = exerciseDB.get(exerciseTag);
            if (single != null) {
                freestyle = true;
                // A freestyle workout holds a single exercise, so any other index would point past
                // its end.
                exerciseIndex = 0;
                workout = new Workout();
                workout.setName(single.getName());
                workout.addExercise(single);
            }
        }
        if (workout != null) {
            exercise = getExercise(exerciseIndex);
        }
        // Covers no workout, an index past the end, and a slot tag that exerciseDB does not know;
        // the screen closes without a result.
        if (exercise == null) {
            finish();
            return;
        }
        // Sets are loaded before the player exists, so they are ready when it calls
        // renderFragment.
        exerciseSets = loadExerciseSets();

        performFragment = BasePerformFragment_.builder().build();
        // The player calls renderFragment once its views are bound, so the content arrives after
        // this commit.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, performFragment)
                .commit();
    }

    /**
     * Called by the player once its views are bound: it gets the exercise to perform.
     */
    public void renderFragment() {
        if (performFragment != null) {
            performFragment.renderContent(workout, exercise, exerciseIndex, exerciseSets);
        }
    }

    /**
     * The sets of the current exercise: a single exercise's stored sets, or a workout exercise's
     * sets, or every step of its supersets in order (the last step of a superset carrying its rest).
     */
    private List<ExerciseSet> loadExerciseSets() {
        List<ExerciseSet> sets = new ArrayList<ExerciseSet>();
        // A freestyle exercise with stored sets returns them undecorated; with none stored it
        // falls through to the slot of the one-exercise workout.
        if (freestyle) {
            List<ExerciseSet> stored = workoutDB.getSets(exercise);
            if (stored != null && !stored.isEmpty()) {
                return stored;
            }
        }
        if (workout != null) {
            WorkoutExercise workoutExercise = workout.findWorkoutExercise(exerciseIndex);
            if (workoutExercise != null) {
                // A non-null superset list takes precedence over plain sets, even when it is
                // empty, which gives an empty result.
                if (workoutExercise.getSupersets() != null) {
                    for (ExerciseSuperset superset : workoutExercise.getSupersets()) {
                        for (ExerciseSet set : superset.getSteps()) {
                            set.setIsSuperset(true);
                            // Example: steps A, B, C with 60 rest seconds flag all three as
                            // superset steps, but only C gets a 60-second break.
                            if (superset.getSteps().indexOf(set) == superset.getSteps().size() - 1) {
                                set.setSupersetBreakSeconds(superset.getRestSeconds());
                            }
                            sets.add(set);
                        }
                    }
                } else {
                    for (ExerciseSet set : workoutExercise.getSets()) {
                        // These calls change set objects held by the workout, tagging each with
                        // the slot's exercise so getCurrentExercise can resolve it.
                        set.setSelectedExerciseTag(workoutExercise.getSelectedExerciseTag());
                        set.setExerciseLengthType(workoutExercise.getExerciseLengthType());
                        sets.add(set);
                    }
                }
            }
        }
        return sets;
    }

    public List<ExerciseSet> getExerciseSets() {
        return exerciseSets;
    }

    public Exercise getExercise() {
        return exercise;
    }

    /**
     * The exercise at a workout position, or null past the end.
     */
    public Exercise getExercise(int index) {
        if (workout == null) {
            return null;
        }
        WorkoutExercise workoutExercise = workout.findWorkoutExercise(index);
        if (workoutExercise == null) {
            return null;
        }
        String tag = workoutExercise.getSelectedExerciseTag();
        // A slot without its own tag falls back to the first step of its first superset; with no
        // tag at all the result is null.
        if (tag == null && workoutExercise.getSupersets() != null && !workoutExercise.getSupersets().isEmpty()
                && !workoutExercise.getSupersets().get(0).getSteps().isEmpty()) {
            tag = workoutExercise.getSupersets().get(0).getSteps().get(0).getSelectedExerciseTag();
        }
        return tag != null ? exerciseDB.get(tag) : null;
    }

    /**
     * The exercise of a set of the current exercise; in a superset each step has its own.
     */
    public Exercise getCurrentExercise(int setIndex) {
        // An index out of range, or a set without a tag, falls back to the current exercise.
        if (setIndex >= 0 && setIndex < exerciseSets.size()) {
            String tag = exerciseSets.get(setIndex).getSelectedExerciseTag();
            if (tag != null) {
                return exerciseDB.get(tag);
            }
        }
        return exercise;
    }

    public WorkoutExercise getWorkoutExercise(int index) {
        return workout != null ? workout.findWorkoutExercise(index) : null;
    }

    /**
     * Moves to the exercise at index, or to the one after the current one when index is negative.
     */
    public Exercise loadNextExercise(int index) {
        // Example: from index 2, loadNextExercise(-1) moves to 3 and loadNextExercise(0) moves to
        // 0; past the end it returns null.
        if (index >= 0) {
            exerciseIndex = index;
        } else {
            exerciseIndex += 1;
        }
        exercise = getExercise(exerciseIndex);
        exerciseSets = loadExerciseSets();
        return exercise;
    }

    /**
     * Seconds of the countdown between two exercises.
     */
    public int pauseBetweenExercises() {
        // A fixed value, whatever the workout.
        return PerformWorkoutManager.MAX_WAITING_TIME_BETWEEN_EXERCISES;
    }

    public int getBrowsingCountdown() {
        return browsingCountdown;
    }

    public void updateBrowsingCountdown(int browsingCountdown) {
        this.browsingCountdown = browsingCountdown;
    }

    public boolean isChallenge() {
        return isChallenge;
    }

    public boolean isContinued() {
        return continued;
    }

    public boolean returnToSettings() {
        return returnToSettings;
    }

    /**
     * Ends the run and hands it back: a finished workout is logged by the caller from history.
     */
    public void finishActivity(boolean isWorkoutFinished, boolean isInterruptedWorkout, HashMap<Integer, Integer> history) {
        // Freestyle sets no result for the caller: a finished run is logged here, otherwise the
        // screen just closes; history is not used.
        if (freestyle) {
            if (isWorkoutFinished) {
                createFreestyleExerciseResult(null);
            } else {
                finish();
                useSlideOutTransition();
            }
            return;
        }
        // The caller logs the workout from history when isLogWorkout is true.
        Intent data = new Intent();
        data.putExtra("workout", workout);
        data.putExtra("history", history);
        data.putExtra("isLogWorkout", isWorkoutFinished);
        setResult(RESULT_OK, data);
        finish();
        useSlideOutTransition();
    }

    // ---------------------------------------------------------------- freestyle result

    /**
     * Logs the single exercise performed without a workout, at the given time or now, added to
     * today's unfinished result when there is one.
     */
    @Override
    public void createFreestyleExerciseResult(DateTime time) {
        if (exercise == null) {
            return;
        }
        // time only sets the completed date; the lookup of an unfinished result below always uses
        // the current moment.
        if (time == null) {
            time = DateTime.now();
        }
        WorkoutResult result = workoutDB.findIncompleteWorkoutResult(DateTime.now());
        if (result == null) {
            result = new WorkoutResult();
            result.setImageUrl(exercise.getImageUri());
            result.setWorkoutDescription(exercise.getDescription());
        }
        // The current exercise is added with its sets as they stand after the run.
        result.addExerciseResult(exercise.getTag(), exerciseSets);
        result.setCompletedDate(ValraVanHelpers.parseDateToString(time));
        workoutDB.saveWorkoutResult(result);

        List<UserMetrics> userMetrics = null;
        try {
            // If the query fails, metrics stay null and the upload is still queued.
            userMetrics = userMetricDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getManager().addJobInBackground(new WorkoutResultUpload(result, userMetrics));
        showCreated(result);
    }

    @UiThread
    void showCreated(WorkoutResult result) {
        // Runs on the UI thread and opens the result screen by the id of the saved result before
        // closing this one.
        startActivity(ResultActivity_.intent(this).workoutResultID(result.getId()).get());
        finish();
        useSlideInTransition();
    }

    // ---------------------------------------------------------------- swapping an exercise

    @Override
    public void setTargetedWorkoutExercise(WorkoutExercise workoutExercise) {
        this.targetedWorkoutExercise = workoutExercise;
    }

    @Override
    public void selectExercise() {
        // Each path out of findRecommendations hides this loader again, either directly or through
        // navigate.
        showLoading(true);
        findRecommendations(targetedWorkoutExercise);
    }

    /**
     * Asks the server for alternatives to the targeted exercise, then opens the exercise picker.
     */
    @Background
    void findRecommendations(WorkoutExercise targetedWorkoutExercise) {
        // Runs off the UI thread and needs the slot set through setTargetedWorkoutExercise.
        String tag = targetedWorkoutExercise.getSelectedExerciseTag();
        ValraVanApiRequests_ client = new ValraVanApiRequests_(getApplication());
        client.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());
        try {
            ResponseEntity<List_Exercise> results = client.findAlternatives(tag);
            // A set drops duplicate tags; with a non-OK status it stays empty, and the picker
            // still opens with an empty suggestion string.
            Set<String> items = new HashSet<String>();
            if (results.getStatusCode().equals(HttpStatus.OK)) {
                for (Exercise alternative : results.getBody()) {
                    items.add(alternative.getTag());
                }
            }
            // Example: alternatives tagged a and b give "a,b", in the set's order.
            navigate(StringUtils.collectionToCommaDelimitedString(items), targetedWorkoutExercise);
        } catch (HttpClientErrorException ex) {
            hideLoader();
            reportError(getString(R.string.ALTERNATIVE_PLURAL_ZERO));
        } catch (Exception ex) {
            hideLoader();
            reportError(getString(R.string.offline_message));
        }
    }

    @UiThread
    public void hideLoader() {
        showLoading(false);
    }

    @UiThread
    void navigate(String suggested, WorkoutExercise targetedWorkoutExercise) {
        hideLoader();
        Intent exerciseSelect = FragmentHolderActivity_.intent(this).get();
        // Cancel is hidden only for a workout of the premium type.
        exerciseSelect.putExtra("hideCancel", workout != null && workout.isPremiumType());
        exerciseSelect.putExtra("exerciseSelect", true);
        exerciseSelect.putExtra("singleSelect", targetedWorkoutExercise != null);
        exerciseSelect.putExtra("suggestedTags", suggested);
        exerciseSelect.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);
        exerciseSelect.putExtra("replaceExercise", true);
        startActivityForResult(exerciseSelect, SELECT_EXERCISE_REQUEST);
        useSlideInTransition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked tag is used, even if several come back.
        if (requestCode == SELECT_EXERCISE_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<String> selected = data.getStringArrayListExtra("selectedExercises");
            if (selected != null && !selected.isEmpty()) {
                replaceTargetedExercise(selected.get(0));
            }
        }
    }

    /**
     * Puts the picked exercise in the targeted slot and reloads the player.
     */
    private void replaceTargetedExercise(String tag) {
        if (workout == null || targetedWorkoutExercise == null) {
            return;
        }
        Exercise replacement = exerciseDB.get(tag);
        if (replacement == null) {
            return;
        }
        int slotID = targetedWorkoutExercise.getSlotID();
        // A refused placement shows a message and leaves the targeted slot set.
        if (!workout.addExercise(replacement, targetedWorkoutExercise.getSectionID(), slotID)) {
            Toast.makeText(this, R.string.no_settings_defined, Toast.LENGTH_SHORT).show();
            return;
        }
        targetedWorkoutExercise = null;
        // The current exercise and its sets are reloaded, since the swap may have replaced the
        // slot at exerciseIndex.
        exercise = getExercise(exerciseIndex);
        exerciseSets = loadExerciseSets();
        if (performFragment != null) {
            performFragment.postSwapExercise(slotID);
        }
    }
}
