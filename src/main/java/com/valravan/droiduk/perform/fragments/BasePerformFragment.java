/*
 * Runs the workout-perform screen: it builds either a landscape layout built around a VideoPlayer
 * or a portrait layout built around an instruction pager, binds the controls, and forwards every
 * user action to a PerformWorkoutManager. renderContent fills in the workout, exercise, index and
 * sets, and creates that manager on its first call. From then on the manager drives timing by
 * calling back into this fragment's public methods, such as performSet, updateTimerLabel, showRest
 * and loadNextExercise. The fragment and the manager share the current exercise, set index,
 * running calorie total and duration, and the host PerformActivity supplies exercises, sets and
 * the finishing logic. Views must be built before renderContent runs, and most methods dereference
 * performWorkoutManager directly, so they need renderContent to have run first.
 */
package com.valravan.droiduk.perform.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ExerciseSetActivity_;
import com.valravan.droiduk.exercise.ExerciseStepsActivity_;
import com.valravan.droiduk.exercise.fragments.ExerciseOptionFragment;
import com.valravan.droiduk.exercise.fragments.ExerciseOptionFragment_;
import com.valravan.droiduk.exercise.fragments.ExerciseStepPictureFragment_;
import com.valravan.droiduk.exercise.fragments.ExerciseSummaryFragment;
import com.valravan.droiduk.exercise.fragments.ExerciseSummaryFragment_;
import com.valravan.droiduk.fragments.PerformDialogFragment;
import com.valravan.droiduk.fragments.PerformDialogFragment_;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.perform.ExerciseResultInterface;
import com.valravan.droiduk.perform.PerformActivity;
import com.valravan.droiduk.perform.player.PlayModeEnum;
import com.valravan.droiduk.perform.player.VideoCallback;
import com.valravan.droiduk.perform.player.VideoPlayer;
import com.valravan.droiduk.perform.player.VideoStateEnum;
import com.valravan.droiduk.perform.support.PerformWorkoutManager;
import com.valravan.droiduk.perform.support.PerformWorkoutSoundManager;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.SetCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.events.WatchingVideoEvent;
import com.valravan.droiduk.support.events.workout.ExerciseCompleteEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;
import com.valravan.droiduk.workout.fragments.EditExerciseSetDialogFragment;
import com.valravan.droiduk.workout.fragments.EditExerciseSetDialogFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutExerciseOptionsFragment;
import com.valravan.droiduk.workout.fragments.WorkoutExerciseOptionsFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutSupersetOptionsFragment;
import com.valravan.droiduk.workout.fragments.WorkoutSupersetOptionsFragment_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutExerciseOptionActions;
import com.valravan.droiduk.workout.views.CustomTouchableViewPager;
import com.valravan.droiduk.workout.views.WorkoutPerformProgressBar;
import com.github.johnkil.print.PrintButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import org.ocpsoft.prettytime.PrettyTime;

/**
 * Handles Perform UI and interaction with Perform Workout Manager
 */
@EFragment
public class BasePerformFragment extends ToolbarBaseFragment implements EditExerciseSetDialogFragment.AgreeSetClickListener, PerformDialogFragment.AgreePerformClickListener, PerformDialogFragment.DismissPerformListener, VideoCallback {

    //region Bean
    @Bean(WorkoutDatabase.class)
    protected WorkoutDatabaseInterface workoutDB;
    //endregion

    //region Bean
    @Bean
    protected WorkoutUtility workoutUtility;
    //endregion

    //region Instances
    protected List<ExerciseSet> exerciseSets;
    /**
     * Workout being performed. When it is null a single exercise is performed on its own:
     * loadNextExercise and the completion dialog then build a freestyle result instead of
     * advancing through workout exercises.
     */
    protected Workout workout;
    protected Exercise exercise;
    /**
     * exerciseIndex is the position of the current exercise in the workout. caloriesBurnedSoFar is
     * the running total shown in calories_burned. countdownProgressWhenPaused holds the seconds
     * left on the between-exercise countdown when it was held, and is handed to the activity as
     * its browsing countdown.
     */
    protected int exerciseIndex, caloriesBurnedSoFar = 0, countdownProgressWhenPaused = 5;
    /**
     * Accumulated actual seconds of finished sets: updateProgress and calculateLastSetCalorie add
     * to it, and updateTotalTimeAndCalories subtracts from it.
     */
    protected int totalDuration;
    protected String exerciseName;
    /**
     * Index into exerciseSets of the set on screen. performSet stores it, reloadContent reloads
     * the same set after an edit or swap, and showRest uses it to label the upcoming set.
     */
    protected int currentSetIndex;
    /**
     * Portrait lock flag. toggleLock passes the old value to setEnabled before flipping it, so
     * locking disables the controls and unlocking re-enables them.
     */
    protected boolean locked = false;
    /**
     * True after showPause or showPauseCountdown and false after showStart, showNextCountdown or
     * showRest; it starts true. onResume wakes a held manager only when this is false, so a
     * user-chosen pause survives leaving and returning to the screen.
     */
    protected boolean hasPaused = true;
    /**
     * Image URI last shown for the exercise. renderContent sets it to an empty string before any
     * comparison, which keeps the equals calls in performSet, renderExerciseDetails and showRest
     * from running on null.
     */
    protected String currentImageUrl = null;
    /**
     * Timer and state machine for the session. setupPerformWorkoutManager creates it the first
     * time renderContent runs, and later renders reuse the same instance; it calls back into this
     * fragment through the delegate it is given.
     */
    public PerformWorkoutManager performWorkoutManager;
    /**
     * Personal best in seconds, set through setPbtime. The landscape view shows it only when it is
     * positive and only if it was set before the view was built.
     */
    private int pbtime;
    /**
     * Pager adapter and summary page for the portrait instruction pager; setUpInstructions
     * rebuilds both each time it runs.
     */
    protected ExerciseDetailAdapter adapter;
    protected ExerciseSummaryFragment exerciseSummaryFragment;
    /**
     * Prints a Period as hours, minutes and seconds separated by colons, with minutes and seconds
     * padded to two digits. Zero hours are left out, so 75 seconds prints as 01:15, while 3725
     * seconds prints as 1:02:05.
     */
    protected PeriodFormatter periodFormatter = new PeriodFormatterBuilder()
            .appendHours()
            .appendSeparator(":")
            .minimumPrintedDigits(2)
            .printZeroAlways()
            .appendMinutes()
            .appendSeparator(":")
            .appendSeconds()
            .toFormatter();

    /**
     * Trainer picture URL from setEndorsementImageUrl. When it is null or empty, the trainer image
     * is made INVISIBLE, which keeps its layout space.
     */
    private String endorsementImageUrl;
    protected PerformActivity activity;
    /**
     * Orientation modes compared against selectedPerformMode throughout the fragment to pick which
     * views and branches are used.
     */
    public static int PERFORM_MODE_PORTRAIT = 0, PERFORM_MODE_LANDSCAPE = 1;
    /**
     * onCreateView assigns landscape before the layout is inflated, so this initial portrait value
     * is replaced before any view is bound.
     */
    private int selectedPerformMode = PERFORM_MODE_PORTRAIT;
    //endregion

    //region Android Components
    protected View bottom_layout, workout_controls, exercise_sound, exercise_and_set_info, ll_pause_mode, topLayout, rl_right, set_information_with_progress, rest_label, rl_nextup, mMainControlLayout, infoLayout;
    /**
     * Views bound in populateViewForOrientation. Landscape binds most of them from inside the
     * player view and portrait binds them from the root layout; fields the active mode does not
     * bind stay null, which is why many uses are guarded by mode checks.
     */
    protected TextView total_duration, next_up_exercise, exercise_perform_sets, exercise_name, exercise_subtitle, calories_burned, calories_label, toolTipText;
    protected WorkoutPerformProgressBar reps_progress_bar;
    protected ImageButton exercise_control;
    private ImageButton exercise_lock, exercise_next, btnComplete, menu_close_button, menu_back_button;
    protected Button resume;
    private TextView exercise_perform_reps, exercise_perform_timer, exercise_perform_weight, rep_label, unilateral_label, countdown, no_internet, personal_best_value;
    /**
     * Video player used in landscape; it is set to null when the portrait layout is built.
     */
    private VideoPlayer player;
    protected SpaceCirclePageIndicator titleIndicator;
    protected ImageView unilateralImageView;
    private View ll_exercise_weight, ll_exercise_reps, ll_exercise_counters, ll_trainer_info;
    private Button edit_settings, swap_exercise, view_instructions, jump_workout;
    private ImageView trainerImage;
    protected PrintButton options_button;
    CustomTouchableViewPager pager;
    //endregion

    @Pref
    ValraVanPreferences_ preferences;

    //region Drawables
    @ColorRes(R.color.white)
    int white;
    /**
     * Control icons assigned per orientation in populateViewForOrientation rather than injected,
     * because each mode uses its own icon set.
     */
    Drawable play_icon, pause_icon, complete_icon, sound_active;
    @DrawableRes(R.drawable.ic_resume_icon)
    Drawable resume_icon;
    @DrawableRes(R.drawable.ic_lock_perform_icon)
    Drawable lock_active;
    @DrawableRes(R.drawable.ic_unloack_icon)
    Drawable lock_inactive;
    /**
     * Injected by the annotation, but populateViewForOrientation also assigns this field with the
     * mute icon for the active mode.
     */
    @DrawableRes(R.drawable.ic_audio_mute_icon)
    Drawable sound_inactive;
    //endregion

    //region OnCreate
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Generate a frame layout to include all views
        FrameLayout masterRootViewGroup = new FrameLayout(getActivity());

        selectedPerformMode = PERFORM_MODE_LANDSCAPE; // Perform orientation is always landscape here.

        // Inflate the view based on selected orientation
        populateViewForOrientation(inflater, masterRootViewGroup);

        // Return the frame layout as view
        return masterRootViewGroup;
    }
    /**
     * Clears the container, inflates the layout for selectedPerformMode, binds that mode's views
     * and click handlers, wires the tick button for both modes, and finally asks the host to
     * render. Clearing first means a rebuild never stacks a second layout on the first. The cast
     * and the final renderFragment call rely on the host being a PerformActivity.
     */
    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup masterRootViewGroup) {
        masterRootViewGroup.removeAllViewsInLayout();

        // inflate with a root attaches the layout to masterRootViewGroup and returns that root, so
        // the later findViewById calls search the newly attached layout.
        View rootView = (selectedPerformMode == PERFORM_MODE_LANDSCAPE) ? inflater.inflate(R.layout.perform_landscape, masterRootViewGroup) : inflater.inflate(R.layout.perform_workout_set, masterRootViewGroup);

        //region Basic ID Bindings
        exercise_name = (TextView) rootView.findViewById(R.id.exercise_name);
        unilateralImageView = (ImageView) rootView.findViewById(R.id.unilateral);
        calories_label = (TextView) rootView.findViewById(R.id.calories_label);
        total_duration = (TextView) rootView.findViewById(R.id.total_duration);
        workout_controls = rootView.findViewById(R.id.workout_controls);
        exercise_control = (ImageButton) rootView.findViewById(R.id.exercise_control);
        exercise_perform_sets = (TextView) rootView.findViewById(R.id.exercise_perform_sets);
        reps_progress_bar = (WorkoutPerformProgressBar) rootView.findViewById(R.id.reps_progress_bar);
        calories_burned = (TextView) rootView.findViewById(R.id.calories_burned);
        // Selecting the TextView is what starts marquee scrolling when its layout uses marquee
        // ellipsizing, so long exercise names can scroll.
        exercise_name.setSelected(true);
        //endregion

        //region Assign Drawables
        /** Landscape and portrait perform modes use different icon sets
         * for the player controls.
         */
        if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
            play_icon = getResources().getDrawable(R.drawable.ic_perform_play);
            pause_icon = getResources().getDrawable(R.drawable.cf_perform_pause);
            complete_icon = getResources().getDrawable(R.drawable.tick_drawable);
            sound_active = getResources().getDrawable(R.drawable.cf_perform_unmute);
            sound_inactive = getResources().getDrawable(R.drawable.cf_perform_mute);
        } else {
            play_icon = getResources().getDrawable(R.drawable.play);
            pause_icon = getResources().getDrawable(R.drawable.ic_pause_icon);
            complete_icon = getResources().getDrawable(R.drawable.ic_tick_icon);
            sound_active = getResources().getDrawable(R.drawable.ic_audio_on_icon);
            sound_inactive = getResources().getDrawable(R.drawable.ic_audio_mute_icon);
        }
        //endregion

        //region Assign View Ids
        if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
            // The personal best is shown only for a positive pbtime; otherwise the view keeps the
            // visibility given in the layout.
            personal_best_value = (TextView) rootView.findViewById(R.id.personal_best_value);
            if (pbtime > 0) {
                personal_best_value.setText(Util.formattedClock(pbtime));
                personal_best_value.setVisibility(View.VISIBLE);
            }
            exercise_sound = rootView.findViewById(R.id.exercise_sound);
            player = (VideoPlayer) rootView.findViewById(R.id.player);
            // When the view is rebuilt and a manager already exists, the player starts out paused
            // if the manager is paused or holding its countdown, so the video matches the timer
            // state.
            if(performWorkoutManager != null) {
                player.setPaused(performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_PAUSED || performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_HOLD);
            }
            // The player starts in countdown play mode and not started. This fragment is its
            // callback, so player start, pause, exit, mute and control events come back to
            // onStarted, onPaused, onExit, onMuteUnmute and showControls/hideControls.
            player.setPlayModeEnum(PlayModeEnum.COUNTDOWN);
            player.setVideoStateEnum(VideoStateEnum.NOT_STARTED);
            player.setCallback(this);
            player.setPreferences(preferences);
            // Exercise reps and weight related views
            ll_exercise_reps = player.findViewById(R.id.ll_exercise_reps);
            ll_exercise_weight = player.findViewById(R.id.ll_exercise_weight);
            ll_exercise_counters = player.findViewById(R.id.ll_exercise_counters);
            exercise_perform_reps = (TextView) player.findViewById(R.id.exercise_perform_reps);
            exercise_perform_weight = (TextView) player.findViewById(R.id.exercise_perform_weight);
            exercise_perform_timer = (TextView) player.findViewById(R.id.exercise_perform_timer);

            // Trainer related
            ll_trainer_info = player.findViewById(R.id.ll_trainer_info);
            rep_label = (TextView) player.findViewById(R.id.rep_label);
            no_internet = (TextView) player.findViewById(R.id.no_internet);
            countdown = (TextView) player.findViewById(R.id.countdown);
            unilateral_label = (TextView) player.findViewById(R.id.unilateral_label);
            trainerImage = (ImageView) player.findViewById(R.id.trainer_image);
            toolTipText = (TextView) player.findViewById(R.id.tool_tip);
            next_up_exercise = (TextView) player.findViewById(R.id.next_up_exercise);
            // Weight, age and gender are loaded only when lifestyle tracking was not skipped;
            // calculateCalorie depends on them through workoutUtility.
            if(!preferences.lifestyleTrackingSkipped().get()) workoutUtility.initializeWeightAgeGender();
            btnComplete = (ImageButton) player.findViewById(R.id.btnComplete);
            edit_settings = (Button) player.findViewById(R.id.edit_settings);
            swap_exercise = (Button) player.findViewById(R.id.swap_exercise);
            jump_workout = (Button) player.findViewById(R.id.jump_workout);
            view_instructions = (Button) player.findViewById(R.id.view_instructions);
            edit_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSettingsOptions();
                }
            });
            swap_exercise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSwapExercise();
                }
            });
            view_instructions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = null;
                    // During rest after the last set, when the next workout exercise (looked up
                    // with exerciseIndex + 1) exists and is not a superset group, instructions
                    // open for that next exercise; in every other case they open for the current
                    // one. openSettingsOptions, showOptions and openSwapExercise use the same
                    // test.
                    WorkoutExercise startingMaterialWorkoutExerciseExcludingGroups = workout.findWorkoutExerciseExcludingGroups(exerciseIndex + 1);
                    if (performWorkoutManager.getSetState().equals(PerformWorkoutManager.SetState.SET_REST) && performWorkoutManager.isOnLastSet() && startingMaterialWorkoutExerciseExcludingGroups != null && startingMaterialWorkoutExerciseExcludingGroups.getSupersets() == null) {
                        Exercise nextExercise = activity.getExercise(exerciseIndex + 1);
                        if(nextExercise != null) {
                            tag = nextExercise.getTag();
                        }
                    } else {
                        tag = exercise.getTag();
                    }
                    // Without a tag there is nothing to look up, so no screen opens.
                    if(tag != null) {
                        Intent intent = ExerciseStepsActivity_.intent(getActivity()).get();
                        intent.putExtra("exerciseTag", tag);
                        getActivity().startActivity(intent);
                        ((CoreActivity) getActivity()).usePopInTranstion();
                    }
                }
            });
            jump_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping the whole exercise is delegated to the manager, which decides what
                    // runs next and calls back into this fragment.
                    performWorkoutManager.skipExercise();
                }
            });
            // Rounded trainer picture loaded from the endorsement URL, with a placeholder drawable
            // and a 60 dp size resource.
            if(endorsementImageUrl != null && !endorsementImageUrl.isEmpty()) {
                trainerImage.setVisibility(View.VISIBLE);
                Util.setRoundedPicture(endorsementImageUrl, getActivity(), trainerImage, R.dimen.dimen_60_dp, R.drawable.no_image_leaderboard);
            } else {
                trainerImage.setVisibility(View.INVISIBLE);
            }
            set_information_with_progress =  player.findViewById(R.id.set_information_with_progress);
            rl_nextup =  player.findViewById(R.id.rl_nextup);
            bottom_layout = player.findViewById(R.id.bottom_layout);
            topLayout = player.findViewById(R.id.topLayout);
            exercise_and_set_info = player.findViewById(R.id.exercise_and_set_info);
            ll_pause_mode = player.findViewById(R.id.ll_pause_mode);
            rest_label = player.findViewById(R.id.rest_label);
            mMainControlLayout = player.findViewById(R.id.main_control_layout);
            rl_right = player.findViewById(R.id.rl_right);
        } else {
            // Portrait has no video player; methods that reach player check the mode first.
            player = null;
            pager = (CustomTouchableViewPager) rootView.findViewById(R.id.viewpager);
            options_button = (PrintButton) rootView.findViewById(R.id.options_button);
            titleIndicator = (SpaceCirclePageIndicator) rootView.findViewById(R.id.titles);
            menu_back_button = (ImageButton) rootView.findViewById(R.id.menu_back_button);
            menu_close_button = (ImageButton) rootView.findViewById(R.id.menu_close_button);
            infoLayout = rootView.findViewById(R.id.infoLayout);
            exercise_perform_weight = (TextView) rootView.findViewById(R.id.exercise_perform_weight);
            exercise_next = (ImageButton) rootView.findViewById(R.id.exercise_next);
            exercise_lock = (ImageButton) rootView.findViewById(R.id.exercise_lock);
            exercise_perform_timer = (TextView) rootView.findViewById(R.id.exercise_counter);
            exercise_subtitle = (TextView) rootView.findViewById(R.id.exercise_subtitle);
            exercise_sound = (ImageButton) rootView.findViewById(R.id.exercise_sound);
            resume = (Button) rootView.findViewById(R.id.resume);
            btnComplete = (ImageButton) rootView.findViewById(R.id.btnComplete);

            // Portrait controls: play/pause toggles the timer, close and back both end up in
            // performFinish, lock toggles touch handling, and next skips the exercise.
            exercise_control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressedPlayPause();
                }
            });
            menu_close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopWorkout();
                }
            });
            exercise_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLock();
                }
            });

            menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performFinish();
                }
            });

            exercise_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextExercise();
                }
            });
            // The next button starts hidden; showPause, showPauseCountdown and showNextCountdown
            // reveal it for workouts that are neither timed nor challenges.
            exercise_next.setVisibility(View.INVISIBLE);
        }
        //endregion

        btnComplete.setBackground(complete_icon);
        // The tick button exists in both layouts; it tells the manager to skip ahead, which is how
        // a rep or length set is marked done.
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tickButtonClick();
            }
        });

        // The host is cached here because later methods such as isChallenge, showRest and
        // finishFragment read it without fetching it again.
        activity = ((PerformActivity) getActivity());
        if(activity != null) {
            if(activity.isContinued()) {
            }
        }

        // Refreshes the timer text for an existing session so a rebuilt view does not show stale
        // numbers.
        if(performWorkoutManager != null) {
            performWorkoutManager.updateTimerLabel();
        }

        // Hands control back to the host so it can push content into the views that were just
        // bound.
        activity.renderFragment();
    }
    //endregion

    //region Basic
    public void renderContent(Workout workout, Exercise exercise, int exerciseIndex, List<ExerciseSet> exercises) {
        // Stores the workout data, then prepares labels and creates the manager if this is the
        // first render. It ends by choosing which overlay to show from the manager's state. Its
        // body needs workout to be non-null whenever exercise is non-null.
        this.workout = workout;
        this.exerciseIndex = exerciseIndex;
        this.exerciseSets = exercises;
        this.exercise = exercise;
        if(exercise != null) {
            // Reset to an empty string so the image comparisons that follow have a non-null value
            // to call equals on.
            currentImageUrl = "";

            exerciseName = this.exercise.getName();
            total_duration.setText(Util.formattedClock(0));

            // Timed workouts and challenges have no set counter, progress bar or calorie readout,
            // so those views are removed.
            if (workout.isTimed() || isChallenge()) {
                exercise_perform_sets.setVisibility(View.GONE);
                reps_progress_bar.setVisibility(View.INVISIBLE);
                calories_burned.setVisibility(View.GONE);
                if(calories_label != null) {
                    calories_label.setVisibility(View.GONE);
                }
            }

            // With lifestyle tracking skipped no calories can be computed, so the readout is
            // hidden. Otherwise the body data for calorie calculation is loaded.
            if (preferences.lifestyleTrackingSkipped().get()) {
                calories_burned.setVisibility(View.GONE);
                if(calories_label != null) {
                    calories_label.setVisibility(View.GONE);
                }
            } else {
                workoutUtility.initializeWeightAgeGender();
            }

            if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
                // Durations are recomputed before setMaxProgress, so the progress bar's maximum
                // matches the current sets.
                workout.updateWorkoutDurations();
                setMaxProgress();
                renderExerciseDetails(this.exercise);
                if (performWorkoutManager == null) {
                    setupPerformWorkoutManager(this);
                }

                // The player receives the manager only after it exists, which is why it is created
                // just above when missing.
                player.setPerformWorkoutManager(performWorkoutManager);
                player.setTitleLabelText(exercise.getName());
                player.hideControls();

                player.setChallenge(isChallenge());
                setPlayerSource(exercise.getVideoUri(), exercise.getImageUri());

                // The jump button is shown only for plain workouts and only while exerciseIndex is
                // below the workout's exercise count. For a count of 5, indexes 0 to 4 show it.
                if(!isChallenge() && !isTimed() &&exerciseIndex < workout.getTotalNumberOfWorkoutExercises()) {
                    jump_workout.setVisibility(View.VISIBLE);
                } else {
                    jump_workout.setVisibility(View.GONE);
                }
                if(isTimed() || isChallenge()) {
                    swap_exercise.setVisibility(View.GONE);
                    edit_settings.setVisibility(View.GONE);
                } else {
                    // Edit settings is hidden in timed workouts and challenges, and in premium
                    // workouts whose exercise cannot track weight; in all other cases it is shown.
                    if(workout.isPremiumType() && !exercise.canTrackWeight(getActivity())) {
                        edit_settings.setVisibility(View.GONE);
                    } else {
                        edit_settings.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                workout.updateWorkoutDurations();
                setMaxProgress();
                renderExerciseDetails(this.exercise);
                options_button.setIconColor(white);
                options_button.setVisibility(View.VISIBLE);
                menu_back_button.setVisibility(View.VISIBLE);
                setUpInstructions(this.exercise);
                if (this.performWorkoutManager == null) {
                    setupPerformWorkoutManager(this);
                }
            }

            if (this.performWorkoutManager != null) {
                // A session that has not started but was left paused (for example after saved
                // progress was restored) stays paused: the player is paused too and the pause
                // overlay is shown.
                if (this.performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_NOT_STARTED && performWorkoutManager.isPerformPaused()) {
                    if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
                        player.pausePlayer(true);
                    }
                    showPause(true);
                } else {
                    if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
                        // A fresh exercise starts the player with startPlayer(false) and then
                        // toggles the timer through beginExercise. An exercise already under way
                        // resumes the player with startPlayer(true) and no timer toggle.
                        if (this.performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_NOT_STARTED) {
                            player.startPlayer(false);
                            beginExercise();
                        } else {
                            player.startPlayer(true);
                        }
                    }
                    // Overlay choice: rest shows the rest screen, the waiting countdown shows the
                    // next-exercise countdown only after the first exercise, and every other case
                    // shows the active set.
                    if (this.performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST) {
                        showRest(false);
                    } else if (this.performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_WAIT && exerciseIndex > 0) {
                        showNextCountdown(false);
                    } else {
                        showStart(false);
                    }
                }
            }
        }
    }

    /**
     * Builds the portrait instruction pager. The summary page comes first, followed by one picture
     * page per step. An exercise with no steps hides the page indicator. Each call creates a new
     * adapter and summary fragment, replacing the previous ones.
     */
    protected void setUpInstructions(Exercise exercise) {
        if(selectedPerformMode == PERFORM_MODE_PORTRAIT) {
            adapter = new ExerciseDetailAdapter(activity.getSupportFragmentManager());
            List<Fragment> fragments = new ArrayList<>();
            // add exercise summary
            exerciseSummaryFragment = ExerciseSummaryFragment_.builder().performWorkout(true).exercise(exercise).workout(workout).build();
            fragments.add(exerciseSummaryFragment);

            // Add Stuff to fragments list
            if (exercise.getSteps() != null) {
                for (int di = 0; di < exercise.getSteps().length; ++di) {
                    fragments.add(ExerciseStepPictureFragment_.builder().performWorkout(true).exercise(exercise).stepPosition(di).build());
                }
            } else {
                titleIndicator.setVisibility(View.GONE);
            }

            // pass it to adapter
            adapter.setList(fragments);
            // Keeps up to three pages on each side of the current one alive, so moving between
            // step pictures does not rebuild them.
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(adapter);

            titleIndicator.setViewPager(pager);
            titleIndicator.notifyDataSetChanged();
        }
    }

    /**
     * Only the landscape player shows media. It receives the exercise video, the workout image and
     * the exercise image, so workout must be non-null here.
     */
    private void setPlayerSource(String videoUri, String imageUri) {
        if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
            this.player.setSource(videoUri, workout.getImageUrl(), imageUri);
        }
    }

    /**
     * Re-applies the current set after an edit or a swap. If currentSetIndex still falls inside
     * the new list, that set is reloaded and redrawn. Otherwise, for example when the list shrank
     * to 2 sets while on index 2, the exercise is recorded in history, progress is saved and the
     * next exercise is loaded.
     */
    public void reloadContent(Workout workout, List<ExerciseSet> exercises) {
        this.workout = workout;
        this.exerciseSets = exercises;
        if(exercises.size() > currentSetIndex){
            performWorkoutManager.loadCurrentSet(exercises.get(currentSetIndex));
            performWorkoutManager.setTotalSets(exerciseSets.size());
            renderSetDetail(currentSetIndex);
            performWorkoutManager.updateTimerLabel();
        } else {
            performWorkoutManager.addCurrentExerciseToHistory();
            performWorkoutManager.saveWorkoutProgress();
            loadNextExercise();
        }
    }
    //endregion

    //region Perform Workout Manager
    public void setSoundEnabled(boolean isEnabled) {
        // Does nothing until the manager exists; setupSound applies the stored preference later.
        if (performWorkoutManager != null) {
            performWorkoutManager.setSoundEnabled(isEnabled);
        }
    }

    /**
     * Only moves the fragment's index; the manager keeps its own index until
     * setExerciseIndexAndResetSet is called.
     */
    protected void setExerciseIndex(int exerciseIndex) {
        this.exerciseIndex = exerciseIndex;
    }

    /**
     * Creates the manager and prepares it in order. The delegate is set first so callbacks can
     * reach this fragment, then challenge setup runs and saved progress is restored before the
     * exercise is loaded. A sound manager is added only while attached to an activity. Then the
     * index and exercise count are passed, portrait opens paused, and performSet(0) loads the
     * first set.
     */
    protected void setupPerformWorkoutManager(BasePerformFragment delegate) {
        this.performWorkoutManager = new PerformWorkoutManager();
        this.performWorkoutManager.setDelegate(delegate);
        this.performWorkoutManager.setUpIfChallenge();
        // A null or empty saved string means there is no earlier progress to restore.
        String savedWorkoutProgress = preferences.workoutProgress().get();
        // Loading Existing Progress
        if (savedWorkoutProgress != null && savedWorkoutProgress.length() > 0) {
            this.performWorkoutManager.loadWorkoutProgress(savedWorkoutProgress);
        }
        CoreActivity activity = (CoreActivity) getActivity();
        if(activity != null) {
            PerformWorkoutSoundManager mSoundManager = new PerformWorkoutSoundManager(getActivity());
            performWorkoutManager.setSoundManager(mSoundManager);
        }

        performWorkoutManager.loadCurrentExercise(exercise);
        performWorkoutManager.setExerciseIndexAndResetSet(exerciseIndex);
        if(workout != null) {
            performWorkoutManager.setTotalNumberOfExercisesInWorkout(workout.getTotalNumberOfWorkoutExercises());
        }
        if (selectedPerformMode == PERFORM_MODE_PORTRAIT) {
            showPause(true);
        }
        performSet(0);
    }

    /**
     * Flips sound in the manager and writes the new state to preferences, so setupSound restores
     * it on the next resume. An analytics event records "enable" or "disable".
     */
    protected void toggleSound() {
        if (performWorkoutManager != null) {
            performWorkoutManager.toggleSound();
            final boolean on = performWorkoutManager.getSoundEnabled();
            preferences.enableSound().put(on);
            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workout_perform), getResources().getString(R.string.ga_action_perform_disable_sound), on ? "enable" : "disable"));
        }
    }

    /**
     * Registered only between onResume and onPause. In landscape it either hides the offline
     * banner or shows it with the time since the stored last-online moment, and tells the player
     * which of the two applies.
     */
    @Receiver(actions = "android.net.conn.CONNECTIVITY_CHANGE", registerAt = Receiver.RegisterAt.OnResumeOnPause)
    protected void onConnectivityChange() {
        if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
            if (getCoreActivity().isNetworkAvailable()) {
                no_internet.setVisibility(View.GONE);
                player.changeInInternetConnection(true);
            } else {
                // PrettyTime turns the stored last-online time into relative wording such as a
                // number of minutes ago.
                PrettyTime p = new PrettyTime();
                DateTime dateTime = new DateTime(preferences.lastOnline().get());
                final String networkOfflineOverlay = getString(R.string.OFFLINE_STATUS) + " " + getString(R.string.OFFLINE_LAST) + p.format(dateTime.toDate());
                no_internet.setText(networkOfflineOverlay);
                no_internet.setVisibility(View.VISIBLE);
                player.changeInInternetConnection(false);
            }
        }
    }

    /**
     * Toggles touch and button access on the portrait screen. Each control receives the value
     * locked had before the flip, so the first call disables them all and sets locked to true. It
     * reaches views bound only in portrait, where it is wired.
     */
    protected void toggleLock() {
        pager.setTouchable(locked);
        if (exerciseSummaryFragment != null) {
            exerciseSummaryFragment.setTouchableVideoButton(locked);
        }
        menu_back_button.setEnabled(locked);
        menu_close_button.setEnabled(locked);
        options_button.setEnabled(locked);
        exercise_next.setEnabled(locked);
        exercise_control.setEnabled(locked);
        exercise_sound.setEnabled(locked);
        locked = !locked;
        exercise_lock.setImageDrawable(locked ? lock_active : lock_inactive);
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workout_perform), getResources().getString(R.string.ga_action_perform_lock), locked ? "locked" : "unlocked"));
    }

    /**
     * Single entry point for play and pause. The buttons, the player callbacks and renderContent
     * all route through here to startOrPauseTimer.
     */
    protected void beginExercise() {
        startOrPauseTimer();
    }

    /**
     * Folds rest time into the set's actual time, except in timed workouts and challenges, and
     * adds the result to totalDuration. Example: 40 s of work and 30 s of rest give the set an
     * actual time of 70, and totalDuration grows by 70.
     */
    public void updateProgress() {
        int actualRestTime = 0;
        ExerciseSet currentExerciseSet = performWorkoutManager.getCurrentSet();
        if (!performWorkoutManager.isTimed() && !isChallenge()) {
            actualRestTime = currentExerciseSet.getActualRestTime();
        }
        int actualTime = currentExerciseSet.getActualTime() + actualRestTime;
        currentExerciseSet.setActualTime(actualTime);
        totalDuration += actualTime;
    }

    /**
     * Moves the bar to the manager's progress counter in seconds; the bar's maximum comes from
     * setMaxProgress.
     */
    public void updateProgressBar() {
        reps_progress_bar.setProgressSeconds(performWorkoutManager.getProgressCounter());
    }

    /**
     * Shows the elapsed workout time and tells the manager the UI has been updated.
     */
    public void updateActualProgress() {
        total_duration.setText(Util.formattedClock(performWorkoutManager.getActualWorkoutTimeCounter()));
        performWorkoutManager.setUpdatedInUI(true);
    }

    /**
     * Loads a set into the manager and refreshes the labels around it. In the waiting state the
     * timer shows the waiting time instead of the set details. The activity is asked which
     * exercise the set belongs to, and the title switches when it names one. Empty or out-of-range
     * indexes skip everything except updateHistory.
     */
    public void performSet(int setIndex) {
        this.currentSetIndex = setIndex;
        if (exerciseSets.size() > 0) {
            if (setIndex < exerciseSets.size()) {
                if (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_WAIT) {
                    // WAITING_TIME_BETWEEN_EXERCISES is in seconds; multiplying by 1000 gives the
                    // milliseconds the formatter expects, so 5 becomes 5000.
                    exercise_perform_timer.setText(Util.getPerformTimeString(PerformWorkoutManager.WAITING_TIME_BETWEEN_EXERCISES * 1000));
                }
                if (performWorkoutManager.getExerciseState() != PerformWorkoutManager.ExerciseState.EXERCISE_WAIT) {
                    renderSetDetail(setIndex);
                }

                performWorkoutManager.loadCurrentSet(exerciseSets.get(setIndex));
                performWorkoutManager.setSetIndex(setIndex);
                performWorkoutManager.setTotalSets(exerciseSets.size());

                PerformActivity activity = (PerformActivity) getActivity();
                if (activity != null) {
                    Exercise currentExercise = activity.getCurrentExercise(setIndex);
                    if (currentExercise != null) {
                        exercise = currentExercise;
                        exerciseName = currentExercise.getName();
                        exercise_name.setText(currentExercise.getName());
                        if (currentExercise.getImageUri() != null && !currentImageUrl.equals(currentExercise.getImageUri())) {
                            currentImageUrl = currentExercise.getImageUri();
                        }
                    }
                }

                if (!workout.isTimed() && !isChallenge()) {
                    if (selectedPerformMode == PERFORM_MODE_PORTRAIT) {
                        // Java evaluates the concatenation left to right, so the integers are
                        // added before the text is joined: index 0 of 3 sets shows "1/3".
                        exercise_perform_sets.setText(setIndex + 1 + "/" + exerciseSets.size());
                    }
                }
            }
        }
        performWorkoutManager.updateHistory();
    }

    /**
     * Restarts the session after returning to this screen. A non-negative browsing countdown means
     * a countdown was held earlier. It becomes the waiting time, the stored value is cleared to
     * -1, and the manager reloads the exercise in a paused countdown. The remaining seconds are
     * then recomputed and stored again. Otherwise the activity's configured pause starts a normal
     * countdown.
     */
    public void continueWorkout() {
        this.exerciseName = exercise.getName();
        PerformActivity activity = ((PerformActivity) getActivity());
        if(activity != null) {
            if(activity.getBrowsingCountdown() >= 0) {
                // WAITING_TIME_BETWEEN_EXERCISES is static, so this assignment changes the waiting
                // time used by every later countdown, not just this one.
                PerformWorkoutManager.WAITING_TIME_BETWEEN_EXERCISES = activity.getBrowsingCountdown();
                activity.updateBrowsingCountdown(-1);
                performWorkoutManager.loadCurrentExercise(exercise);
                performWorkoutManager.setExerciseIndexAndResetSet(exerciseIndex);
                this.performWorkoutManager.pausedCountdown();
                showPauseCountdown(true);
                this.performSet(0);
                // Remaining seconds equal the waiting time minus the manager's progress; with a
                // waiting time of 7 and 2 seconds of progress, 5 is stored back in the activity.
                countdownProgressWhenPaused = PerformWorkoutManager.WAITING_TIME_BETWEEN_EXERCISES - performWorkoutManager.getProgressSeconds();
                activity.updateBrowsingCountdown(countdownProgressWhenPaused);
            }else {
                // With no held countdown, the wait before the exercise comes from the activity's
                // pause-between-exercises setting.
                PerformWorkoutManager.WAITING_TIME_BETWEEN_EXERCISES = activity.pauseBetweenExercises();
                performWorkoutManager.loadCurrentExercise(exercise);
                performWorkoutManager.setExerciseIndexAndResetSet(exerciseIndex);
                this.performWorkoutManager.countdown();
                this.performSet(0);
            }
        }
    }

    /**
     * Asks for confirmation before completing the exercise. Inside a workout the exercise is added
     * to history and the activity finishes with a slide-out transition; without a workout a
     * freestyle result is created now. Either way a completion analytics event names the exercise.
     */
    public void onEvent(final ExerciseCompleteEvent event) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.EXERCISE_COMPLETE_CONFIRMATION)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (workout != null) {
                            performWorkoutManager.addCurrentExerciseToHistory();
                            getActivity().finish();
                            ((CoreActivity) getActivity()).useSlideOutTransition();
                        } else {
                            ((ExerciseResultInterface) getActivity()).createFreestyleExerciseResult(DateTime.now());
                        }
                        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workout_perform), getResources().getString(R.string.ga_action_perform_complete_exercise), exercise.getName()));
                    }
                }).show();
    }
    //endregion

    //region Next Exercises
    protected void nextExercise() {
        // Handing the skip to the manager lets it decide whether this ends the exercise and
        // triggers loadNextExercise.
        performWorkoutManager.skipExercise();
    }

    /**
     * Advances the session after an exercise ends. Progress is saved first. With no workout a
     * freestyle result is created. When every exercise is finished the fragment finishes as a
     * completed workout. Otherwise the next unfinished exercise is loaded into the fragment and
     * the manager, the labels, media and instructions are refreshed, and its first set begins.
     */
    public void loadNextExercise() {
        performWorkoutManager.saveWorkoutProgress();
        // Resets the static wait to 5 seconds; the branch that moves on to another exercise
        // replaces it with the activity's pause setting.
        PerformWorkoutManager.setWaitingTimeBetweenExercises(5);
        if (activity != null) {
            if (workout == null){
                activity.createFreestyleExerciseResult(null);
            } else {
                this.performWorkoutManager.setTotalNumberOfExercisesInWorkout(workout.getTotalNumberOfWorkoutExercises());
                if (performWorkoutManager.finishedAllExercises(workout.getTotalNumberOfWorkoutExercises())) {
                    finishFragment(true, true, performWorkoutManager.getHistory());
                } else {
                    // nextUnfinishedExercise picks the index to jump to. A negative result means
                    // plain advance: with exerciseIndex 2 and a result of -1, the new index is 3.
                    int nextExerciseIndex = performWorkoutManager.nextUnfinishedExercise();
                    this.exercise = activity.loadNextExercise(nextExerciseIndex);
                    this.exerciseName = this.exercise.getName();
                    PerformWorkoutManager.WAITING_TIME_BETWEEN_EXERCISES = activity.pauseBetweenExercises();
                    if (nextExerciseIndex >= 0) {
                        this.exerciseIndex = nextExerciseIndex;
                    } else {
                        this.exerciseIndex += 1;
                    }
                    this.exerciseSets = activity.getExerciseSets();
                    // The manager is reset before the new exercise and index are loaded, so no set
                    // state carries over from the previous exercise.
                    performWorkoutManager.reset();
                    performWorkoutManager.loadCurrentExercise(exercise);
                    performWorkoutManager.setExerciseIndexAndResetSet(exerciseIndex);
                    renderExerciseDetails(this.exercise);

                    if(selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
                        if(!isChallenge() && !isTimed() && exerciseIndex < workout.getTotalNumberOfWorkoutExercises()) {
                            jump_workout.setVisibility(View.VISIBLE);
                        } else {
                            jump_workout.setVisibility(View.GONE);
                        }
                        next_up_exercise.setText(this.exerciseName);
                    }

                    setPlayerSource(exercise.getVideoUri(), exercise.getImageUri());
                    setUpInstructions(exercise);

                    // performSet(0) runs only while exercises remain, checked again after the new
                    // exercise has been loaded.
                    if(!performWorkoutManager.finishedAllExercises(workout.getTotalNumberOfWorkoutExercises())) {
                        performSet(0);
                    }
                }
            }
        }
    }
    //endregion

    //region Sets
    public void renderSetDetail(int setIndex) {
        // Draws the static details of a set and does nothing during rest. A zero-second set hides
        // the set counter. Only positive durations fill the portrait timer, units, weight and
        // counter; negative durations change nothing.
        final ExerciseSet exerciseSet = exerciseSets.get(setIndex);
        if (performWorkoutManager.getSetState() != PerformWorkoutManager.SetState.SET_REST) {
            if (exerciseSet.getDurationSeconds() == 0) {
                exercise_perform_sets.setVisibility(View.GONE);
            } else if (exerciseSet.getDurationSeconds() > 0) {
                if(selectedPerformMode == PERFORM_MODE_PORTRAIT) {
                    int exerTime;
                    // Rep and length sets estimate time as time per rep times reps, so 3 s × 12
                    // reps gives 36 s, printed as 00:36. For those sets the text is then replaced
                    // with the rep count, so the printed time stays only for duration sets.
                    if (performWorkoutManager.isRepOrLengthBased()) {
                        exerTime = exerciseSet.getTimePerRep() * exerciseSet.getReps();
                    } else {
                        exerTime = exerciseSet.getDurationSeconds();
                    }

                    exercise_perform_timer.setText(periodFormatter.print(new Period(exerTime * 1000)));
                    // Challenges show the rep count instead of a time.
                    if (isChallenge()) {
                        exercise_perform_timer.setText(Integer.toString(exerciseSet.getReps()));
                    }

                    // Set the reps/duration
                    if (performWorkoutManager.isRepOrLengthBased()) {
                        if (performWorkoutManager.isLengthBased()) {
                            exercise_subtitle.setText(R.string.metres_caps);
                        } else {
                            exercise_subtitle.setText(R.string.reps_caps);
                        }
                        // Rep and length sets show their count in the timer field, with the weight
                        // beside it only in plain workouts that track weight.
                        exercise_perform_timer.setText(Integer.toString(exerciseSet.getReps()));
                        // Set the weight
                        if (performWorkoutManager.hasWeight() && !isTimed() && !isChallenge()) {
                            exercise_perform_weight.setText(exerciseSet.getWeightKg() + " " + getString(R.string.CF_KG_LABEL));
                        }

                    } else {
                        exercise_subtitle.setText(R.string.duration_caps);
                        if (performWorkoutManager.hasWeight()) {
                            exercise_perform_weight.setText(exerciseSet.getWeightKg() + " " + getString(R.string.CF_KG_LABEL));
                        } else {
                            exercise_perform_weight.setText("");
                        }
                    }
                }

                //region Shows the current set number out of the total sets
                if (!workout.isTimed() && !isChallenge()) {
                    if(selectedPerformMode == PERFORM_MODE_PORTRAIT) {
                        this.exercise_perform_sets.setText(setIndex + 1 + "/" + exerciseSets.size());
                        exercise_perform_sets.setVisibility(View.VISIBLE);
                    }
                }
                //endregion
            }
        }
    }
    //endregion

    //region Interface
    public void renderExerciseDetails(Exercise exercise) {
        // Shows exerciseName rather than the passed exercise's name, so callers set exerciseName
        // before calling. The image URI is remembered only when it is non-null and differs from
        // the stored one.
        this.exercise_name.setText(this.exerciseName);
        if (exercise.getImageUri() != null && !currentImageUrl.equals(exercise.getImageUri())) {
            currentImageUrl = exercise.getImageUri();
        }
    }

    /**
     * Writes the manager's counter into whichever label suits the current state and mode. The
     * landscape countdown view shows waiting, hold and rest seconds, and the timer field shows
     * active-set time. In portrait, countdown and rest numbers go to the timer field, and set time
     * goes to the weight or timer field depending on the set type.
     */
    public void updateTimerLabel(int counterSeconds) {
        if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
            if (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_WAIT || performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_HOLD) {
                // For the first exercise the upper part of the wait reads as a get-ready message,
                // and only the final five seconds are numbered. With a 10 second wait, counters 10
                // to 6 show the message (empty while paused) and counters 5 to 1 show digits.
                if (exerciseIndex == 0 && counterSeconds <= PerformWorkoutManager.WAITING_TIME_BETWEEN_EXERCISES && counterSeconds > 5) { // First exercise of the workout
                    // While paused the get ready text is replaced by an empty field
                    if (performWorkoutManager.isPerformPaused()) {
                        countdown.setText(R.string.empty_field_android);
                    } else {
                        countdown.setText(R.string.GET_READY_TEXT);
                    }
                } else {
                    countdown.setText(String.valueOf(counterSeconds));
                }
            } else {
                if (performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST) {
                    countdown.setText(String.valueOf(counterSeconds));

                } else {
                    // Timed workouts and challenges show the elapsed clock. Among other sets, rep
                    // and length sets with weight keep their text, and the rest also get the
                    // clock.
                    if (performWorkoutManager.isTimed() || isChallenge()) {
                        exercise_perform_timer.setText(Util.formattedClock(counterSeconds));
                    }
                    // Rep or length based sets with weight keep the timer label untouched
                    if (performWorkoutManager.isRepOrLengthBased()) {
                        if (!performWorkoutManager.hasWeight()) {
                            exercise_perform_timer.setText(Util.formattedClock(counterSeconds));

                        }
                    } else {
                        exercise_perform_timer.setText(Util.formattedClock(counterSeconds));

                    }
                }
            }
        } else {
            if (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_WAIT
                || performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_HOLD) {
                // While waiting or held, the weight field is cleared so only the countdown number
                // shows.
                exercise_perform_weight.setText("");
                exercise_perform_timer.setText(String.valueOf(counterSeconds));
            } else {
                if (performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST) {
                    exercise_perform_timer.setText(String.valueOf(counterSeconds));
                } else {
                    if (performWorkoutManager.isTimed() || isChallenge()) {
                        // In portrait, the formatted set time goes into the weight field for
                        // timed, challenge and unweighted rep sets. Duration sets show it in the
                        // timer field, with the weight or an empty weight field beside it.
                        exercise_perform_weight.setText(periodFormatter.print(new Period(counterSeconds * 1000)));
                    } else {
                        if (performWorkoutManager.isRepOrLengthBased()) {
                            if (!performWorkoutManager.hasWeight()) {
                                exercise_perform_weight.setText(periodFormatter.print(new Period(counterSeconds * 1000)));
                            } else {
                                exercise_perform_weight.setText(performWorkoutManager.getCurrentSet().getWeightKg() + " " + getString(R.string.CF_KG_LABEL));
                            }
                        } else {
                            if (!performWorkoutManager.hasWeight()) {
                                exercise_perform_weight.setText("");
                            } else {
                                exercise_perform_weight.setText(performWorkoutManager.getCurrentSet().getWeightKg() + " " + getString(R.string.CF_KG_LABEL));
                            }
                            exercise_perform_timer.setText(periodFormatter.print(new Period(counterSeconds * 1000)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops a trailing .0 from whole weights: 20.0 becomes "20", while 22.5 stays "22.5".
     */
    private String getWeightValue(double weightKgs) {
        return (weightKgs == (int)weightKgs)
                ? String.valueOf((int)weightKgs)
                : String.valueOf(weightKgs);

    }

    /**
     * Refreshes the rep, unit and weight labels. Landscape reads the rep count from the manager's
     * current set and ignores the argument. Portrait writes the argument first, then overwrites it
     * with the set's own count for rep and length sets. Duration sets hide the landscape reps box.
     * The landscape weight box is shown only when the set tracks weight.
     */
    public void updateRepsLabel(int reps) {
        if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
            if (performWorkoutManager.isRepOrLengthBased()) {
                if (performWorkoutManager.isLengthBased()) {
                    this.rep_label.setText(R.string.metre_caps);
                } else {
                    this.rep_label.setText(R.string.reps_caps);
                }
                this.exercise_perform_reps.setText(Integer.toString(performWorkoutManager.getCurrentSet().getReps()));
            } else {
                ll_exercise_reps.setVisibility(View.GONE);
            }
        } else {
            exercise_perform_timer.setText(reps + "");
            if (performWorkoutManager.isRepOrLengthBased()) {
                if (performWorkoutManager.isLengthBased()) {
                    exercise_subtitle.setText(R.string.metres_caps);
                } else {
                    exercise_subtitle.setText(R.string.reps_caps);
                }
                exercise_perform_timer.setText(Integer.toString(performWorkoutManager.getCurrentSet().getReps()));
            } else {
                exercise_subtitle.setText(R.string.duration_caps);
            }
        }
        if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
            if (performWorkoutManager.hasWeight()) {
                ll_exercise_weight.setVisibility(View.VISIBLE);
                this.exercise_perform_weight.setText(getWeightValue(performWorkoutManager.getCurrentSet().getWeightKg()));
            } else {
                ll_exercise_weight.setVisibility(View.GONE);
                this.exercise_perform_weight.setText("");
            }
        }
    }
    //endregion

    //region User Interface
    protected void tickButtonClick() {
        // The manager handles the skip; for a rep set this is how the tick marks the set as done.
        performWorkoutManager.skip();
    }

    /**
     * Shows the active-set screen and clears hasPaused. In landscape it redraws only when the
     * player controls are hidden or the caller passes true, so the overlay does not change under
     * visible controls. hideControls passes true when the controls close. The other show methods
     * use the same guard.
     */
    public void showStart(boolean controlShown) {
        hasPaused = false;
        if (selectedPerformMode != PERFORM_MODE_LANDSCAPE || !player.isControlsShown() || controlShown) {
            player.showOrHideView(exercise_control, false);
            player.showOrHideView(mMainControlLayout, false);
            // Countdown-type states and duration sets keep the play/pause control. An active rep
            // or length set instead shows the tick button, so the user marks the set done. In
            // landscape, play/pause is hidden only in challenges.
            if (checkCountdown() || !performWorkoutManager.isRepOrLengthBased()) {
                if (selectedPerformMode == PERFORM_MODE_PORTRAIT) {
                    btnComplete.setVisibility(View.GONE);
                    exercise_control.setVisibility(View.VISIBLE);
                }
            } else {
                if(selectedPerformMode == PERFORM_MODE_PORTRAIT || isChallenge()) {
                    exercise_control.setVisibility(View.GONE);
                }
                btnComplete.setVisibility(View.VISIBLE);
            }

            exercise_control.setImageDrawable(pause_icon);
            exercise_name.setText(exerciseName);
            if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
                // In landscape, waiting or unstarted exercises get the countdown overlay. A set
                // completed once gets the swap-side overlay. Only an active set shows the
                // counters.
                if (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_WAIT || performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_NOT_STARTED) {
                    updateCountDownUI();
                } else {
                    // A set completed once on one side shows the swap side view

                    if (performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_COMPLETED_ONCE) {
                        showSwapSideView();
                    } else {
                        if (performWorkoutManager.isRepOrLengthBased()) {
                            ll_exercise_reps.setVisibility(View.VISIBLE);
                            this.exercise_perform_reps.setText(String.valueOf(performWorkoutManager.getCurrentSet().getReps()));
                            if (performWorkoutManager.hasWeight()) {
                                ll_exercise_weight.setVisibility(View.VISIBLE);
                                // A weighted rep set shows the weight, so the timer text is
                                // cleared.
                                this.exercise_perform_timer.setText("");
                                this.exercise_perform_weight.setText(getWeightValue(performWorkoutManager.getCurrentSet().getWeightKg()));
                            } else {
                                ll_exercise_weight.setVisibility(View.GONE);
                            }
                        } else {
                            ll_exercise_reps.setVisibility(View.GONE);
                            if (performWorkoutManager.hasWeight()) {
                                ll_exercise_weight.setVisibility(View.VISIBLE);
                                this.exercise_perform_weight.setText(getWeightValue(performWorkoutManager.getCurrentSet().getWeightKg()));
                            } else {
                                ll_exercise_weight.setVisibility(View.GONE);
                                this.exercise_perform_weight.setText("");
                            }
                        }
                        // Clears the blur and the countdown, rest, next-up and trainer overlays,
                        // then shows the set progress and counters.
                        player.showHideBlurEffect(false, false);
                        player.showOrHideView(rest_label, false);
                        player.showOrHideView(rl_nextup, false);
                        player.showOrHideView(countdown, false);
                        player.showOrHideView(ll_trainer_info, false);
                        player.showOrHideView(exercise_and_set_info, false);
                        player.showOrHideView(rl_right, false);
                        player.showOrHideView(set_information_with_progress, true);
                        player.showOrHideView(ll_exercise_counters, true);

                        // Timed workouts and challenges never show weight during a set.
                        if (performWorkoutManager.isTimed() || isChallenge()) {
                            ll_exercise_weight.setVisibility(View.GONE);
                        }
                        // The top and bottom bars are restored only when hidden, for instance
                        // after the get-ready countdown hid them in updateCountDownUI.
                        if(topLayout.getVisibility() != View.VISIBLE) {
                            player.showOrHideView(topLayout, true);
                            player.showOrHideView(bottom_layout, true);
                        }
                    }
                }
            }

            updateUnilateralImage();
            exercise_control.setImageDrawable(pause_icon);
            updateRepsLabel(performWorkoutManager.getCurrentSet().getReps());
        }
    }

    /**
     * Shows a held countdown. It sets hasPaused, hides the tick and shows the play icon. Portrait
     * shows back instead of close and reveals next for plain workouts; landscape draws the pause
     * overlay.
     */
    public void showPauseCountdown(boolean controlShown) {
        hasPaused = true;
        if (selectedPerformMode != PERFORM_MODE_LANDSCAPE || !player.isControlsShown() || controlShown) {
            exercise_name.setText(exerciseName);
            btnComplete.setVisibility(View.GONE);
            exercise_control.setImageDrawable(play_icon);
            if (selectedPerformMode == PERFORM_MODE_PORTRAIT) {
                exercise_control.setVisibility(View.VISIBLE);
                menu_close_button.setVisibility(View.GONE);
                menu_back_button.setVisibility(View.VISIBLE);
                if (!workout.isTimed() && !isChallenge()) {
                    exercise_next.setVisibility(View.VISIBLE);
                }
                exercise_subtitle.setText(R.string.EXERCISE_PERFORM_STARTING_IN);
            } else {
                updatePauseUI();
            }
        }
    }

    /**
     * Shows the running countdown before an exercise and clears hasPaused. The tick and the
     * unilateral icon are hidden. Portrait shows close instead of back, and a challenge that has
     * already started hides play/pause there. Landscape draws the countdown overlay.
     */
    public void showNextCountdown(boolean controlShown) {
        hasPaused = false;
        if (selectedPerformMode != PERFORM_MODE_LANDSCAPE || !player.isControlsShown() || controlShown) {
            player.showOrHideView(exercise_control, false);
            player.showOrHideView(mMainControlLayout, false);
            btnComplete.setVisibility(View.GONE);
            exercise_name.setText(exerciseName);
            exercise_control.setImageDrawable(pause_icon);
            unilateralImageView.setVisibility(View.GONE);
            btnComplete.setVisibility(View.GONE);
            if (selectedPerformMode == PERFORM_MODE_PORTRAIT) {

                exercise_control.setVisibility(View.VISIBLE);
                menu_close_button.setVisibility(View.VISIBLE);
                menu_back_button.setVisibility(View.GONE);
                if (!workout.isTimed() && !isChallenge()) {
                    exercise_next.setVisibility(View.VISIBLE);
                }
                exercise_subtitle.setText(R.string.EXERCISE_PERFORM_STARTING_IN);
            } else {
                updateCountDownUI();
            }
            if (isChallenge()) {
                if (performWorkoutManager.hasStarted() && selectedPerformMode != PERFORM_MODE_LANDSCAPE) {
                    exercise_control.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Resuming a held countdown reuses the next-exercise countdown screen under the same controls
     * guard.
     */
    public void showResumeCountdown() {
        showNextCountdown(false);
    }

    /**
     * Shows the paused screen and sets hasPaused. Landscape draws the pause overlay. Portrait
     * shows play/pause and back, hides tick and close, and shows next for plain workouts except
     * before the exercise has started.
     */
    public void showPause(boolean controlShown) {
        hasPaused = true;
        if (selectedPerformMode != PERFORM_MODE_LANDSCAPE || !player.isControlsShown() || controlShown) {
            if (!checkCountdown() && !isRest() && performWorkoutManager.isRepOrLengthBased()) {
            }
            if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
                updatePauseUI();
            } else {
                exercise_control.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(View.GONE);
                menu_close_button.setVisibility(View.GONE);
                menu_back_button.setVisibility(View.VISIBLE);
                if (!workout.isTimed() && !isChallenge()) {
                    exercise_next.setVisibility(View.VISIBLE);
                }
                if (performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_IN_PROGRESS) {
                } else if (performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_NOT_STARTED) {
                    if (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_NOT_STARTED) {
                        exercise_next.setVisibility(View.INVISIBLE);
                    } else if (performWorkoutManager.getExerciseState() != PerformWorkoutManager.ExerciseState.EXERCISE_NOT_STARTED) {
                        if (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_HOLD) {
                        }
                    }
                } else if (performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST) {
                }
            }
            exercise_control.setImageDrawable(play_icon);
        }
    }

    /**
     * Shows the rest screen, but only while the fragment is attached, since it reads strings and
     * the host. On the last set it previews the next exercise, otherwise the one the activity
     * reports as current. A different exercise shows its name, instructions and media as next up.
     * The same exercise is labelled with the upcoming set number instead.
     */
    public void showRest(boolean controlShown) {
        if (isAdded()) {
            hasPaused = false;
            if (selectedPerformMode != PERFORM_MODE_LANDSCAPE || !player.isControlsShown() || controlShown) {
                // Rep and length sets hide the tick during rest, because there is nothing to mark
                // done.
                if (performWorkoutManager.isRepOrLengthBased()) {
                    btnComplete.setVisibility(View.GONE);
                }
                Exercise nextExercise = null;
                exercise_control.setImageDrawable(pause_icon);
                if (workout != null) {
                    // On the last set the preview comes from the next index, and
                    // activity.getExercise() is used otherwise.
                    if (performWorkoutManager.isOnLastSet()) {
                        nextExercise = activity.getExercise(exerciseIndex + 1);
                    } else {
                        nextExercise = activity.getExercise();
                    }
                }
                if (nextExercise != null) {
                    // Exercises are compared by name, so a following exercise with the same name
                    // is treated as the same one.
                    if (!exercise.getName().equals(nextExercise.getName())) {
                        if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {

                            next_up_exercise.setText(nextExercise.getName());
                            player.showOrHideView(exercise_and_set_info, false);
                            player.showOrHideView(rl_right, true);
                        }
                        setUpInstructions(nextExercise);
                        exercise_name.setText("");
                        setPlayerSource(nextExercise.getVideoUri(), nextExercise.getImageUri());
                    } else {
                        if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
                            player.showOrHideView(exercise_and_set_info, false);
                            player.showOrHideView(rl_right, false);
                            // On the last set with exercises still to come, the current name is
                            // shown as next up. Otherwise the label reads the next set's number:
                            // currentSetIndex + 2 turns index 0 of 3 sets into "2/3".
                            if (performWorkoutManager.isOnLastSet() && exerciseIndex < workout.getTotalNumberOfWorkoutExercises() - 1) {
                                player.showOrHideView(rl_nextup, true);
                                next_up_exercise.setText(exerciseName);
                            } else {
                                player.showOrHideView(rl_nextup, false);
                                next_up_exercise.setText(getString(R.string.set_label_android) + " " + (currentSetIndex + 2) + "/" + exerciseSets.size());
                            }
                        }
                    }
                    if (nextExercise.getImageUri() != null && !currentImageUrl.equals(nextExercise.getImageUri())) {
                        currentImageUrl = nextExercise.getImageUri();
                    }
                }
                if (selectedPerformMode == PERFORM_MODE_PORTRAIT) {
                    this.exercise_subtitle.setText(R.string.rest_caps);
                    exercise_control.setVisibility(View.VISIBLE);
                } else {
                    // In landscape, next-up visibility is finally settled by whether any exercise
                    // follows this one, and then the blurred rest overlay with its countdown is
                    // shown.
                    if (exerciseIndex < workout.getTotalNumberOfWorkoutExercises() - 1) {
                        player.showOrHideView(rl_nextup, true);
                    } else {
                        player.showOrHideView(rl_nextup, false);
                    }
                    player.showHideBlurEffect(true, false);
                    player.showOrHideView(set_information_with_progress, false);
                    player.showOrHideView(rest_label, true);
                    player.showOrHideView(countdown, true);
                }
            }
        }
    }
    //endregion

    //region Perform Management
    @Override
    public void onPause() {
        // Stops event delivery while in the background. Non-challenge sessions are paused, saved
        // for later continuation and interrupted, and the landscape player pauses; challenges keep
        // running.
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (performWorkoutManager != null) {
            if (!isChallenge()) {
                performWorkoutManager.pause();
                // Saving workout progress for continue browsing
                performWorkoutManager.saveWorkoutProgress();
                performWorkoutManager.interruptManager();
                if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
                    player.pausePlayer(true);
                }
            }
        }
    }

    /**
     * Re-registers for events. A manager left held or paused by onPause is woken only if the user
     * had not paused (hasPaused false), so a deliberate pause stays in place. Sound is reapplied
     * from preferences whenever a manager exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (performWorkoutManager != null) {
            if (!hasPaused && !isChallenge()) {
                if ((performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_HOLD) || (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_PAUSED)) {
                    performWorkoutManager.wakeManager();
                    if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
                        player.startPlayer(false);
                        exercise_control.setImageDrawable(pause_icon);
                    }
                }
            }

            setupSound();
        }
    }

    /**
     * Sound state comes from preferences and is applied to the manager and, in landscape, to the
     * player.
     */
    public void setupSound() {
        boolean soundEnabled = preferences.enableSound().get();
        performWorkoutManager.setSoundEnabled(soundEnabled);
        if (player != null) {
            player.muteUnmute(soundEnabled);
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pauses the landscape player unless in a challenge, then runs the same finishing path as the
     * back button.
     */
    public void stopWorkout() {
        if(selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
            if (player != null && !isChallenge()) {
                player.pause();
            }
        }
        performFinish();
    }

    /**
     * Same finishing path as stopWorkout, but without pausing the player.
     */
    protected void finishDetail() {
        performFinish();
    }

    /**
     * Package-level entry point that opens the steps screen for the current exercise.
     */
    void loadSteps() {
        displaySteps(exercise);
    }

    /**
     * Records an instruction-view analytics event, then opens the steps screen keyed by exercise
     * tag with a pop-in transition.
     */
    private void displaySteps(Exercise exercise) {
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workout_perform), getResources().getString(R.string.ga_action_perform_instruction), exercise.getName()));
        Intent intent = ExerciseStepsActivity_.intent(getActivity()).get();
        intent.putExtra("exerciseTag", exercise.getTag());
        getCoreActivity().startActivity(intent);
        getCoreActivity().usePopInTranstion();
    }

    /**
     * Package-level entry point that plays the current exercise's video.
     */
    void loadVideo() {
        displayVideo(exercise);
    }

    /**
     * Prefers the direct video URI and falls back to the Vimeo URI. When both are empty only the
     * analytics event is sent, labelled with the workout name or an empty string when there is no
     * workout.
     */
    private void displayVideo(Exercise exercise) {
        String workoutNameIfExists = "";
        if (workout != null) {
            workoutNameIfExists = workout.getName();
        }

        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workout_perform), getResources().getString(R.string.ga_action_perform_video), workoutNameIfExists));

        if (!TextUtils.isEmpty(exercise.getVideoUri())) {
            Util.watchVideo(exercise.getName(), exercise.getVideoUri(), getActivity());
        } else if (exercise.getVimeoUri() != null && !exercise.getVimeoUri().isEmpty()) {
            Util.watchVimeo(getActivity(), exercise.getVimeoUri());
        }
    }
    //endregion

    public WorkoutExercise getWorkoutExercise(int exerciseIndex) {
        // Delegates to the cached host, so it requires the view to have been built.
        return activity.getWorkoutExercise(exerciseIndex);
    }

    /**
     * Dereferences workout, so it needs a workout to be loaded.
     */
    public boolean isTimed() {
        return workout.isTimed();
    }

    /**
     * Challenge status comes from the host cached in populateViewForOrientation.
     */
    public boolean isChallenge() {
        return activity.isChallenge();
    }

    /**
     * Pauses the timer and shows the pause screen. The analytics event is sent only inside a
     * workout, naming the workout and the exercise.
     */
    public void pauseWorkout() {
        performWorkoutManager.pause();
        if (workout != null) {
            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workout_perform), getResources().getString(R.string.ga_action_perform_pause), workout.getName() + " - " + exercise.getName()));
        }
        showPause(true);
    }

    /**
     * Play/pause state machine. A running manager is paused. A waiting countdown is held and its
     * remaining seconds are passed to the activity. A held countdown resumes, and the activity's
     * stored value is cleared to -1. Any other state shows the rest or set screen and then starts
     * the manager. Every branch except the plain pause records a play event, and a missing manager
     * is only logged.
     */
    void startOrPauseTimer() {
        if (performWorkoutManager != null) {
            if (performWorkoutManager.isRunning()) {
                pauseWorkout();
            } else {
                if (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_WAIT) {
                    performWorkoutManager.holdCountdown();
                    showPauseCountdown(true);
                    // With a 10 second wait and 3 seconds already counted, 7 is kept so the
                    // countdown can resume from there after browsing.
                    countdownProgressWhenPaused = PerformWorkoutManager.WAITING_TIME_BETWEEN_EXERCISES - performWorkoutManager.getProgressSeconds();
                    PerformActivity activity = ((PerformActivity) getActivity());
                    if(activity != null) {
                        activity.updateBrowsingCountdown(countdownProgressWhenPaused);
                    }
                } else if (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_HOLD) {
                    performWorkoutManager.resumeCountdown();
                    // A resumed countdown has no held remainder, so the stored value goes back to
                    // the full waiting time.
                    countdownProgressWhenPaused = PerformWorkoutManager.WAITING_TIME_BETWEEN_EXERCISES;
                    PerformActivity activity = ((PerformActivity) getActivity());
                    if(activity != null) {
                        activity.updateBrowsingCountdown(-1);
                    }
                    showResumeCountdown();
                } else {
                    if (performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST) {
                        showRest(true);
                    } else {
                        showStart(true);
                    }
                    performWorkoutManager.start();
                }

                if (workout != null) {
                    EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workout_perform), getResources().getString(R.string.ga_action_perform_play), workout.getName() + " - " + exercise.getName()));
                }
            }

        } else {
            Log.d("PerformFragment", "Perform workout manager is null!");
        }
    }

    /**
     * && binds tighter than ||, so the last clause means "set not started while the exercise is
     * paused". The result is true for waiting, holding, not started, rest, or that
     * paused-before-set case.
     */
    boolean checkCountdown() {
        return performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_WAIT ||
                performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_HOLD ||
                performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_NOT_STARTED ||
                performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST ||
                performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_NOT_STARTED &&
                        performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_PAUSED;
    }

    /**
     * True only during the rest phase of a set.
     */
    boolean isRest() {
        return performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST;
    }
    //endregion

    //region Event Bus
    public void onEventMainThread(SetCalorieBurnCalculationEvent event) {
        // Delivered on the main thread, so the labels can be changed directly. A rest event
        // replaces the set's stored burn, subtracting the old value before the new one is added:
        // with a total of 50, an old burn of 8 and a new one of 11, the total becomes 53. Other
        // events store their burn on the set and add it. The label uses the plural only above 1,
        // so 0 and 1 read singular.
        if (event != null) {
            int calorieBurnOfTheCurrentSet = event.getSetCalorieBurn();
            Log.d("calorie_esf", "" + calorieBurnOfTheCurrentSet);
            int calorieBurnOfTheCurrentSetOld;
            if (event.isRest()) {
                calorieBurnOfTheCurrentSetOld = performWorkoutManager.getCurrentSet().getCalorieBurn();
                performWorkoutManager.getCurrentSet().setCalorieBurn(calorieBurnOfTheCurrentSet);
                caloriesBurnedSoFar = caloriesBurnedSoFar - calorieBurnOfTheCurrentSetOld;
            } else {
                performWorkoutManager.getCurrentSet().setCalorieBurn(event.getSetCalorieBurn());
            }
            caloriesBurnedSoFar += event.getSetCalorieBurn();
            int rounded = caloriesBurnedSoFar;
            calories_burned.setText(String.valueOf(rounded));
            if(calories_label != null) {
                if (caloriesBurnedSoFar > 1) {
                    calories_label.setText(R.string.CF_CALORIES_LABEL);
                } else {
                    calories_label.setText(R.string.CF_CALORIE_LABEL);
                }
            }
        }
    }

    /**
     * Watching a video pauses the session through doPause.
     */
    public void onEventMainThread(WatchingVideoEvent event) {
        doPause();
    }

    public void enableDisableNext(boolean enable) {
        if (selectedPerformMode == PERFORM_MODE_PORTRAIT) {
        }
    }

    /**
     * Only the landscape layout has the jump button, so portrait ignores this call.
     */
    public void enableDisableNextExercise(boolean enable) {
        if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
            jump_workout.setEnabled(enable);
        }
    }

    /**
     * Challenges are never paused from here; other sessions pause the timer and show the pause
     * screen.
     */
    public void doPause() {
        if (!isChallenge()) {
            performWorkoutManager.pause();
            showPause(true);
        }
    }

    /**
     * Applies values from the set editor, and ignores NO_CHANGE. During rest only the rest time
     * changes. Otherwise reps or duration change on the current set, depending on set type.
     * Durations and the progress maximum are then recomputed, the sets are reloaded from the host,
     * and the workout is saved.
     */
    @Override
    public void onAgreeSet(DialogFragment dialogFragment, int setDurationSeconds, int restSeconds, int reps, double weightKg, boolean isAllData, int changeType) {
        if (changeType != EditExerciseSetDialogFragment.NO_CHANGE) {
            if (performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST) {
                performWorkoutManager.getCurrentSet().setRestSeconds(restSeconds);
            } else {
                if (performWorkoutManager.isRepOrLengthBased()) {
                    performWorkoutManager.getCurrentSet().setReps(reps);
                } else {
                    performWorkoutManager.getCurrentSet().setDurationSeconds(setDurationSeconds);
                }
                if (performWorkoutManager.hasWeight()) {
                    // In the weight loop, every set with zero weight takes the new value, and each
                    // non-zero set writes it to the current set. Weights 0, 20, 0 with current
                    // index 1 and a new 25 all become 25.
                    for (ExerciseSet exerciseSet : this.exerciseSets) {
                        if (exerciseSet.getWeightKg() == 0) {
                            exerciseSet.setWeightKg(weightKg);
                        } else {
                            performWorkoutManager.getCurrentSet().setWeightKg(weightKg);
                        }
                    }
                }
            }

            workout.updateWorkoutDurations();
            setMaxProgress();
            // Feeds the bar its own current progress again, now that the maximum has changed.
            reps_progress_bar.setProgressSeconds(reps_progress_bar.getProgressSeconds());
            reloadContent(workout, ((PerformActivity) getActivity()).getExerciseSets());
            checkAndSave(changeType);
        }
    }

    /**
     * Persists the edit according to the workout's creation type. Type 1 is updated in the
     * database and the host for any change. Type 0 is saved only for weight changes: an existing
     * id is updated, and id 0 is created in the database, its new id copied onto the workout, and
     * the host told. Other types are not saved.
     */
    void checkAndSave(int changeType) {
        if (workout.getWorkoutCreationType() == 1) {
            workoutDB.update(workout);
            getBaseActionBarActivity().updateWorkout(workout);
        } else if (workout.getWorkoutCreationType() == 0) {
            if (changeType == EditExerciseSetDialogFragment.WEIGHT_CHANGE) {
                if(workout.getId() != 0) {
                    workoutDB.update(workout);
                    getBaseActionBarActivity().updateWorkout(workout);
                } else {
                    Workout newWorkout = workoutDB.create(workout);
                    workout.setId(newWorkout.getId());
                    getBaseActionBarActivity().createCFWorkout(workout);
                }
            } else if (changeType == EditExerciseSetDialogFragment.OTHER_CHANGE) {

            }
        }
    }

    public Exercise getExercise() {
        return exercise;
    }
    //endregion

    void setMaxProgress() {
        // The bar's maximum is the whole workout's duration in seconds, not the current set's.
        int maxWorkout = workout.calculateDurationSeconds();
        reps_progress_bar.setMaxProgressSeconds(maxWorkout);
    }

    /**
     * Returns 0 when lifestyle tracking is skipped. Otherwise the workout utility computes the
     * current set's burn, counting weight only for weighted rep or length sets.
     */
    public double calculateCalorie(boolean isRest) {
        double cal = 0;
        if (!preferences.lifestyleTrackingSkipped().get()) {
            boolean hasWeight = performWorkoutManager.hasWeight();
            hasWeight = hasWeight && performWorkoutManager.isRepOrLengthBased();
            cal = workoutUtility.getCurrentSetCaloriePerform(performWorkoutManager.getWorkoutExercise(),
                    exercise.getSkillLevel(), performWorkoutManager.getCurrentSet().isUnilateral(), performWorkoutManager.getCurrentSet(), true, isRest, hasWeight);
        }
        return cal;
    }

    /**
     * Displays unilateral image
     */
    public void updateUnilateralImage() {
        // Only portrait shows the unilateral icon, choosing its variant from whether the set's
        // perform mode is 1. For non-unilateral sets, landscape hides its label and portrait hides
        // the icon.
        if (performWorkoutManager.getCurrentSet() != null && performWorkoutManager.getCurrentSet().isUnilateral()) {
            //region Set UNILATERAL icon
            if(selectedPerformMode != PERFORM_MODE_LANDSCAPE) {
                unilateralImageView.setVisibility(View.VISIBLE);
                if (performWorkoutManager.getCurrentSet().getPerformMode() == 1) {
                    unilateralImageView.setImageResource(R.drawable.ic_unilateral_icon_copy);
                } else {
                    unilateralImageView.setImageResource(R.drawable.ic_unilateral_icon);
                }
            }

            //endregion
        } else {
            if (selectedPerformMode == PERFORM_MODE_LANDSCAPE) {
                unilateral_label.setVisibility(View.GONE);
            } else {
                unilateralImageView.setVisibility(View.GONE);
            }
        }
    }

    //region Perform Dialog
    @Override
    public void onAgreePerform(DialogFragment dialogFragment, int type) {
        // Handles the perform dialog choice. Type 0 calculates the last set's calories and
        // finishes without marking the workout complete. Type 1 skips ahead and restores the
        // portrait controls. Other types do nothing.
        switch (type) {
            case 0:
                calculateLastSetCalorie();
                finishFragment(false, false, performWorkoutManager.getHistory());
                break;
            case 1:
                performWorkoutManager.skip();
                if(selectedPerformMode == PERFORM_MODE_PORTRAIT) {
                    workout_controls.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Dismissing the dialog brings back the portrait controls it hid.
     */
    @Override
    public void onDismissPerform(DialogFragment dialogFragment, int type) {
        if(selectedPerformMode == PERFORM_MODE_PORTRAIT) {
            workout_controls.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the perform dialog. Portrait controls are hidden while it is open, and type 1 also
     * pauses the counter. It cannot be cancelled, so the user must pick an option. Targeting this
     * fragment lets it report back through onAgreePerform and onDismissPerform.
     */
    public void startPerformDialog(int type) {
        if(selectedPerformMode == PERFORM_MODE_PORTRAIT) {
            workout_controls.setVisibility(View.GONE);
        }
        if (type == 1) {
            performWorkoutManager.setPauseCounter(true);
        }
        PerformDialogFragment performDialogFragment = PerformDialogFragment_.builder().type(type).build();
        performDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        performDialogFragment.setCancelable(false);
        performDialogFragment.setTargetFragment(this, 1001);
        activity.executeFragment(performDialogFragment);
    }

    /**
     * Ends the session. A challenge already under way asks first through dialog type 0, and one
     * not yet started finishes at once. Other sessions interrupt the manager and remember whether
     * it saved. They reopen the set editor first if the host requests it (by index and workout id,
     * or by exercise tag without a workout), then finish.
     */
    protected void performFinish() {
        if (isChallenge()) {
            if (performWorkoutManager.hasStarted()) {
                startPerformDialog(0);
            } else {
                finishFragment(false, false, performWorkoutManager.getHistory());
            }
        }
        else {
            boolean isSaved = false;
            if(performWorkoutManager != null) {
                isSaved = performWorkoutManager.interruptManager();
            }
            if(activity.returnToSettings()) {
                if(workout != null) {
                    ExerciseSetActivity_.intent(getActivity()).exerciseIndex(exerciseIndex).workoutID(workout.getId()).start();
                } else {
                    ExerciseSetActivity_.intent(getActivity()).exerciseTag(exercise.getTag()).start();
                }
            }
            finishFragment(false, isSaved, performWorkoutManager.getHistory());
        }
    }

    /**
     * Closes out the running set before finishing. Unregistering first stops later calorie events
     * from reaching onEventMainThread and changing the total. If a set was running, its rest is
     * added to its time and both totals are updated, with calories rounded (12.6 becomes 13). The
     * manager is paused if still running.
     */
    public void calculateLastSetCalorie() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        final boolean isCurrentRunning = performWorkoutManager.setCurrentSetValues();
        if (isCurrentRunning) {
            ExerciseSet currentSet = performWorkoutManager.getCurrentSet();
            currentSet.setActualTime(currentSet.getActualTime() + currentSet.getActualRestTime());
            totalDuration += currentSet.getActualTime();
            if (!preferences.lifestyleTrackingSkipped().get()) {
                int singleCal;
                if (performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST) {
                    singleCal = (int) Math.round(calculateCalorie(true));
                } else {
                    singleCal = (int) Math.round(calculateCalorie(false));
                }
                caloriesBurnedSoFar += singleCal;
                performWorkoutManager.getCurrentSet().setCalorieBurn(singleCal);
                workout.setCalorieBurn(caloriesBurnedSoFar);
            }
        }
        if (performWorkoutManager.isRunning()) {
            performWorkoutManager.pause();
        }
    }
    //endregion

    //region Click Listener
    protected void exerciseNameClick() {
        // Pauses the session, then opens the steps screen for the current exercise and records an
        // instructions analytics event.
        doPause();
        Intent i = ExerciseStepsActivity_.intent(getActivity()).get();
        i.putExtra("exerciseTag", exercise.getTag());
        ((CoreActivity) getActivity()).startActivity(i);
        ((CoreActivity) getActivity()).usePopInTranstion();
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_instructions), exercise.getName()));
    }
    //endregion

    //region Adapter
    public static class ExerciseDetailAdapter extends FragmentStatePagerAdapter {

        /**
         * Pages shown by the pager; setList must run before the pager asks for getCount, since the
         * list starts unset.
         */
        private List<Fragment> list;

        /**
         * Constructor
         *
         * @param fm - FragmentManager
         */
        public ExerciseDetailAdapter(FragmentManager fm) {
            // Pages are created and destroyed by the fragment manager passed in; setUpInstructions
            // passes the activity's support manager.
            super(fm);
        }

        public List<Fragment> getList() {
            return this.list;
        }

        public void setList(List<Fragment> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return list.get(pos);
        }
    }
    //endregion

    public Workout getWorkout() {
        // Current workout, or null when performing a single exercise.
        return workout;
    }

    //region Events
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // No extra handling; the layout is not rebuilt on rotation here.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The player's start and pause events both call beginExercise, which toggles the manager, so
     * each player event flips the timer between running and paused.
     */
    @Override
    public void onStarted(VideoPlayer player) {
        beginExercise();
    }

    @Override
    public void onPaused(VideoPlayer player) {
        beginExercise();
    }

    @Override
    public void onPreparing(VideoPlayer player) {

    }

    @Override
    public void onPrepared(VideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(VideoPlayer player, Exception err) {

    }

    @Override
    public void onCompletion(VideoPlayer player) {
    }

    /**
     * Leaving the player ends the session through stopWorkout.
     */
    @Override
    public void onExit(VideoPlayer player) {
        stopWorkout();
    }

    @Override
    public void onBufferingStart(VideoPlayer player) {

    }

    @Override
    public void onBufferingEnd(VideoPlayer player) {

    }

    /**
     * Flips and stores the sound setting, then matches the player's mute state to the manager's
     * new value.
     */
    @Override
    public void onMuteUnmute(VideoPlayer player) {
        toggleSound();
        boolean isSoundEnabled = performWorkoutManager.getSoundEnabled();
        player.muteUnmute(isSoundEnabled);
    }

    /**
     * Lets the player ask for the stored sound setting to be applied.
     */
    @Override
    public void setupSound(VideoPlayer player) {
        setupSound();
    }

    /**
     * While the player's controls are visible, the countdown, rest, trainer, next-up and
     * set-progress overlays are hidden. Exercise info shows except during get-ready, and
     * play/pause shows except in challenges.
     */
    @Override
    public void showControls() {
        player.showOrHideView(rl_nextup, false);
        player.showOrHideView(ll_trainer_info, false);
        player.showOrHideView(set_information_with_progress, false);
        player.showOrHideView(countdown, false);
        player.showOrHideView(rest_label, false);

        if(!performWorkoutManager.isGetReady()) {
            player.showOrHideView(exercise_and_set_info, true);
            player.showOrHideView(rl_right, true);
        }
        if(!isChallenge()) {
            player.showOrHideView(exercise_control, true);
        }
        player.showOrHideView(mMainControlLayout, true);
    }

    /**
     * After hiding the controls it redraws the overlay for the current state, passing true so the
     * controls guard in the show methods lets the redraw through. A held countdown gets the
     * held-countdown screen, and other paused states the pause screen. A running session gets
     * rest, countdown or the active set.
     */
    @Override
    public void hideControls() {
        if(!isChallenge()) {
            player.showOrHideView(exercise_control, false);
        }
        player.showOrHideView(mMainControlLayout, false);
        player.showOrHideView(exercise_and_set_info, false);
        player.showOrHideView(rl_right, false);

        if(performWorkoutManager.isPerformPaused()) {
            if (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_HOLD) {
                showPauseCountdown(true);
            } else {
                showPause(true);
            }
        } else {
            if (performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST) {
                showRest(true);
            } else if (performWorkoutManager.getExerciseState() == PerformWorkoutManager.ExerciseState.EXERCISE_WAIT) {
                showNextCountdown(true);
            } else {
                showStart(true);
            }
        }

    }
    //endregion

    /**
     * Toggles between playing and pausing the exercise.
     */
    public void pressedPlayPause() {
        // Same toggle as the player callbacks, used by the portrait play/pause button.
        beginExercise();
    }

    /**
     * Must be called before the view is built for the personal best to appear.
     */
    public void setPbtime(int pbtime) {
        this.pbtime = pbtime;
    }

    /**
     * Must be called before the view is built; populateViewForOrientation reads it once.
     */
    public void setEndorsementImageUrl(String endorsementImageUrl) {
        this.endorsementImageUrl = endorsementImageUrl;
    }

    /**
     * Opens the set editor. During rest after the last set, with a non-superset next exercise, it
     * edits that exercise's first set; otherwise it edits the current set. Rest mode edits only
     * rest. Otherwise reps or duration show by length type, and weight shows when the exercise can
     * track it. Targeting this fragment routes the result to onAgreeSet.
     */
    private void openSettingsOptions() {
        final WorkoutExercise startingMaterialWorkoutExercaise = workout.findWorkoutExerciseExcludingGroups(exerciseIndex + 1);
        int completedSetsIndex;
        WorkoutExercise workoutExercise;
        Exercise currentExercise;
        if (performWorkoutManager.getSetState().equals(PerformWorkoutManager.SetState.SET_REST) && performWorkoutManager.isOnLastSet() && startingMaterialWorkoutExercaise != null && startingMaterialWorkoutExercaise.getSupersets() == null) {
            completedSetsIndex = 0;
            workoutExercise = startingMaterialWorkoutExercaise;
            currentExercise = activity.getExercise(exerciseIndex + 1);
        } else {
            completedSetsIndex = performWorkoutManager.getCurrentSetIndex();
            workoutExercise = performWorkoutManager.getWorkoutExercise();
            currentExercise = exercise;
        }
        // completedSetsIndex selects the set to edit: 0 for the next exercise, or the manager's
        // current index.
        ExerciseSet thisSet = workoutExercise.getSets().get(completedSetsIndex);
        final String exerciseName = currentExercise != null ? currentExercise.getName() : "";

        boolean showReps = false;
        boolean showWeight = false;
        boolean showDuration = false;

        final boolean isRest = performWorkoutManager.getSetState() == PerformWorkoutManager.SetState.SET_REST;

        if(!isRest) {
            if (workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE) {
                showReps = true;
            } else {
                showDuration = true;
            }

            if (currentExercise.canTrackWeight(getActivity())) {
                showWeight = true;
            }
        }

        EditExerciseSetDialogFragment editExerciseSetDialogFragment = EditExerciseSetDialogFragment_.builder().exerciseSet(thisSet).exerciseName(exerciseName).workoutExercise(workoutExercise).performWorkout(true).isShowDuration(showDuration).isShowReps(showReps).isShowWeight(showWeight).restMode(isRest).isPremium(workout.isPremium()).build();
        editExerciseSetDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NPWidget_Holo_NumberPicker);
        editExerciseSetDialogFragment.setTargetFragment(this, 101);
        ((CoreActivity) getActivity()).executeFragment(editExerciseSetDialogFragment);
    }

    /**
     * Pauses, then opens the options sheet as a child fragment tagged "workout_options". Without a
     * workout it is the single-exercise sheet. During rest after the last set, the next exercise's
     * sheet opens read-only and replaceable from set 0. Otherwise a superset sheet or the plain
     * exercise sheet opens for the current index.
     */
    public void showOptions() {
        doPause();
        if (workout == null) {
            ExerciseOptionFragment optionFragment = ExerciseOptionFragment_.builder().exercise(exercise).showTitle(false).showEdit(true).completedSetsIndex(performWorkoutManager.getCurrentSetIndex()).build();
            optionFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            optionFragment.show(getChildFragmentManager(), "workout_options");
        } else {
            WorkoutExercise startingMaterialWorkoutExercaise = workout.findWorkoutExerciseExcludingGroups(exerciseIndex + 1);
            if (performWorkoutManager.getSetState().equals(PerformWorkoutManager.SetState.SET_REST) && performWorkoutManager.isOnLastSet() && startingMaterialWorkoutExercaise != null && startingMaterialWorkoutExercaise.getSupersets() == null) {
                Exercise exercise = activity.getExercise(exerciseIndex + 1);
                if (exercise != null) {
                    WorkoutExerciseOptionsFragment optionFragment = WorkoutExerciseOptionsFragment_.builder().exercise(exercise).workout(workout).workoutExercise(startingMaterialWorkoutExercaise).replaceable(true).completedSetsIndex(0).showTitle(false).previous(true).readOnly(true).performWorkout(true).isChallenge(activity.isChallenge()).build();
                    optionFragment.setBasePerformFragment(this);
                    optionFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                    optionFragment.show(getChildFragmentManager(), "workout_options");
                }
            } else {
                WorkoutExercise workoutExercise = workout.findWorkoutExerciseExcludingGroups(exerciseIndex);
                // Whether the current workout exercise has supersets decides between the superset
                // sheet and the plain exercise sheet.
                if (workoutExercise.getSupersets() != null) {

                    WorkoutSupersetOptionsFragment optionFragment = WorkoutSupersetOptionsFragment_.builder().exercise(exercise).workout(workout).workoutExercise(workoutExercise).supersetIndex(0).showTitle(false).performWorkout(true).completedSetsIndex(performWorkoutManager.getCurrentSetIndex()).readOnly(true).build();
                    optionFragment.setBasePerformFragment(this);
                    optionFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                    optionFragment.show(getChildFragmentManager(), "workout_options");
                } else {
                    WorkoutExerciseOptionsFragment optionFragment = WorkoutExerciseOptionsFragment_.builder().exercise(exercise).workout(workout).workoutExercise(workoutExercise).showTitle(false).performWorkout(true).completedSetsIndex(performWorkoutManager.getCurrentSetIndex()).readOnly(true).isChallenge(activity.isChallenge()).build();
                    optionFragment.setBasePerformFragment(this);
                    optionFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                    optionFragment.show(getChildFragmentManager(), "workout_options");
                }
            }
        }
    }

    /**
     * Stores the calorie total on the workout before the host finishes, passing the manager's
     * current history.
     */
    public void finishFragment(boolean isWorkoutFinished, boolean isInterruptedWorkout, HashMap<Integer, Integer> history) {
        workout.setCalorieBurn(caloriesBurnedSoFar);
        activity.finishActivity(isWorkoutFinished, isInterruptedWorkout, performWorkoutManager.getHistory());
    }

    /**
     * Starts a swap through the host, which must implement WorkoutExerciseOptionActions. The
     * current workout exercise is the default target. During rest after the last set, the next one
     * is targeted instead when the host can supply its exercise. Nothing happens when there is no
     * target.
     */
    public void openSwapExercise() {
        WorkoutExercise startingMaterialWorkoutExercaise = performWorkoutManager.getWorkoutExercise();
        final WorkoutExercise startingMaterialWorkoutExercaise2 = workout.findWorkoutExerciseExcludingGroups(exerciseIndex + 1);

        if (performWorkoutManager.getSetState().equals(PerformWorkoutManager.SetState.SET_REST) && performWorkoutManager.isOnLastSet() && startingMaterialWorkoutExercaise2 != null && startingMaterialWorkoutExercaise2.getSupersets() == null) {
            Exercise exercise = activity.getExercise(exerciseIndex + 1);

            if (exercise != null) {
                startingMaterialWorkoutExercaise = startingMaterialWorkoutExercaise2;
            }
        }

        if (startingMaterialWorkoutExercaise != null) {
            ((WorkoutExerciseOptionActions) getActivity()).setTargetedWorkoutExercise(startingMaterialWorkoutExercaise);
            ((WorkoutExerciseOptionActions) getActivity()).selectExercise();
        }
    }

    /**
     * When the swapped slot is the current one, its progress is reset first; the sets are reloaded
     * in every case.
     */
    public void postSwapExercise(int slotID) {
        if (performWorkoutManager.getWorkoutExercise().getSlotID() == slotID) {
            resetCurrentSlot();
        }

        startReplacedSlot();
    }

    /**
     * Delegates to the manager, which owns the slot's progress.
     */
    private void resetCurrentSlot() {
        performWorkoutManager.resetCurrentSlot();
    }

    /**
     * Reloads from the host's sets, so the replaced exercise's sets take effect at the current set
     * index.
     */
    private void startReplacedSlot() {
        reloadContent(workout, ((PerformActivity) getActivity()).getExerciseSets());
    }

    /**
     * Removes a time and calorie amount from the totals and refreshes the readouts: subtracting 15
     * from 120 calories shows 105.
     */
    public void updateTotalTimeAndCalories(int time, int calories) {
        totalDuration -= time;
        caloriesBurnedSoFar -= calories;
        calories_burned.setText(String.valueOf(caloriesBurnedSoFar));

        if(calories_label != null) {
            if (caloriesBurnedSoFar > 1) {
                calories_label.setText(R.string.CF_CALORIES_LABEL);
            } else {
                calories_label.setText(R.string.CF_CALORIE_LABEL);
            }
        }

        updateActualProgress();
        updateProgressBar();
    }

    /**
     * Draws the landscape countdown overlay. During get-ready the top and bottom bars are hidden.
     * Otherwise next up shows the exercise name and the set's perform-mode tip, or no trainer box
     * when the tip is empty. The set-progress strip is hidden in every case.
     */
    private void updateCountDownUI() {
        player.showHideBlurEffect(true, false);
        player.showOrHideView(rest_label, false);
        ll_exercise_weight.setVisibility(View.GONE);
        ll_exercise_reps.setVisibility(View.GONE);

        this.exercise_perform_timer.setText("");
        player.showOrHideView(countdown, true);

        if(performWorkoutManager.isGetReady()) {
            topLayout.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
        } else {
            player.showOrHideView(rl_nextup, true);
            next_up_exercise.setText(exerciseName);
            final String toolTip = performWorkoutManager.getCurrentSet().getPerformModeText();
            if (toolTip != null && !toolTip.isEmpty()) {
                player.showOrHideView(ll_trainer_info, true);
                toolTipText.setText(toolTip);
            } else {
                ll_trainer_info.setVisibility(View.GONE);
            }
            // When the bars were hidden, the info panels are set INVISIBLE directly before the
            // bars return, so they do not show with them; otherwise the player hides them.
            if(topLayout.getVisibility() != View.VISIBLE) {
                exercise_and_set_info.setVisibility(View.INVISIBLE);
                rl_right.setVisibility(View.INVISIBLE);
                player.showOrHideView(topLayout, true);
                player.showOrHideView(bottom_layout, true);
            } else {
                player.showOrHideView(exercise_and_set_info, false);
                player.showOrHideView(rl_right, false);
            }
        }
        set_information_with_progress.setVisibility(View.GONE);
    }

    /**
     * Draws the landscape pause overlay with the blur's second flag set. The pause panel shows
     * except during get-ready, and the counters give way to exercise info.
     */
    private void updatePauseUI() {
        player.showHideBlurEffect(true, true);
        if(performWorkoutManager.isGetReady()) {
            ll_pause_mode.setVisibility(View.GONE);
        } else {
            ll_pause_mode.setVisibility(View.VISIBLE);
        }
        player.showOrHideView(ll_trainer_info, false);
        player.showOrHideView(rest_label, false);
        player.showOrHideView(countdown, false);
        player.showOrHideView(ll_exercise_counters, false);
        player.showOrHideView(set_information_with_progress, false);
        player.showOrHideView(rl_nextup, false);
        player.showOrHideView(exercise_and_set_info, true);
        player.showOrHideView(rl_right, true);
    }

    /**
     * Unilateral sets done once show a swap-side message over the blurred video with both bars
     * hidden.
     */
    private void showSwapSideView() {
        player.showHideBlurEffect(true, false);
        player.showOrHideView(countdown, true);
        countdown.setText(R.string.CF_SWAP_SIDE);
        player.showOrHideView(topLayout, false);
        player.showOrHideView(bottom_layout, false);
    }

    /**
     * Exposes the manager to option sheets and the host; it is null until renderContent has
     * created it.
     */
    public PerformWorkoutManager getPerformWorkoutManager() {
        return performWorkoutManager;
    }
}
