/*
 * Shows one workout as an expandable list of exercise groups, with a header that holds a workout
 * info fragment and a footer button that adds exercises. The workout is loaded on a background
 * thread, looked up by tag, then by id, and finally taken from the "workout" extra; it is then
 * rendered on the UI thread. Taps on groups and children open the set screen, and a long press
 * opens the sort screen. The footer and the option dialogs lead to the exercise picker, whose
 * result returns through onActivityResult into addExercise and saveChanges. The fields
 * targetedWorkoutExercise and supersetIndex decide between replacing and appending, workoutChanged
 * makes onPause queue an update job, and the saved workout-progress preference drives back-press,
 * resume and completion behaviour.
 */
package com.valravan.droiduk.workout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.exercise.ExerciseSetActivity_;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.perform.PerformActivity_;
import com.valravan.droiduk.perform.support.PerformWorkoutManager;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.WorkoutSyncService_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.FileDownloadCancelEvent;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.jobs.WorkoutCreate;
import com.valravan.droiduk.support.jobs.WorkoutUpdate;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.models.containers.List_Exercise;
import com.valravan.droiduk.support.models.containers.SupersetOptionsContainer;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.workout.fragments.RateWorkoutFragment;
import com.valravan.droiduk.workout.fragments.RateWorkoutFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutExerciseOptionsFragment;
import com.valravan.droiduk.workout.fragments.WorkoutExerciseOptionsFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutInfoFragment;
import com.valravan.droiduk.workout.fragments.WorkoutInfoFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutOptionsFragment;
import com.valravan.droiduk.workout.fragments.WorkoutOptionsFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutSupersetOptionsFragment;
import com.valravan.droiduk.workout.fragments.WorkoutSupersetOptionsFragment_;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutExerciseGroupAdapter;
import com.valravan.droiduk.workout.support.WorkoutExerciseOptionActions;
import com.github.johnkil.print.PrintButton;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;

/**
 * AndroidAnnotations generates a subclass of this activity with a trailing underscore, which
 * injects the beans, views, extras and REST client below. That is why intents in this code target
 * the underscore classes.
 */
@EActivity(R.layout.workout_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WorkoutDetailActivity extends CoreActivity implements WorkoutOptionsActions, WorkoutExerciseOptionActions
{
    /**
     * Local workout store, used here for lookup by tag or id, for create and for update.
     */
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDatabase;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exDB;

    @ViewById(R.id.white_background)
    protected LinearLayout white_background;

    @ViewById(R.id.background)
    protected FrameLayout background;

    @ViewById(R.id.options_button)
    protected PrintButton options_button;

    @ViewById (R.id.menu_title)
    protected TextView menu_title;

    @ViewById (R.id.start_workout)
    protected Button start_workout;

    @ViewById (R.id.menu_back_button)
    protected ImageButton menu_back_button;

    /**
     * Holds the workout's sections as list groups and tracks which exercises are finished. The
     * click listeners read that finished state.
     */
    @Bean
    WorkoutExerciseGroupAdapter adapter;

    @ViewById(R.id.progressBar)
    protected ProgressBar bar;

    @ViewById(R.id.workout_exercises)
    ExpandableListView listview;

    /**
     * Overwritten in loadContent with the loaded workout's id. Reloads still prefer tag whenever
     * tag is non-empty.
     */
    @Extra("id")
    int id;

    /**
     * Takes priority over id when non-null and non-empty.
     */
    @Extra("tag")
    String tag;

    /**
     * Read once by renderContent and then cleared, so later re-renders triggered by onResume or
     * saveChanges do not start the workout again.
     */
    @Extra("autoStart")
    boolean autoStart = false;


    /**
     * Used only when neither the tag nor the id finds a workout in the database.
     */
    @Extra("workout")
    Workout workoutExtra;

    @RestService
    ValraVanApiRequests client;

    /**
     * Replaced on every loadContent. The listeners and dialogs always read the current value,
     * never a copy taken at setup.
     */
    private Workout workout;
    /**
     * Set by saveChanges and consumed in onPause, which queues one WorkoutUpdate job per pause no
     * matter how many edits were made.
     */
    private boolean workoutChanged = false;
    /**
     * Rebuilt on each render from the workout-progress preference. startWorkout reads it to choose
     * the first unfinished exercise.
     */
    private PerformWorkoutManager performWorkoutManager;

    WorkoutInfoFragment fragment;
    FrameLayout infoFrame;

    /*** Support the selection of exercises, for replacing and setup is a workout ***/
    WorkoutExercise targetedWorkoutExercise;
    /**
     * A value of -1 means the targeted workout exercise itself is being replaced. Any other value
     * is the index of a step inside its first superset. addExercise resets it to -1 after use.
     */
    int supersetIndex = -1;

    @AfterViews
    void setup()
    {
        menu_back_button.setVisibility(View.VISIBLE);
        options_button.setVisibility(View.VISIBLE);
        start_workout.setCompoundDrawables(null,null, getIcon(R.string.ic_play_arrow,R.color.white),null);

        try
        {
            // loadContent runs on a background thread, so this call only schedules the work and
            // returns at once.
            loadContent();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup order is tag, then id, then the workout extra. For example, with tag "abc" the id
     * extra is ignored even if it is non-zero.
     */
    @Background
    public void loadContent()
    {
        if (tag != null && !tag.isEmpty())
        {
            workout = workoutDatabase.get(tag);
        }
        else
        {
            workout = workoutDatabase.get(id);
        }

        if (workout == null)
        {
            if (workoutExtra == null)
            {
                // With no workout from any source the activity closes, and the early return keeps
                // renderContent from running with a null workout.
                finishActivity();
                return;
            }
            else
            {
                workout = workoutExtra;
            }

        }

        // Keeps id matching the loaded workout, for instance when it came from the extra.
        id = workout.getId();

        // Finished state is refreshed before rendering so the list and its click guards reflect
        // the current progress.
        adapter.refreshFinishedExercises();

        renderContent();

        // Images are loaded synchronously here, on the background thread, after the render has
        // been queued, so the list appears before the cache is filled. A screen height of 1920
        // produces the suffix "?height=1920" on each image URI.
        for (Exercise ex : exDB.findAllByName(workout.getExerciseTags()))
        {
            if (ex.getImageUri() != null)
            {
                String dimen = "?height=" + Integer.toString(getResources().getDisplayMetrics().heightPixels);
                ValraVanHelpers.getImageLoader().loadImageSync(ex.getImageUri() + dimen);
            }
        }
    }

    /**
     * The first call builds the list; later calls, from reloads, only refresh the adapter and the
     * header fragment.
     */
    @UiThread
    void renderContent()
    {
        menu_title.setText(workout.getName());

        adapter.setItems(workout.getSections());

        // A null adapter means setupListView has not run yet. That method sets the adapter, so
        // this branch runs only once per activity instance.
        if (listview.getAdapter() == null)
        {
            setupListView();

            bar.setVisibility(View.GONE);
        }
        else
        {
            adapter.notifyDataSetChanged();
            // The fragment is found again by the header frame's id because the field may not hold
            // the instance that is currently attached.
            fragment = (WorkoutInfoFragment) getSupportFragmentManager().findFragmentById(R.id.workout_information_fragment);
            fragment.refresh(workout);
        }

        // The start button is hidden for a workout with no exercises.
        if (workout.getExerciseList().size() == 0)
        {
            start_workout.setVisibility(View.GONE);
        }
        else
        {
            start_workout.setVisibility(View.VISIBLE);
        }

        // The progress string is the same preference that onBackPressed, exitWorkout and
        // markAsComplete read; an empty string means there is no progress.
        performWorkoutManager = new PerformWorkoutManager();

        String prefString = preferences.workoutProgress().get();
        if (prefString != null && prefString.length() > 0)
        {
            performWorkoutManager.loadWorkoutProgress(prefString);
        }

        // Starting here instead of in setup ensures the workout and the progress manager are
        // loaded first.
        if(autoStart)
        {
            startWorkout();
            autoStart = false;
        }
    }

    /**
     * A workout with id 0 has not been stored yet, so it is created first and PerformActivity
     * receives the real id.
     */
    @Click (R.id.start_workout)
    void startWorkout()
    {
        if (workout.getId() == 0)
        {
            addWorkoutInDB();
        }

        // The total is set before asking for the next unfinished exercise so the manager can work
        // out that index against the workout's exercise count.
        performWorkoutManager.setTotalNumberOfExercisesInWorkout(workout.getTotalNumberOfWorkoutExercises());
        int next = performWorkoutManager.nextUnfinishedExercise();

        // On RESULT_OK this request falls into the default branch of onActivityResult, which
        // refreshes finished state and may show the rating dialog.
        startActivityForResult(PerformActivity_
                .intent(this)
                .exerciseIndex(next)
                .workoutID(workout.getId())
                .get(), ValraVanHelpers.WORKOUT_PERFORM);
        useSlideInTransition();
    }

    /**
     * Called only from the first renderContent. It builds the header frame for the info fragment,
     * the footer and all listeners, and must run before setAdapter because the header and footer
     * are added first.
     */
    public void setupListView()
    {
        fragment = WorkoutInfoFragment_.builder().workout(workout).build();
        infoFrame = new FrameLayout(this);
        infoFrame.setId(R.id.workout_information_fragment);
        infoFrame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The frame's id lets the fragment be placed in it and later found with findFragmentById;
        // the frame itself becomes the list header below.
        getSupportFragmentManager().beginTransaction().add(infoFrame.getId(), fragment).commit();

        Button footer = (Button)getLayoutInflater().inflate(R.layout.workout_list_footer, null);
        footer.setCompoundDrawables(null,null, getIcon(R.string.ic_chevron_right,R.color.white),null);

        footer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the target makes the picker multi-select and makes addExercise append
                // instead of replace.
                targetedWorkoutExercise = null;

                selectExercise();
            }
        });

        // Returning true stops the default collapse toggle, so a tapped group always stays
        // expanded. The set screen opens only for an unfinished group with no supersets; superset
        // groups are opened from their child rows.
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
            {
                listview.expandGroup(groupPosition);

                if(!adapter.isExerciseFinished(groupPosition) &&
                        (adapter.getGroup(groupPosition).getSupersets() == null || adapter.getGroup(groupPosition).getSupersets().size() < 1))
                {
                    Intent i = ExerciseSetActivity_.intent(getBaseContext()).get();
                    i.putExtra("workout", workout);
                    i.putExtra("workoutID", workout.getId());
                    i.putExtra("workoutExerciseIndex", groupPosition);
                    // Request code 5117 is not a special case in onActivityResult, so on RESULT_OK
                    // it goes through the refresh-and-maybe-rate default branch.
                    startActivityForResult(i, 5117);
                    useSlideInTransition();
                }

                return true;
            }
        });

        // Tapping a child of a finished group is consumed and opens nothing. Otherwise the set
        // screen opens at the given group and superset step.
        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                boolean consume;

                if(adapter.isExerciseFinished(groupPosition))
                {
                    consume = true;
                }
                else
                {
                    Intent i = ExerciseSetActivity_.intent(getBaseContext()).get();
                    i.putExtra("workout",workout);
                    i.putExtra("workoutID", workout.getId());
                    i.putExtra("workoutExerciseIndex", groupPosition);
                    i.putExtra("supersetExerciseIndex", childPosition);
                    startActivityForResult(i, 5117);
                    useSlideInTransition();

                    consume = false;
                }

                return consume;
            }
        });

        // The position here is the flat list position, which counts the header row and the
        // expanded child rows, unlike the groupPosition used in the click listeners.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent i = WorkoutExerciseSortActivity_.intent(getBaseContext()).get();
                i.putExtra("workout", workout);
                i.putExtra("workoutID", workout.getId());
                i.putExtra("workoutExerciseIndex", position);
                startActivityForResult(i, 5115);
                useFadeInTransition();

                return false;
            }
        });

        // A null indicator removes the expand/collapse arrow drawn beside each group.
        listview.setGroupIndicator(null);

        // The header is added as not selectable, so tapping the info area does not trigger the
        // list's click handling.
        listview.addHeaderView(infoFrame, null, false);
        listview.addFooterView(footer);

        // PauseOnScrollListener pauses image loading while the list is scrolling or flinging and
        // forwards events to the wrapped listener.
        listview.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true, new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Fade the header out as it scrolls off the top
                if (infoFrame.getHeight() > 0)
                {
                    // When the header's top is at 0 the alpha is 1. With a height of 400 and a top
                    // of -100 the result is 1 - 100/400 = 0.75. Values above 0.99 snap to fully
                    // opaque.
                    float percent =  1 - (float) ((infoFrame.getTop() * -1) / ((double) infoFrame.getHeight()));
                    infoFrame.setAlpha( (percent  > 0.99) ? 1 : percent );
                }
            }
        }));


        // The top margin is screen width × 0.73333, plus the default spacing, plus two action bar
        // heights. A 1080-pixel width contributes round(791.99...) = 792 pixels before the two
        // dimensions are added.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) white_background.getLayoutParams();
        int height = (int) Math.round(getScreenWidth() * 0.73333) + getResources().getDimensionPixelOffset(R.dimen.spacing_default) + (getResources().getDimensionPixelOffset(R.dimen.actionbar_height) * 2);
        params.setMargins(0, height, 0, 0);
        white_background.setLayoutParams(params);

        // Setting the adapter is also what makes getAdapter non-null, the flag that renderContent
        // and onResume use to tell a first render from a reload.
        listview.setAdapter(adapter);

        // All groups start expanded; together with the group click handler, they stay that way.
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            listview.expandGroup(i);
        }
    }

    //******              Options                 ******//

    @Click (R.id.options_button)
    public void showOptions()
    {
        // Shows the full options menu for the workout as a translucent dialog without a title.
        WorkoutOptionsFragment fragment = WorkoutOptionsFragment_
                .builder()
                .workout(workout)
                .showTitle(false)
                .showFullMenu(true)
                .build();

        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(getSupportFragmentManager(), "workout_options");
    }

    /***            EVENT BUS               ***/

    public void onEventMainThread(OptionsEvent event)
    {
        if (event.getSource().equals("workout_exercise_list_select"))
        {
            WorkoutExercise workoutExercise = (WorkoutExercise)event.getTarget();

            // The startWorkout flag is true only when the workout has at least one exercise, the
            // same rule that shows the start button.
            WorkoutExerciseOptionsFragment fragment = WorkoutExerciseOptionsFragment_
                    .builder()
                    .workout(workout)
                    .workoutExercise(workoutExercise)
                    .startWorkout(workout.getExerciseList().size() > 0 ? true : false)
                    .exercise(adapter.getExercise(workoutExercise.getSelectedExerciseTag()))
                    .showTitle(true)
                    .build();

            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            fragment.show(getSupportFragmentManager(), "workout_exercise_options");
        }
        else if (event.getSource().equals("workout_superset_list_select"))
        {
            // The container carries the set, its parent workout exercise and the step index under
            // fixed keys. The index is unboxed from an Integer.
            SupersetOptionsContainer map = (SupersetOptionsContainer)event.getTarget();
            ExerciseSet set = (ExerciseSet)map.get("exerciseSet");
            WorkoutExercise workoutExercise = (WorkoutExercise)map.get("workoutExercise");
            int index = (Integer)map.get("supersetIndex");

            WorkoutSupersetOptionsFragment fragment = WorkoutSupersetOptionsFragment_
                    .builder()
                    .workout(workout)
                    .workoutExercise(workoutExercise)
                    .supersetIndex(index)
                    .startWorkout(workout.getExerciseList().size() > 0 ? true : false)
                    .exercise(adapter.getExercise(set.getSelectedExerciseTag()))
                    .showTitle(true)
                    .build();

            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            fragment.show(getSupportFragmentManager(), "workout_exercise_options");
        }
    }

    /**
     * With no saved progress the activity simply closes; otherwise exitWorkout asks whether to
     * discard the progress or log it.
     */
    @Override
    public void onBackPressed()
    {
        String prefString = preferences.workoutProgress().get();
        if (prefString == null || prefString.isEmpty())
        {
            finishActivity();
        }
        else
        {
            exitWorkout();
        }
    }

    //**********     Activity results      **********//

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                case ValraVanHelpers.WORKOUT_SELECT_EXERCISE:
                    if (data != null)
                    {
                        ArrayList<String> exercises = data.getStringArrayListExtra("selectedExercises");

                        if (exercises != null && exercises.size() > 0)
                        {
                            addExercise(exercises);
                            syncMedia();
                        }
                    }
                    break;
                default:
                    adapter.refreshFinishedExercises();

                    if (adapter.isWorkoutFinished())
                    {
                        createWorkoutResult(false);
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //**********  Adding stuff to a workout  **********//

    @Background
    void syncMedia()
    {
        EventBus.getDefault().post(new FileDownloadCancelEvent());

        WorkoutSyncService_.intent(this).start();
    }

    /**
     * Replace mode applies when an exercise is targeted. The picker was opened as single-select in
     * that case, so only the first tag is used. Append mode adds every tag found in the exercise
     * database and skips tags that return null.
     */
    public void addExercise(ArrayList<String> exerciseTag)
    {
        if(targetedWorkoutExercise != null)
        {
            Exercise exercise = exDB.get(exerciseTag.get(0));

            if(supersetIndex != -1)
            {
                // Replaces step supersetIndex of the superset in the targeted slot, located by its
                // section and slot ids.
                workout.addSupersetExercise(exercise, targetedWorkoutExercise.getSectionID(), targetedWorkoutExercise.getSlotID(), supersetIndex);
            }
            else
            {
                workout.addExercise(exercise, targetedWorkoutExercise.getSectionID(), targetedWorkoutExercise.getSlotID());
            }

            // Both selection fields are reset so the next pick appends unless a new target is set.
            targetedWorkoutExercise = null;
            supersetIndex = -1;
        }
        else
        {
            for (String tag : exerciseTag)
            {
                Exercise exercise = exDB.get(tag);

                if (exercise != null)
                {
                    workout.addExercise(exercise);
                }
            }
        }

        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workouts),
                getResources().getString(R.string.ga_action_workout_exercise_add),
                workout.getName()));

        // Saving also triggers a reload and marks the workout for a server update on pause.
        saveChanges(workout);
    }

    //**********             saving              **********//

    public void saveChanges(Workout w)
    {
        if (!w.isCustomfit())
        {
            w.selectWorkoutImage(exDB);
        }

        w.cleanWorkout();

        workoutDatabase.update(w);

        loadContent();

        workoutChanged = true;
    }

    /**
     * Registers with EventBus so that option events reach this activity while it is visible.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        //Ensure that the activity reloads if we're returing after changing the order
        if (listview.getAdapter() != null)
        {
            loadContent();
            adapter.refreshFinishedExercises();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }

        // The flag is cleared whether or not a job manager was available to take the job.
        if (workoutChanged)
        {
            WorkoutUpdate job = new WorkoutUpdate(workout);
            job.setOauthToken(getAccessToken());

            if(getManager() != null)
            {
                configureJobManager();

                getManager().addJobInBackground(job);
            }

            workoutChanged = false;
        }
    }

    /**
     * selectExercise and addExercise read this index, so it has to be set before the picker is
     * opened for a superset step.
     */
    public void setSupersetIndex(int supersetIndex)
    {
        this.supersetIndex = supersetIndex;
    }

    public WorkoutExercise getTargetedWorkoutExercise() {
        return targetedWorkoutExercise;
    }

    @Override
    public void setTargetedWorkoutExercise(WorkoutExercise targetedWorkoutExercise) {
        this.targetedWorkoutExercise = targetedWorkoutExercise;
    }

    /**
     * Opens the exercise list in selection mode. It is single-select when replacing a targeted
     * exercise and multi-select when appending. For a replacement, the target's own tags, or those
     * of the chosen superset step, become the suggested tags, for example ["a","b"] becoming
     * "a,b".
     */
    @Override
    public void selectExercise()
    {
        Intent exerciseSelect = TopMenuActivity_.intent(getBaseContext()).get();
        exerciseSelect.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);
        exerciseSelect.putExtra("exerciseSelect",true);
        exerciseSelect.putExtra("singleSelect", (targetedWorkoutExercise != null) ? true : false);

        String suggested = "";

        if(targetedWorkoutExercise != null)
        {
            String targeted;

            exerciseSelect.putExtra("replaceExercise", true);

            // Step tags are used only when a superset index is set and the target has at least one
            // superset; only the first superset is consulted.
            if(supersetIndex != -1 && targetedWorkoutExercise.getSupersets().size() > 0)
            {
                suggested = StringUtils.arrayToCommaDelimitedString(targetedWorkoutExercise.getSupersets().get(0).getSteps().get(supersetIndex).getExerciseTags());
                targeted = targetedWorkoutExercise.getSupersets().get(0).getSteps().get(supersetIndex).getSelectedExerciseTag();
            }
            else
            {
                suggested = StringUtils.arrayToCommaDelimitedString(targetedWorkoutExercise.getExerciseTags());
                targeted = targetedWorkoutExercise.getSelectedExerciseTag();
            }

            // Without suggested tags, alternatives are fetched from the server, and navigate opens
            // the picker later. Offline, a toast is shown and no picker opens.
            if (suggested.isEmpty())
            {
                if (!isNetworkAvailable())
                {
                    Toast.makeText(this, R.string.offline_message, Toast.LENGTH_LONG).show();
                    return;
                }
                else
                {
                    findRecommendations(targeted);

                    showLoading(true);
                }

                return;
            }
        }

        exerciseSelect.putExtra("suggestedTags", suggested);

        startActivityForResult(exerciseSelect, ValraVanHelpers.WORKOUT_SELECT_EXERCISE);
        exerciseSelect.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);
        useSlideInTransition();
    }

    /**
     * Runs on a background thread. Alternative tags are gathered in a set, so duplicates collapse.
     * A non-OK status produces an empty string, and any exception only reports the offline
     * message.
     */
    @Background
    void findRecommendations(String exercise_tag)
    {
        client.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());
        ResponseEntity<List_Exercise> results;

        try
        {
            results = client.findAlternatives(exercise_tag);

            Set<String> items = new HashSet<>();

            if(results.getStatusCode().equals(HttpStatus.OK))
            {
                for(Exercise alternative : results.getBody())
                {
                    items.add(alternative.getTag());
                }
            }

            navigate(StringUtils.collectionToCommaDelimitedString(items));

        } catch (Exception e) {
            reportError(getString(R.string.offline_message));
        }
    }

    /**
     * Runs on the UI thread after findRecommendations. It hides the loading indicator and opens
     * the picker. replaceExercise is set only for non-empty suggestions, but addExercise still
     * replaces whenever targetedWorkoutExercise is set.
     */
    @UiThread
    void navigate(String suggested)
    {
        showLoading(false);

        Intent exerciseSelect = TopMenuActivity_.intent(getBaseContext()).get();
        exerciseSelect.putExtra("exerciseSelect",true);
        exerciseSelect.putExtra("singleSelect", (targetedWorkoutExercise != null) ? true : false);


        exerciseSelect.putExtra("suggestedTags", suggested);

        if(!suggested.isEmpty())
        {
            exerciseSelect.putExtra("replaceExercise", true);
        }

        exerciseSelect.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);
        startActivityForResult(exerciseSelect, ValraVanHelpers.WORKOUT_SELECT_EXERCISE);
        useSlideInTransition();
    }

    /**
     * View.setBackground exists from API 16, which is above ICE_CREAM_SANDWICH_MR1; older devices
     * use setBackgroundDrawable instead.
     */
    @Override
    protected void onDestroy()
    {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            background.setBackground(null);
        }
        else
        {
            background.setBackgroundDrawable(null);
        }

        super.onDestroy();
    }

    /**
     * Called after the workout is deleted; the screen closes with a fade.
     */
    @Override
    public void afterDelete()
    {
        finishActivity();
        useFadeInTransition();
    }

    /**
     * Does nothing when there is no saved progress. Discard clears the progress preference and
     * finishes, while the positive button moves on to the completion choices in markAsComplete.
     */
    public void exitWorkout()
    {
        String prefString = preferences.workoutProgress().get();
        if (prefString != null && !prefString.isEmpty())
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.WORKOUT_CONTEXT_LOG_WORKOUT)
                    .setMessage(R.string.WORKOUT_COMPLETE_CONFIRMATION_ON_DISMISS)
                    .setNegativeButton(R.string.WORKOUT_EXIT_SAVE_DISCARD, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            preferences.workoutProgress().put("");
                            finish();
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            markAsComplete();
                        }
                    }).show();
        }
    }

    /**
     * A workout with zero exercises logs nothing. Otherwise the progress string is split on commas
     * into a set. An empty set offers only a full completion; a non-empty set offers logging every
     * exercise or only the finished ones.
     */
    void markAsComplete()
    {
        if (workout.getTotalNumberOfWorkoutExercises() == 0)
        {
            return;
        }

        Set<String> completedIndicies = StringUtils.commaDelimitedListToSet(preferences.workoutProgress().get());

        if (completedIndicies.size() == 0)
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.WORKOUT_CONTEXT_LOG_WORKOUT)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            createWorkoutResult(false);
                            reportManualComplete("full_complete");
                        }
                    })
                    .setNeutralButton(android.R.string.no, null)
                    .show();
        }
        else
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.WORKOUT_CONTEXT_LOG_WORKOUT)
                    .setMessage(R.string.WORKOUT_COMPLETE_CONFIRMATION_SOME)
                    .setPositiveButton(R.string.WORKOUT_COMPLETE_ALL, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            createWorkoutResult(false);
                            reportManualComplete("full_complete");
                        }
                    })
                    .setNeutralButton(R.string.WORKOUT_COMPLETE_COMPLETED, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            createWorkoutResult(true);
                            reportManualComplete("part_complete");
                        }
                    }).show();
        }
    }

    /**
     * Runs on a background thread. A full completion passes a null history to
     * generateWorkoutResult; a partial one passes the history built from the progress string. The
     * rating dialog uses the framework fragment manager, not the support one.
     */
    @Background
    void createWorkoutResult(boolean partialComplete)
    {

        HashMap<Integer, Integer> history = null;
        if(partialComplete)
        {
            // Only the finished exercises are logged, each with all of its sets.
            history = Workout.finishedExercisesHistory(preferences.workoutProgress().get());
        }

        WorkoutResult result = workout.generateWorkoutResult(history, true);
        RateWorkoutFragment fragment = RateWorkoutFragment_
                .builder()
                .workoutResult(result)
                .workoutName(workout.getName())
                .build();

        fragment.setStyle(R.style.DialogTheme, android.R.style.Theme_Holo_Light);
        fragment.show(getFragmentManager(), "rating_screen");
    }

    /**
     * The analytics dimension index comes from an integer resource; the value is "full_complete"
     * or "part_complete".
     */
    void reportManualComplete(String completed)
    {
        SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(getResources().getInteger(R.integer.ga_dimension_complete_workout_type), completed);

        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workouts),
                getResources().getString(R.string.ga_action_workout_complete),
                workout.getName(),
                dimensions));
    }

    /**
     * Stores a workout that has not been saved yet and copies the new id back onto the current
     * object. The server create job is queued only when the local create returns a workout, and
     * the job manager is configured on first use.
     */
    void addWorkoutInDB()
    {
        Workout workoutUpdated = workoutDatabase.create(workout);

        if (workoutUpdated != null)
        {
            workout.setId(workoutUpdated.getId());
            WorkoutCreate job = new WorkoutCreate(workout);
            job.setOauthToken(getAccessToken());

            if (manager == null)
            {
                configureJobManager();
            }

            manager.addJobInBackground(job);
        }
    }
}
