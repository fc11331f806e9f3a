/*
 * Binds WorkoutExerciseOptionsFragment at runtime: copies arguments into fields, resolves
 * preferences and strings, finds views, attaches click handlers and then runs setup. onCreate
 * calls init_ while this instance's notifier is installed as the current one, so the listener
 * registration inside init_ lands on it. onViewCreated later fires that notifier, which calls
 * onViewChanged to look up views and wire handlers before setup. FragmentBuilder_ writes arguments
 * under the same key constants that injectFragmentArguments_ reads back, and onDestroyView drops
 * every view reference.
 */
package com.valravan.droiduk.workout.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutExerciseOptionsFragment_
        extends WorkoutExerciseOptionsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; if the two sides
     * disagree on a key, the field silently keeps its default.
     */
    public final static String WORKOUT_ARG = "workout";

    public final static String EXERCISE_TAG_ARG = "exerciseTag";

    public final static String WORKOUT_EXERCISE_ARG = "workoutExercise";

    public final static String EXERCISE_ARG = "exercise";

    public final static String COMPLETED_SETS_INDEX_ARG = "completedSetsIndex";

    public final static String HIDE_SETTINGS_ARG = "hideSettings";

    public final static String READ_ONLY_ARG = "readOnly";

    public final static String REPLACEABLE_ARG = "replaceable";

    public final static String SHOW_TITLE_ARG = "showTitle";

    public final static String START_WORKOUT_ARG = "startWorkout";

    public final static String PERFORM_WORKOUT_ARG = "performWorkout";

    public final static String PREVIOUS_ARG = "previous";

    public final static String IS_CHALLENGE_ARG = "isChallenge";

    /**
     * Root view from onCreateView; null before it and after onDestroyView, and
     * internalFindViewById returns null while it is null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The previous notifier is swapped back in afterwards, so registrations made by other code
     * after this call do not reach this fragment's notifier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so arguments, preferences and strings are already in
        // the fields when the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it supplies one; otherwise the sheet layout is inflated
        // with attachToRoot false, leaving the container to add it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.workout_exercise_share_sheet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The buttons are cleared so the old view tree is not held; onViewChanged finds fresh ones
        // the next time a view is created.
        super.onDestroyView();
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        watch_video = null;
        edit_settings = null;
        view_instructions = null;
        exercise_replace = null;
        exercise_remove = null;
        exercise_option_duplicate = null;
        fav_option_button = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here; during onCreate the fragment is attached.
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        // Registers with whichever notifier is current, which onCreate has set to this instance's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.add = resources_.getString(R.string.EXERCISE_LIST_ADD_FAVOURITES);
        this.remove = resources_.getString(R.string.EXERCISE_LIST_REMOVE_FAVOURITES);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Notifying after super.onViewCreated means the view tree passed in is in place before any
        // lookup.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id; each listener below is attached only
        // when its view was found.
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        watch_video = ((Button) hasViews.internalFindViewById(R.id.watch_video));
        edit_settings = ((Button) hasViews.internalFindViewById(R.id.edit_settings));
        view_instructions = ((Button) hasViews.internalFindViewById(R.id.view_instructions));
        exercise_replace = ((Button) hasViews.internalFindViewById(R.id.exercise_replace));
        exercise_remove = ((Button) hasViews.internalFindViewById(R.id.exercise_remove));
        exercise_option_duplicate = ((Button) hasViews.internalFindViewById(R.id.exercise_option_duplicate));
        fav_option_button = ((Button) hasViews.internalFindViewById(R.id.fav_option_button));
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        if (view_closeOptions != null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close control calls close(), while the overlay calls dismissMe().
                    WorkoutExerciseOptionsFragment_.this.close();
                }
            });
        }
        if (view_overlay != null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutExerciseOptionsFragment_.this.dismissMe();
                }
            });
        }
        if (fav_option_button != null) {
            fav_option_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutExerciseOptionsFragment_.this.toggleFavourite();
                }
            });
        }
        if (edit_settings != null) {
            edit_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutExerciseOptionsFragment_.this.settings();
                }
            });
        }
        if (exercise_replace != null) {
            exercise_replace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutExerciseOptionsFragment_.this.replaceExercise();
                }
            });
        }
        if (exercise_option_duplicate != null) {
            exercise_option_duplicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutExerciseOptionsFragment_.this.duplicateExercise();
                }
            });
        }
        if (exercise_remove != null) {
            exercise_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutExerciseOptionsFragment_.this.removeExercise();
                }
            });
        }
        if (watch_video != null) {
            watch_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutExerciseOptionsFragment_.this.watchVideo();
                }
            });
        }
        if (view_instructions != null) {
            view_instructions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutExerciseOptionsFragment_.this.loadSteps();
                }
            });
        }
        // setup is called last, after every field is bound and every handler attached, so its
        // visibility changes act on the found buttons.
        setup();
    }

    /**
     * A field is overwritten only when its key is present, so missing arguments keep their initial
     * values; without a completedSetsIndex entry it stays -1, and a null bundle leaves every field
     * at its default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
            if (args_.containsKey(WORKOUT_ARG)) {
                workout = ((Workout) args_.getSerializable(WORKOUT_ARG));
            }
            if (args_.containsKey(WORKOUT_EXERCISE_ARG)) {
                workoutExercise = ((WorkoutExercise) args_.getSerializable(WORKOUT_EXERCISE_ARG));
            }
            if (args_.containsKey(EXERCISE_ARG)) {
                exercise = ((Exercise) args_.getSerializable(EXERCISE_ARG));
            }
            if (args_.containsKey(REPLACEABLE_ARG)) {
                replaceable = args_.getBoolean(REPLACEABLE_ARG);
            }
            if (args_.containsKey(EXERCISE_TAG_ARG)) {
                exerciseTag = args_.getString(EXERCISE_TAG_ARG);
            }
            if (args_.containsKey(COMPLETED_SETS_INDEX_ARG)) {
                completedSetsIndex = args_.getInt(COMPLETED_SETS_INDEX_ARG);
            }
            if (args_.containsKey(READ_ONLY_ARG)) {
                readOnly = args_.getBoolean(READ_ONLY_ARG);
            }
            if (args_.containsKey(HIDE_SETTINGS_ARG)) {
                hideSettings = args_.getBoolean(HIDE_SETTINGS_ARG);
            }
            if (args_.containsKey(START_WORKOUT_ARG)) {
                startWorkout = args_.getBoolean(START_WORKOUT_ARG);
            }
            if (args_.containsKey(PERFORM_WORKOUT_ARG)) {
                performWorkout = args_.getBoolean(PERFORM_WORKOUT_ARG);
            }
            if (args_.containsKey(PREVIOUS_ARG)) {
                previous = args_.getBoolean(PREVIOUS_ARG);
            }
            if (args_.containsKey(IS_CHALLENGE_ARG)) {
                isChallenge = args_.getBoolean(IS_CHALLENGE_ARG);
            }
        }
    }

    /**
     * Chainable builder: each setter stores one argument in the inherited args bundle and returns
     * the builder.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, WorkoutExerciseOptionsFragment> {


        @Override
        public WorkoutExerciseOptionsFragment build() {
            // Always creates this binding subclass rather than the base class, so the annotated
            // fields get filled.
            WorkoutExerciseOptionsFragment_ fragment_ = new WorkoutExerciseOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

        public FragmentBuilder_ workout(Workout workout) {
            args.putSerializable(WORKOUT_ARG, workout);
            return this;
        }

        public FragmentBuilder_ workoutExercise(WorkoutExercise workoutExercise) {
            args.putSerializable(WORKOUT_EXERCISE_ARG, workoutExercise);
            return this;
        }

        public FragmentBuilder_ exercise(Exercise exercise) {
            args.putSerializable(EXERCISE_ARG, exercise);
            return this;
        }

        public FragmentBuilder_ replaceable(boolean replaceable) {
            args.putBoolean(REPLACEABLE_ARG, replaceable);
            return this;
        }

        public FragmentBuilder_ exerciseTag(String exerciseTag) {
            args.putString(EXERCISE_TAG_ARG, exerciseTag);
            return this;
        }

        public FragmentBuilder_ completedSetsIndex(int completedSetsIndex) {
            args.putInt(COMPLETED_SETS_INDEX_ARG, completedSetsIndex);
            return this;
        }

        public FragmentBuilder_ readOnly(boolean readOnly) {
            args.putBoolean(READ_ONLY_ARG, readOnly);
            return this;
        }

        public FragmentBuilder_ hideSettings(boolean hideSettings) {
            args.putBoolean(HIDE_SETTINGS_ARG, hideSettings);
            return this;
        }

        public FragmentBuilder_ startWorkout(boolean startWorkout) {
            args.putBoolean(START_WORKOUT_ARG, startWorkout);
            return this;
        }

        public FragmentBuilder_ performWorkout(boolean performWorkout) {
            args.putBoolean(PERFORM_WORKOUT_ARG, performWorkout);
            return this;
        }
        public FragmentBuilder_ previous(boolean previous) {
            args.putBoolean(PREVIOUS_ARG, previous);
            return this;
        }

        public FragmentBuilder_ isChallenge(boolean isChallenge) {
            args.putBoolean(IS_CHALLENGE_ARG, isChallenge);
            return this;
        }
    }

}
