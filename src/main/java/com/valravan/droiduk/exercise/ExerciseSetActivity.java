/*
 * Shows one exercise's details, either on its own or as a step of a workout, and lets the user log
 * it, mark it as a favourite, open option dialogs or swap it for an alternative. The setup hook
 * reads the intent extras and starts a background load, which fills the tag-to-exercise map and
 * hands off to the UI thread to build the info fragment and the two-page tab bar. Set edits and
 * superset-break changes arrive as EventBus events. They are written into the workout or into the
 * standalone sets, saved, and the info fragment is refreshed. The workoutChanged and
 * workoutCreated flags set during a replacement decide what saveChanges writes and what happens on
 * pause and on back.
 */
package com.valravan.droiduk.exercise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.exercise.fragments.ExerciseDetailsTab1Fragment_;
import com.valravan.droiduk.exercise.fragments.ExerciseDetailsTab2Fragment_;
import com.valravan.droiduk.exercise.fragments.ExerciseInfoFragment;
import com.valravan.droiduk.exercise.fragments.ExerciseInfoFragment_;
import com.valravan.droiduk.exercise.fragments.ExerciseOptionFragment;
import com.valravan.droiduk.exercise.fragments.ExerciseOptionFragment_;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.support.ExerciseSetAdapter;
import com.valravan.droiduk.guide.ReplaceExerciseGuide_;
import com.valravan.droiduk.perform.ExerciseResultInterface;
import com.valravan.droiduk.perform.PerformActivity_;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.beans.UserDataBean;
import com.valravan.droiduk.support.events.ExerciseSetUpdate;
import com.valravan.droiduk.support.events.FavoriteUpdateEvent;
import com.valravan.droiduk.support.events.SupersetBreakUpdate;
import com.valravan.droiduk.support.exceptions.MissingExerciseDefault;
import com.valravan.droiduk.support.jobs.ExerciseFavouriteJob;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseDefault;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSuperset;
import com.valravan.droiduk.support.models.Exercisepreference;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.models.containers.List_Exercise;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.valravan.droiduk.workout.fragments.RateWorkoutFragment;
import com.valravan.droiduk.workout.fragments.RateWorkoutFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutExerciseOptionsFragment;
import com.valravan.droiduk.workout.fragments.WorkoutExerciseOptionsFragment_;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutExerciseOptionActions;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

/**
 * The AndroidAnnotations builder creates the runnable subclass of this activity. Fields marked
 * with an extra annotation are filled from the intent that started it, and fields marked as beans
 * are injected before the after-views hook runs.
 */
@EActivity(R.layout.exercise_sets)
public class ExerciseSetActivity extends BaseActionBarActivity implements ExerciseResultInterface, WorkoutExerciseOptionActions {

    private static int MAX_EXERCISE_SETS = 10;
    private static int MIN_EXERCISE_SETS = 1;

    /**
     * Source of exercise records looked up by tag. It fills the exercises map and resolves the
     * exercise picked during a replacement.
     */
    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exerciseDB;

    /**
     * Tag of the exercise on screen. In workout mode loadContent overwrites it from the workout,
     * and a replacement changes it to the new exercise.
     */
    @Extra("exerciseTag")
    String exerciseTag;

    /**
     * Workout passed in by the caller. When it is null but workoutID and exerciseIndex are given,
     * loadContent reads it from workoutDB. A null workout after loading means standalone mode
     * throughout the activity.
     */
    @Extra("workout")
    Workout workout;

    @Bean
    UserDataBean profileDB;

    /**
     * When true, renderContent leaves the favourite button hidden. The flag is also passed on to
     * the workout options dialog.
     */
    @Extra("isChallenge")
    boolean isChallenge;

    @ViewById(R.id.menu_favourite_button)
    protected ImageButton menu_favourite_button;

    @ViewById(R.id.titlebar)
    protected FrameLayout titlebar;

    /**
     * Stores workouts, workout results and standalone exercise sets. Background and UI-thread
     * methods both use it.
     */
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDB;

    /**
     * Injected set-list adapter. Outside a workout, its items are the sets saveChanges persists,
     * and it receives standalone set edits.
     */
    @Bean
    ExerciseSetAdapter adapter;

    @Extra("workoutExercise")
    public WorkoutExercise workoutExercise;

    /**
     * Database id of the workout. It is used only together with exerciseIndex, and -1 means none
     * was given.
     */
    @Extra("workoutID")
    int workoutID = -1;

    /**
     * Index passed to findWorkoutExercise. A value of -1 together with workoutID -1 selects
     * standalone mode in loadContent.
     */
    @Extra("workoutExerciseIndex")
    int exerciseIndex = -1;

    /**
     * Step within the first superset of the workout exercise. When it is -1 the workout exercise
     * is treated as a plain exercise. A replacement resets it to -1.
     */
    @Extra("supersetExerciseIndex")
    int supersetIndex = -1;

    /**
     * Handed to the adapter in setup before any content loads.
     */
    @Extra("completedSetsIndex")
    int completedSetsIndex = -1;

    /**
     * When true, setup opens the date and time dialogs used to log the exercise as soon as the
     * views are ready.
     */
    @Extra("completeExercise")
    boolean completeExercise = false;

    /**
     * Confirm mode. It swaps the back and more buttons for a red close button, stops saveChanges
     * from writing unless saveAndClose is set, and stops refreshFragment.
     */
    @Extra("confirmSave")
    boolean confirmSave = false;

    /**
     * The workout as a JSON string. It is parsed with Gson and compared with the live workout to
     * decide whether a replacement creates or updates the workout.
     */
    @Extra("originalWorkout")
    String originalWorkout;

    View setsHeader;

    /**
     * Info fragment placed in fragment_container. It is created the first time renderContent runs
     * and updated on later runs.
     */
    ExerciseInfoFragment fragment;
    private ExerciseSuperset superset;

    protected Exercise exercise;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.tabLayout)
    TabLayout tablayout;

    @ViewById(R.id.viewpager)
    ViewPager viewpager;

    ExerciseDetailTabAdapter pagerAdapter;

    /**
     * Exercises loaded for this screen, keyed by tag. For a superset it holds every step's
     * exercise, otherwise only the current one. Most methods read the current exercise back
     * through exerciseTag.
     */
    private HashMap<String, Exercise> exercises = new HashMap<>();

    /**
     * Icons for the two tabs, indexed by tab position. The tab loops index these arrays directly,
     * so the pager must never hold more than two pages.
     */
    private static final int[] TAB_ICON_UNSELECTED = {R.drawable.ic_exercise_list, R.drawable.ic_progress};
    private static final int[] TAB_ICON_SELECTED = {R.drawable.ic_exercise_list_selected, R.drawable.ic_progress_selected};

    FragmentManager fragmentManager;

    /**
     * Set when a replacement changes a workout that already exists. saveChanges then updates it
     * and onPause calls updateWorkout.
     */
    private boolean workoutChanged = false;
    /**
     * Set when a replacement targets a workout whose id is still 0. saveChanges then creates it,
     * keeping the new id, and onPause calls createCFWorkout.
     */
    private boolean workoutCreated = false;

    /**
     * Together with confirmSave, this gates every write in saveChanges.
     */
    private boolean saveAndClose = false;

    /**
     * Slot to be replaced, supplied by the options dialog through setTargetedWorkoutExercise.
     * onActivityResult reads its section and slot ids, then clears it.
     */
    WorkoutExercise targetedWorkoutExercise;

    private List<Fragment> list;

    private TimePicker timePicker;

    /**
     * Midnight of the day picked in the date dialog, before pickTime adds the hour and minute.
     */
    public DateTime selectedDate;
    public DatePicker datePicker;


    /**
     * Pager adapter that serves a list of fragments supplied from outside. setList must be called
     * before the adapter is attached to a pager, because getCount reads the size of the list.
     */
    public static class ExerciseDetailTabAdapter extends FragmentPagerAdapter {


        private List<Fragment> list;

        private Context context;

        public ExerciseDetailTabAdapter(FragmentManager fm,
                                        Context context) {
            super(fm);
            this.context = context;
        }

        public List<Fragment> getList() {
            return list;
        }

        public void setList(List<Fragment> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }

    /**
     * Runs once the views are bound. It configures the toolbar buttons, starts the background
     * load, and can open the logging dialogs straight away.
     */
    @AfterViews
    void setup() {
        super.setUp(toolbar);
        fragmentManager = getSupportFragmentManager();

        menu_back_button.setVisibility(View.VISIBLE);
        menu_more_button.setVisibility(View.VISIBLE);

        // In confirm mode the only way out is the red close button, so the back and more buttons
        // are hidden.
        if (confirmSave) {
            colorize(menu_close_button.getDrawable(), R.color.active_red);

            menu_title.setTextColor(getResources().getColor(R.color.text));


            menu_close_button.setVisibility(View.VISIBLE);
            menu_back_button.setVisibility(View.GONE);
            menu_more_button.setVisibility(View.GONE);
        }

        // The adapter gets this index before loadContent runs, so it is in place before any sets
        // are shown.
        adapter.setCompletedSetsIndex(completedSetsIndex);

        loadContent();
        // logExercise only opens dialogs. The values it saves are read after the user confirms, by
        // which time the background load has normally filled the exercises map.
        if (completeExercise)
            logExercise();

    }

    /**
     * Runs on a background thread, because of the background annotation, so the database reads
     * stay off the UI thread. It ends by posting renderContent to the UI thread.
     */
    @Background
    void loadContent() {
        // Workout mode needs both a workout id and an exercise index. Otherwise exerciseTag alone
        // names a standalone exercise.
        if ((workoutID > -1) && (exerciseIndex > -1)) {
            if (workout == null)
                workout = workoutDB.get(workoutID);

            // Whether passed in or read from workoutDB, a workout that is still null here ends the
            // activity before anything is rendered.
            if (workout == null) {
                if (workout != null)
                    workout = workout;
                else {
                    finishActivity();
                    return;
                }
            }

            Log.d("exercise index", exerciseIndex + ">>>" + supersetIndex);

            workoutExercise = workout.findWorkoutExercise(exerciseIndex);

            // In a superset, exerciseTag becomes the tag of the chosen step in the first superset.
            // For steps tagged A, B and C with supersetIndex 1, the screen shows B, and all three
            // exercises are loaded into the map.
            if ((workoutExercise.getSupersets() != null) && (supersetIndex > -1)) {

                exerciseTag = workoutExercise.getSupersets().get(0).getSteps().get(supersetIndex).getSelectedExerciseTag();

                for (ExerciseSet set : workoutExercise.getSupersets().get(0).getSteps()) {
                    exercises.put(set.getSelectedExerciseTag(), exerciseDB.get(set.getSelectedExerciseTag()));
                }

            } else {
                exerciseTag = workoutExercise.getSelectedExerciseTag();
                exercises.put(exerciseTag, exerciseDB.get(exerciseTag));
            }
        } else {
            // getDefaults is called only for its effect on the exercise, and its result is
            // discarded. A missing default is logged and the exercise is still shown.
            Exercise e = exerciseDB.get(exerciseTag);
            try {
                e.getDefaults(getBaseContext());
            } catch (MissingExerciseDefault missingExerciseDefault) {
                missingExerciseDefault.printStackTrace();
            }
            exercises.put(exerciseTag, e);
        }
        // The favourite flag is taken from the comma-separated favourites preference each time
        // content loads, so it reflects changes made on other screens.
        if (!exercises.isEmpty()) {
            exercise = exercises.get(exerciseTag);

            // favorite updates
            Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get());

            if (favourites.contains(exerciseTag))
                exercise.setIsFavorite(true);
            else
                exercise.setIsFavorite(false);

            // This call only posts work to the UI thread, so the analytics tagging below can run
            // before the view is built.
            renderContent();

            LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
            localyticsUtil.tagExerciseDetailEvent(exerciseTag, exercise.getName(), String.valueOf(exercise.getSkillLevel()));

            Log.d("exercise detail", exerciseTag + ">>" + exercise.getName() + ">>" + exercise.getSkillLevel() + ">>" + exercise.getTag());

        }
    }

    /**
     * Posted to the UI thread. It expects exercise to be non-null, because it reads the exercise
     * name before any null check.
     */
    @UiThread
    void renderContent() {

        setTitle(exercise.getName());

        if (!isChallenge) {
            menu_favourite_button.setVisibility(View.VISIBLE);
            setFavoriteIconOnTitleBar();
        }

        // Adding the fragment only once stops a reload after a replacement from stacking a second
        // info fragment in the container.
        if (fragment == null) {
            fragment = ExerciseInfoFragment_.builder().exercise(exercise).workout(workout).build();
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
        } else
            fragment.updateData(exercise, workout);

        // The tab bar is rebuilt on each render, with a new adapter and two new fragments that
        // hold the current exercise.
        if (exercise != null) {
            setupTabBar();
        }
    }

    /**
     * Toggles the flag in memory and updates the icon right away. Storage and sync happen in the
     * background, and other listeners learn of the change through the event.
     */
    @Click(R.id.menu_favourite_button)
    protected void changeFavorite() {
        exercise.setIsFavorite(!exercise.isFavorite());
        setFavoriteIconOnTitleBar();
        updateFavoritesToPreferences(exercise.isFavorite());
        fireFavoriteUpdateEvent();
    }

    /**
     * Keeps this screen's star in step with favourite changes posted on the bus. Events this
     * screen posts itself are received here too.
     */
    public void onEventMainThread(FavoriteUpdateEvent event) {
        exercise.setIsFavorite(event.isFavorite());
        setFavoriteIconOnTitleBar();
    }

    protected void fireFavoriteUpdateEvent() {
        FavoriteUpdateEvent favoriteUpdateEvent = new FavoriteUpdateEvent();
        favoriteUpdateEvent.setIsFavorite(exercise.isFavorite());
        favoriteUpdateEvent.setTag(exerciseTag);
        EventBus.getDefault().post(favoriteUpdateEvent);
    }

    /**
     * Runs in the background. It rewrites the favourites preference and queues a sync job. For
     * example, turning the exercise on when the stored value lists two other tags leaves three
     * tags in the set before it is written back.
     */
    @Background
    protected void updateFavoritesToPreferences(boolean isFavorite) {
        ValraVanApplication application = ValraVanApplication.getInstance();
        JobManager manager = application.getJobManager();
        Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get());

        // Either branch marks favourites as unsynced. Adding queues a job that carries a created
        // preference with the user id and tag. Removing queues a job that carries only the deleted
        // tag.
        if (isFavorite) {
            favourites.add(exerciseTag);
            preferences.isExerciseFavSyncd().put(false);
            ExerciseFavouriteJob job = new ExerciseFavouriteJob();
            job.setCreatedObject(new Exercisepreference(preferences.userId().get(), exerciseTag));
            manager.addJobInBackground(job);
        } else {
            favourites.remove(exerciseTag);
            preferences.isExerciseFavSyncd().put(false);
            ExerciseFavouriteJob job = new ExerciseFavouriteJob();
            job.setDeletedObject(exerciseTag);
            manager.addJobInBackground(job);
        }

        // Comma separated list from favorites.
        preferences.favouriteExercises().put(StringUtils.collectionToCommaDelimitedString(favourites));
    }

    @UiThread
    protected void setFavoriteIconOnTitleBar() {
        if (exercise.isFavorite()) {
            menu_favourite_button.setImageResource(R.drawable.ic_options_star_filled);
        } else {
            menu_favourite_button.setImageResource(R.drawable.ic_options_star_icon);
        }
    }

    /**
     * Opens the perform screen. A workout is identified by its id and exercise index, and a
     * standalone exercise by its tag. This activity finishes right after the launch.
     */
    @Click(R.id.exerciseStartButton)
    void startExercise() {
        PerformActivity_.IntentBuilder_ builder = PerformActivity_.intent(this);

        if (workout != null)
            builder.workoutID(workoutID).exerciseIndex(exerciseIndex).returnToSettings(true);
        else
            builder.exerciseTag(exerciseTag).returnToSettings(true);

        startActivityForResult(builder.get(), ValraVanHelpers.WORKOUT_PERFORM);
        finish();
        useSlideInTransition();
    }

    @Click(R.id.menu_back_button)
    public void returnAction() {
        onBackPressed();
    }

    /**
     * With a workout, the workout-level options dialog opens read-only, with settings hidden and
     * the challenge flag passed on. Without one, the plain exercise options dialog opens with
     * editing hidden.
     */
    @Click(R.id.menu_more_button)
    public void showOptions() {

        if (workout != null) {
            WorkoutExerciseOptionsFragment fragment = WorkoutExerciseOptionsFragment_.builder()
                    .exercise(exercises.get(exerciseTag))
                    .exerciseTag(exerciseTag)
                    .workout(workout)
                    .workoutExercise(workoutExercise)
                    .showTitle(false)
                    .hideSettings(true)
                    .readOnly(true)
                    .isChallenge(isChallenge)
                    .build();

            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            fragment.show(getSupportFragmentManager(), "workout_options");

        } else {
            ExerciseOptionFragment fragment = ExerciseOptionFragment_.builder().exercise(exercises.get(exerciseTag)).exerciseTag(exerciseTag).showTitle(false).showEdit(false).build();
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            fragment.show(getSupportFragmentManager(), "workout_options");
        }
    }


    /**
     * First of two dialogs. The date picker's maximum is now, so future days can't be picked. On
     * OK it moves on to pickTime.
     */
    public void logExercise() {
        DateTime now = DateTime.now();

        datePicker = new DatePicker(this);
        datePicker.setMaxDate(now.getMillis());
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);

        new AlertDialog.Builder(this)
                .setTitle(R.string.select_date)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // `DatePicker` months start at 0 and Joda months at 1, so March comes back
                        // as 2 and becomes 3. The time is set to midnight so that `pickTime` can
                        // set the hour and minute.
                        selectedDate = new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()).toDateTimeAtStartOfDay();

                        pickTime(selectedDate);

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setView(datePicker)
                .show();
    }

    /**
     * Second dialog. It starts at the current time. On OK it combines the picked hour and minute
     * with the date, so 14:30 on a day picked earlier becomes that day at 14:30:00.000.
     */
    public void pickTime(final DateTime selectedDate) {
        DateTime now = DateTime.now();
        timePicker = new TimePicker(this);
        timePicker.setIs24HourView(false);
        timePicker.setCurrentHour(now.getHourOfDay());
        timePicker.setCurrentMinute(now.getMinuteOfHour());

        new AlertDialog.Builder(this)
                .setTitle(R.string.select_time)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // If selected date is less than now

                        DateTime selectedDateTime = selectedDate.withTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0, 0);
                        // A time later than now is rejected with a toast. This can only happen
                        // when today is picked, because earlier days are always in the past.
                        if (selectedDateTime.getMillis() <= DateTime.now().getMillis()) {
                            createFreestyleExerciseResult(selectedDateTime);
                        } else {
                            Toast.makeText(getBaseContext(), R.string.CF_ADD_TO_PLANNER_DATE_PASSED_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                        }

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setView(timePicker)
                .show();

    }

    /**
     * Builds a workout result for this exercise at the given time and opens the rating dialog for
     * it. A null time opens the date dialog again instead.
     */
    @Override
    public void createFreestyleExerciseResult(DateTime time) {

        // saveChanges runs first, so pending set edits are stored before they are copied into the
        // result.
        saveChanges();

        if (time == null)
            logExercise();
        else {

            // An incomplete result found for the current moment is extended. Otherwise a new
            // result is started, with the exercise's image and description.
            WorkoutResult result = workoutDB.findIncompleteWorkoutResult(DateTime.now());
            if (result == null) {
                result = new WorkoutResult();
                result.setImageUrl(exercises.get(exerciseTag).getImageUri());
                result.setWorkoutDescription(exercises.get(exerciseTag).getDescription());
            }
            result.addExerciseResult(exercises.get(exerciseTag).getTag(), getExerciseSets());
            result.setCompletedDate(ValraVanHelpers.parseDateToString(time));

            // finishActivity(false) keeps this screen open after the rating dialog. This uses the
            // platform fragment manager, not the support manager used elsewhere.
            RateWorkoutFragment fragment = RateWorkoutFragment_.builder().workoutResult(result).finishActivity(false).workoutName(exercises.get(exerciseTag).getName()).build();
            fragment.setStyle(R.style.DialogTheme, android.R.style.Theme_Holo_Light);
            fragment.show(getFragmentManager(), "rating_screen");
        }
    }

    /**
     * Superset list positions include one break row after each round, so a round spans steps + 1
     * rows. With 3 steps a round is 4 rows, and position 9 gives 9 / 4 = 2 in integer division, so
     * round 2 gets the new break.
     */
    public void onEvent(SupersetBreakUpdate event) {
        // offset by # of steps
        int steps = workoutExercise.getSupersets().get(0).getSteps().size() + 1;
        int setNumber = (int) Math.floor(event.getPosition() / steps);
        workout.updateSupersetBreak(workoutExercise.getSectionID(), workoutExercise.getSlotID(), setNumber, event.getBreakSeconds());

        saveChanges();

        refreshFragment();
    }

    /**
     * Without a workout the edit goes to the adapter. With a superset the flat position is split
     * into a round and a step. With 3 steps, position 7 is round 2 and step 1. A plain workout
     * exercise uses the position as the set index.
     */
    public void onEvent(ExerciseSetUpdate event) {
        if (workout == null) {
            adapter.update(event.getPosition(), event.getSet());
        } else {
            if (workoutExercise.getSupersets() != null) {
                int steps = workoutExercise.getSupersets().get(0).getSteps().size();
                int setNumber = (int) Math.floor(event.getPosition() / steps);
                int setPosition = event.getPosition() - (setNumber * steps);
                workout.updateExerciseSetOfSuperset(workoutExercise.getSectionID(), workoutExercise.getSlotID(), setNumber, setPosition, event.getSet());
            } else {
                workout.updateExerciseSet(workoutExercise, event.getPosition(), event.getSet());
            }
        }

        saveChanges();

        refreshFragment();
    }


    // Persists pending workout changes, or the standalone exercise's sets
    private void saveChanges() {
        // Nothing is written in confirm mode unless saveAndClose is set. With a workout, writes
        // happen only when one of the replacement flags is set. Without one, the adapter's sets
        // are saved, and stored sets for the exercise whose ids the adapter no longer holds are
        // deleted.
        if (!confirmSave || saveAndClose) {
            if (this.workout != null) {
                if (workoutChanged)
                    workoutDB.update(this.workout);
                else if (workoutCreated) {
                    // An id of 0 marks a workout not yet stored. Creating it and copying back the
                    // generated id makes the next save an update rather than a second create.
                    if (this.workout.getId() == 0)
                        this.workout.setId(workoutDB.create(this.workout).getId());
                    else
                        workoutDB.update(this.workout);
                }
            } else {
                Set<Integer> ids = new HashSet<>();
                for (ExerciseSet set : adapter.getItems()) {
                    workoutDB.saveSet(set);
                    ids.add(set.getId());
                }
                for (ExerciseSet s : workoutDB.getSets(exercises.get(exerciseTag))) {
                    if (!ids.contains(s.getId()))
                        workoutDB.deleteSet(s);
                }
            }
        }
    }

    private void saveChanges(boolean replace) {
        if (!confirmSave || saveAndClose) {
            if (this.workout != null) {
                if (this.workout.getWorkoutCreationType() == 0) {

                    Workout originalWorkoutObj = Util.getGson().fromJson(originalWorkout, Workout.class);

                    //CUSTOM WORKOUT IS NOT CHANGED BY USER...
                    if (originalWorkoutObj.equals(this.workout)) {


                        //IF SAVED FOR FIRST TIME
                        if (this.workout.getId() == 0) {
                            Workout tempWorkout = workoutDB.create(this.workout);
                            this.workout.setId(tempWorkout.getId());
                            workoutCreated = true;
                        } else {
                            workoutDB.update(this.workout);
                            workoutChanged = true;
                        }
                    }


                }
                else if (this.workout.getWorkoutCreationType() == 1) {
                    workoutDB.update(this.workout);
                    workoutChanged = true;
                }
            } else {
                Set<Integer> ids = new HashSet<>();
                for (ExerciseSet set : adapter.getItems()) {
                    workoutDB.saveSet(set);
                    ids.add(set.getId());
                }
                for (ExerciseSet s : workoutDB.getSets(exercises.get(exerciseTag))) {
                    if (!ids.contains(s.getId()))
                        workoutDB.deleteSet(s);
                }
            }
        }
    }

    /**
     * Posted to the UI thread. It relies on renderContent having created the info fragment, and it
     * is skipped in confirm mode.
     */
    @UiThread
    public void refreshFragment() {
        if (!confirmSave)
            fragment.refresh();
    }

    /**
     * Opens the options dialog in info-only mode for the current exercise.
     */
    public void showExerciseInfo() {

        ExerciseOptionFragment fragment = ExerciseOptionFragment_.builder().exercise(exercises.get(exerciseTag)).infoOnly(true).showTitle(false).build();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(fragmentManager, "workout_options");

    }

    public ExerciseSetAdapter getAdapter() {
        return adapter;
    }

    /**
     * Collects the sets to record for the current exercise. With a workout they come from the
     * workout exercise, re-found by index. Without one they are the stored sets. If that gives
     * nothing, they come from the workout exercise's own sets or from the exercise defaults.
     */
    private List<ExerciseSet> getExerciseSets() {

        List<ExerciseSet> exerciseSets = new ArrayList<>();

        if (workout != null) {

            workoutExercise = workout.findWorkoutExercise(exerciseIndex);
            if (workoutExercise != null) {
                if (workoutExercise.getSupersets() != null) {
                    // Each superset step is flagged as a superset set. The last step of each
                    // superset carries that superset's rest seconds as the break. For steps A, B
                    // and C with 60 rest seconds, only C gets 60.
                    for (ExerciseSuperset s : workoutExercise.getSupersets()) {
                        for (ExerciseSet set : s.getSteps()) {
                            set.setIsSuperset(true);
                            if (s.getSteps().indexOf(set) == s.getSteps().size() - 1) {
                                set.setSupersetBreakSeconds(s.getRestSeconds());
                            }
                            exerciseSets.add(set);
                        }
                    }
                } else if (workoutExercise.getSets() != null) {
                    for (int i = 0; i < workoutExercise.getSets().size(); i++) {
                        ExerciseSet s = workoutExercise.getSets().get(i);

                        // modify required exercise object values here
                        s.setSelectedExerciseTag(workoutExercise.getSelectedExerciseTag());
                        s.setExerciseLengthType(workoutExercise.getExerciseLengthType());

                        exerciseSets.add(s);
                    }
                }
            }
        } else {
            List<ExerciseSet> items = workoutDB.getSets(exercises.get(exerciseTag));
            if (items != null)
                exerciseSets = items;
        }
        // The fallback to the workout exercise's sets runs only when workoutExercise is non-null.
        // Otherwise new sets are built from the exercise defaults.
        if (exerciseSets.size() == 0) {
            if (workoutExercise != null) {
                ArrayList<ExerciseSet> mySets = workoutExercise.getSets();
                if (mySets != null) {
                    for (ExerciseSet set : mySets) {
                        exerciseSets.add(set);
                    }
                }
            } else {
                try {
                    ExerciseDefault exerciseDefault = exercises.get(exerciseTag).getDefaults(getBaseContext());

                    int duration = exerciseDefault.getDurationSeconds();
                    int rest = exerciseDefault.getRestSeconds();
                    int reps = exerciseDefault.getReps();
                    int sets = exerciseDefault.getSets();

                    // One set is built for each default set, and each is saved at once. Defaults
                    // of 3 sets, 10 reps and 30 s rest give three stored sets with those values. A
                    // missing default leaves the list empty.
                    for (int i = 0; i < sets; i++) {
                        ExerciseSet obj = new ExerciseSet(exercises.get(exerciseTag).getTag());
                        obj.setDurationSeconds(duration);
                        obj.setRestSeconds(rest);
                        obj.setReps(reps);
                        obj.setUnilateral(exercises.get(exerciseTag).isUnilateral());

                        workoutDB.saveSet(obj);
                        exerciseSets.add(obj);
                    }
                } catch (MissingExerciseDefault mwd) {
                    mwd.printStackTrace();
                }
            }
        }
        return exerciseSets;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registering is guarded because EventBus rejects a subscriber that is already registered. The
     * screen receives set, break and favourite events only while it is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * After unregistering, the workout is handed on according to the replacement flags.
     * updateWorkout is called when it was changed, otherwise createCFWorkout when it was newly
     * created.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (workoutChanged)
            updateWorkout(this.workout);
        else if (workoutCreated)
            createCFWorkout(this.workout);
    }

    @Override
    public void setTargetedWorkoutExercise(WorkoutExercise workoutExercise) {
        targetedWorkoutExercise = workoutExercise;
    }

    /**
     * Shows the loader and looks up alternatives for the exercise this screen is showing, using
     * the workoutExercise field.
     */
    @Override
    public void selectExercise() {
        this.showLoading(true);
        findRecommendations(workoutExercise);
    }

    /**
     * Runs in the background. It asks the API for alternatives to the slot's selected tag and
     * passes them on as one comma-separated string of unique tags. A response other than OK passes
     * an empty string.
     */
    @Background
    void findRecommendations(WorkoutExercise targetedWorkoutExercise) {
        String exercise_tag = targetedWorkoutExercise.getSelectedExerciseTag();

        ValraVanApiRequests_ client = new ValraVanApiRequests_(getApplication());
        client.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());
        try {
            ResponseEntity<List_Exercise> results = client.findAlternatives(exercise_tag);
            Set<String> items = new HashSet<>();
            if (results.getStatusCode().equals(HttpStatus.OK)) {
                for (Exercise _e : results.getBody()) {
                    items.add(_e.getTag());
                }
            }
            navigate(StringUtils.collectionToCommaDelimitedString(items), targetedWorkoutExercise);
        } catch (HttpClientErrorException hce) {
            hideLoader();
            reportError(getString(R.string.ALTERNATIVE_PLURAL_ZERO));
        } catch (Exception e) {
            hideLoader();
            reportError(getString(R.string.offline_message));
        }
    }

    @UiThread
    public void hideLoader() {
        this.showLoading(false);
    }

    /**
     * Posted to the UI thread. It either opens the guide or opens the exercise picker for a
     * replacement.
     */
    @UiThread
    void navigate(String suggested, WorkoutExercise targetedWorkoutExercise) {
        this.showLoading(false);
        // The first replacement shows its guide once an install, which hands back here (5152).
        if (!preferences.hasSeenReplaceExerciseGuide().get()) {
            preferences.hasSeenReplaceExerciseGuide().put(true);
            startActivityForResult(ReplaceExerciseGuide_.intent(this).suggested(suggested).targetedWorkoutExercise(targetedWorkoutExercise).get(), ValraVanHelpers.EXERCISE_ALTERNATE_GUIDE);
            return;
        }
        // The picker is opened in selection mode with the suggested tags. Single selection is used
        // when a target slot is given, and the cancel option is hidden for premium workouts.
        Intent exerciseSelect = FragmentHolderActivity_.intent(this).get();
        exerciseSelect.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);

        if (workout != null)
            exerciseSelect.putExtra("hideCancel", workout.isPremiumType());

        exerciseSelect.putExtra("exerciseSelect", true);
        exerciseSelect.putExtra("singleSelect", targetedWorkoutExercise != null);
        exerciseSelect.putExtra("suggestedTags", suggested);
        exerciseSelect.putExtra("replaceExercise", true);
        startActivityForResult(exerciseSelect, ValraVanHelpers.WORKOUT_SELECT_EXERCISE);
        useSlideInTransition();
    }

    boolean exerciseReplaced = false;

    /**
     * Handles the return from the replacement guide and from the exercise picker. Other request
     * codes and results that are not OK go straight to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ValraVanHelpers.EXERCISE_ALTERNATE_GUIDE:
                    // The guide sends back what it was given, and navigate then opens the picker.
                    // If either extra is missing, nothing happens.
                    if (data != null && data.hasExtra("suggested") && data.getSerializableExtra("suggested") != null && data.hasExtra("targetedWorkoutExercise") && data.getSerializableExtra("targetedWorkoutExercise") != null) {
                        String suggested = data.getStringExtra("suggested");
                        WorkoutExercise targetedWorkoutExercise = (WorkoutExercise) data.getSerializableExtra("targetedWorkoutExercise");
                        this.navigate(suggested, targetedWorkoutExercise);
                    }
                    break;
                case ValraVanHelpers.WORKOUT_SELECT_EXERCISE:
                    if (data != null) {
                        // Only the first selected exercise is used, because a replacement fills
                        // one slot.
                        ArrayList<String> exercises = data.getStringArrayListExtra("selectedExercises");
                        if (exercises != null && exercises.size() > 0) {
                            Exercise exercise = exerciseDB.get(exercises.get(0));

                            // Creation type 0 sets a flag only when the live workout still equals
                            // the JSON snapshot in originalWorkout. An id of 0 marks it as
                            // created, any other id as changed. Every other creation type is
                            // marked as changed.
                            if (workout.getWorkoutCreationType() == 0) {

                                Workout originalWorkoutObj = Util.getGson().fromJson(originalWorkout, Workout.class);

                                //CUSTOM WORKOUT IS NOT CHANGED BY USER...
                                if (originalWorkoutObj.equals(workout)) {

                                    //IF SAVED FOR FIRST TIME
                                    if (workout.getId() == 0) {
                                        workoutCreated = true;
                                    }
                                    //IF PREVIOUSLY SAVED
                                    else {
                                        workoutChanged = true;
                                    }
                                }
                            }
                            else {
                                workoutChanged = true;
                            }

                            // This relies on targetedWorkoutExercise having been set through
                            // setTargetedWorkoutExercise. It is cleared afterwards, so each
                            // selection replaces a slot once.
                            workout.addExercise(exercise, this.targetedWorkoutExercise.getSectionID(), this.targetedWorkoutExercise.getSlotID());
                            this.targetedWorkoutExercise = null;
                            // The replacement is not treated as a superset step, so loadContent
                            // reads the new tag through the plain branch.
                            supersetIndex = -1;
                            saveChanges();
                            exerciseTag = exercise.getTag();
                            loadContent();

                            // temp check in result to know exercise has replaced
                            exerciseReplaced = true;

                            // update the selectedExerciseTag after replacement so the workout
                            // sent back shows the new exercise instead of the old tag
                            workoutExercise.setSelectedExerciseTag(exercise.getTag());
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After a replacement, the caller gets the workout and whether it was saved, created or
     * changed, as a result that counts as OK. Otherwise it finishes with no result set.
     */
    @Override
    public void onBackPressed() {
        if (exerciseReplaced) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("workout", workout);
            returnIntent.putExtra("latestSave", (workoutChanged || workoutCreated));
            setResult(RESULT_OK, returnIntent);
        }

        exerciseReplaced = false;
        finish();
    }

    /**
     * Builds a new pager with an overview tab and a progress tab for the current exercise, and
     * keeps the tab icons in step with the selected page.
     */
    public void setupTabBar() {

        pagerAdapter = new ExerciseDetailTabAdapter(fragmentManager, this);

        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is reset on each page change. The selected page gets its selected icon
                // and the other page its plain icon.
                for (int i = 0; i < tablayout.getTabCount(); i++) {
                    tablayout.getTabAt(i).setIcon(i != position ? TAB_ICON_UNSELECTED[i] : TAB_ICON_SELECTED[i]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        list = new ArrayList<>();

        list.add(ExerciseDetailsTab1Fragment_.builder().exercise(exercise).build());
        list.add(ExerciseDetailsTab2Fragment_.builder().exercise(exercise).build());

        pagerAdapter.setList(list);

        viewpager.setAdapter(pagerAdapter);

        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        viewpager.setOffscreenPageLimit(1);

        tablayout.setupWithViewPager(viewpager);
        viewpager.setOnPageChangeListener(mPageChangeListener);

        // The page-change listener fires only on later changes, so the icons for the starting page
        // are set here.
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            tablayout.getTabAt(i).setIcon(i != viewpager.getCurrentItem() ? TAB_ICON_UNSELECTED[i] : TAB_ICON_SELECTED[i]);
        }
    }
}
