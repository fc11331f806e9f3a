/*
 * Connects a superset options sheet to its base fragment. The builder stores typed values in an
 * argument bundle under the key constants, and onCreate copies them back into the base-class
 * fields. While onCreate runs, this fragment's own notifier is temporarily made current so the
 * fragment registers with it for view callbacks. Once the content view exists, onViewCreated fires
 * onViewChanged, which looks up each widget by id, attaches click handlers that call the base
 * fragment's actions, then runs setup and setupSupersetOptions. onDestroyView clears the view
 * reference and every widget field, so lookups return null until a new view is created.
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

public final class WorkoutSupersetOptionsFragment_
    extends WorkoutSupersetOptionsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys under which the builder stores each argument and under which injectFragmentArguments_
     * reads it back; both sides use the same constant, so one key per value.
     */
    public final static String WORKOUT_ARG = "workout";
    public final static String WORKOUT_EXERCISE_ARG = "workoutExercise";
    public final static String EXERCISE_ARG = "exercise";
    public final static String REPLACEABLE_ARG = "replaceable";
    public final static String EXERCISE_TAG_ARG = "exerciseTag";
    public final static String COMPLETED_SETS_INDEX_ARG = "completedSetsIndex";
    public final static String READ_ONLY_ARG = "readOnly";
    public final static String HIDE_SETTINGS_ARG = "hideSettings";
    public final static String START_WORKOUT_ARG = "startWorkout";
    public final static String PERFORM_WORKOUT_ARG = "performWorkout";
    public final static String PREVIOUS_ARG = "previous";
    public final static String IS_CHALLENGE_ARG = "isChallenge";
    public final static String SHOW_TITLE_ARG = "showTitle";
    public final static String SUPERSET_INDEX_ARG = "supersetIndex";
    /**
     * Root view taken from onCreateView; it is null before that and after onDestroyView, and
     * internalFindViewById returns null while it is null.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance: it collects the listener registered during onCreate and
     * later delivers onViewChanged from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this fragment's notifier the current one so that registerOnViewChangedListener
        // inside init_ lands on it; the previous notifier is put back after super.onCreate, so
        // objects created later do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments, preferences and strings are injected before super.onCreate, so base-class
        // onCreate code already sees those field values.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup used by onViewChanged; the cast to T is unchecked, so a widget of the wrong type only
     * fails at the caller's explicit cast.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only if it returns null is
        // workout_exercise_share_sheet inflated, with attachToRoot false because the fragment
        // manager adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.workout_exercise_share_sheet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the base teardown, drops the root view and each widget field so the instance does
        // not keep the old view hierarchy alive while it outlives its view.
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
        exercise_duplicate = null;
    }

    /**
     * Runs during onCreate, when getActivity() is attached. It builds the preferences wrapper,
     * registers for view callbacks, loads the add/remove favourites strings and then copies the
     * arguments into fields.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        preferences = new ValraVanPreferences_(this.getActivity());
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        add = resources_.getString(R.string.EXERCISE_LIST_ADD_FAVOURITES);
        remove = resources_.getString(R.string.EXERCISE_LIST_REMOVE_FAVOURITES);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after super.onViewCreated, so the base class's own view
        // handling runs before the widget lookups and click bindings.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting point for creating the fragment with arguments: builder().supersetIndex(2).build()
     * yields a fragment whose supersetIndex field becomes 2 during onCreate.
     */
    public static WorkoutSupersetOptionsFragment_.FragmentBuilder_ builder() {
        return new WorkoutSupersetOptionsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup may return null if the layout lacks that id; fields are assigned regardless,
        // but click handlers are attached only to views that were found.
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        watch_video = ((Button) hasViews.internalFindViewById(R.id.watch_video));
        edit_settings = ((Button) hasViews.internalFindViewById(R.id.edit_settings));
        view_instructions = ((Button) hasViews.internalFindViewById(R.id.view_instructions));
        exercise_replace = ((Button) hasViews.internalFindViewById(R.id.exercise_replace));
        exercise_remove = ((Button) hasViews.internalFindViewById(R.id.exercise_remove));
        exercise_option_duplicate = ((Button) hasViews.internalFindViewById(R.id.exercise_option_duplicate));
        fav_option_button = ((Button) hasViews.internalFindViewById(R.id.fav_option_button));
        // closeOptions and overlay are kept only as locals because all they need is a click
        // handler: close for the first, dismissMe for the second.
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutSupersetOptionsFragment_.this.close();
                }
            });
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutSupersetOptionsFragment_.this.dismissMe();
                }
            });
        }
        if (fav_option_button!= null) {
            fav_option_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutSupersetOptionsFragment_.this.toggleFavourite();
                }
            });
        }
        if (edit_settings!= null) {
            edit_settings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutSupersetOptionsFragment_.this.settings();
                }
            });
        }
        if (exercise_replace!= null) {
            exercise_replace.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutSupersetOptionsFragment_.this.replaceExercise();
                }
            });
        }
        if (exercise_option_duplicate!= null) {
            exercise_option_duplicate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutSupersetOptionsFragment_.this.duplicateExercise();
                }
            });
        }
        if (exercise_remove!= null) {
            exercise_remove.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutSupersetOptionsFragment_.this.removeExercise();
                }
            });
        }
        if (watch_video!= null) {
            watch_video.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutSupersetOptionsFragment_.this.watchVideo();
                }
            });
        }
        if (view_instructions!= null) {
            view_instructions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkoutSupersetOptionsFragment_.this.loadSteps();
                }
            });
        }
        // exercise_duplicate becomes a second reference to the same button as
        // exercise_option_duplicate, or null when that button was not found.
        this.exercise_duplicate = exercise_option_duplicate;
        // setup and setupSupersetOptions run last, after every widget field and click handler is
        // in place, so they can read and change those widgets.
        setup();
        setupSupersetOptions();
    }

    /**
     * Copies only the keys that are present. A missing key leaves its field at the base-class
     * value rather than resetting it to false, 0 or null, and with no arguments at all every field
     * is left untouched.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args.getBoolean(SHOW_TITLE_ARG);
            }
            if (args.containsKey(WORKOUT_ARG)) {
                // Serializable values are cast back to their model type; a value of another type
                // stored under this key throws ClassCastException here.
                workout = ((Workout) args.getSerializable(WORKOUT_ARG));
            }
            if (args.containsKey(WORKOUT_EXERCISE_ARG)) {
                workoutExercise = ((WorkoutExercise) args.getSerializable(WORKOUT_EXERCISE_ARG));
            }
            if (args.containsKey(EXERCISE_ARG)) {
                exercise = ((Exercise) args.getSerializable(EXERCISE_ARG));
            }
            if (args.containsKey(REPLACEABLE_ARG)) {
                replaceable = args.getBoolean(REPLACEABLE_ARG);
            }
            if (args.containsKey(EXERCISE_TAG_ARG)) {
                // A missing tag and a tag stored as null differ: only the first keeps the field's
                // existing value, the second sets it to null.
                exerciseTag = args.getString(EXERCISE_TAG_ARG);
            }
            if (args.containsKey(COMPLETED_SETS_INDEX_ARG)) {
                completedSetsIndex = args.getInt(COMPLETED_SETS_INDEX_ARG);
            }
            if (args.containsKey(READ_ONLY_ARG)) {
                readOnly = args.getBoolean(READ_ONLY_ARG);
            }
            if (args.containsKey(HIDE_SETTINGS_ARG)) {
                hideSettings = args.getBoolean(HIDE_SETTINGS_ARG);
            }
            if (args.containsKey(START_WORKOUT_ARG)) {
                startWorkout = args.getBoolean(START_WORKOUT_ARG);
            }
            if (args.containsKey(PERFORM_WORKOUT_ARG)) {
                performWorkout = args.getBoolean(PERFORM_WORKOUT_ARG);
            }
            if (args.containsKey(PREVIOUS_ARG)) {
                previous = args.getBoolean(PREVIOUS_ARG);
            }
            if (args.containsKey(IS_CHALLENGE_ARG)) {
                isChallenge = args.getBoolean(IS_CHALLENGE_ARG);
            }
            if (args.containsKey(SUPERSET_INDEX_ARG)) {
                supersetIndex = args.getInt(SUPERSET_INDEX_ARG);
            }
        }
    }

    /**
     * Collects values in the inherited args bundle; each setter overwrites any earlier value for
     * its key and returns the builder so calls can be chained.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<WorkoutSupersetOptionsFragment_.FragmentBuilder_, WorkoutSupersetOptionsFragment>
    {


        @Override
        public WorkoutSupersetOptionsFragment build() {
            // Always instantiates this subclass, although the declared return type is the base
            // fragment, so the fragment returned here is the one that injects arguments and binds
            // views.
            WorkoutSupersetOptionsFragment_ fragment_ = new WorkoutSupersetOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ workout(Workout workout) {
            args.putSerializable(WORKOUT_ARG, workout);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ workoutExercise(WorkoutExercise workoutExercise) {
            args.putSerializable(WORKOUT_EXERCISE_ARG, workoutExercise);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ exercise(Exercise exercise) {
            args.putSerializable(EXERCISE_ARG, exercise);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ replaceable(boolean replaceable) {
            args.putBoolean(REPLACEABLE_ARG, replaceable);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ exerciseTag(String exerciseTag) {
            args.putString(EXERCISE_TAG_ARG, exerciseTag);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ completedSetsIndex(int completedSetsIndex) {
            args.putInt(COMPLETED_SETS_INDEX_ARG, completedSetsIndex);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ readOnly(boolean readOnly) {
            args.putBoolean(READ_ONLY_ARG, readOnly);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ hideSettings(boolean hideSettings) {
            args.putBoolean(HIDE_SETTINGS_ARG, hideSettings);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ startWorkout(boolean startWorkout) {
            args.putBoolean(START_WORKOUT_ARG, startWorkout);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ performWorkout(boolean performWorkout) {
            args.putBoolean(PERFORM_WORKOUT_ARG, performWorkout);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ previous(boolean previous) {
            args.putBoolean(PREVIOUS_ARG, previous);
            return this;
        }

        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ isChallenge(boolean isChallenge) {
            args.putBoolean(IS_CHALLENGE_ARG, isChallenge);
            return this;
        }

        /**
         * Stored as an int and read back with getInt; if this setter is never called,
         * supersetIndex keeps its base-class value.
         */
        public WorkoutSupersetOptionsFragment_.FragmentBuilder_ supersetIndex(int supersetIndex) {
            args.putInt(SUPERSET_INDEX_ARG, supersetIndex);
            return this;
        }

    }

}
