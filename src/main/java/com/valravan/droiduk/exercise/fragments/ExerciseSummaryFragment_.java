/*
 * Builds and wires the exercise summary fragment. The nested builder stores an exercise, a workout
 * and a perform-workout flag as arguments, which onCreate copies into fields before the base class
 * runs. onCreate also fetches the result database and user data bean and registers the fragment
 * with its own notifier. When the view is created, onViewChanged binds the summary_image and
 * play_control buttons, routes their clicks to showOptions and watchVideo, and then calls setup.
 */
package com.valravan.droiduk.exercise.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners, fragment arguments and beans declared on
 * ExerciseSummaryFragment. Create instances through builder() so that this subclass, not the base
 * class, is the one instantiated.
 */
public final class ExerciseSummaryFragment_ extends ExerciseSummaryFragment implements HasViews, OnViewChangedListener {

    /**
     * The builder setters and injectFragmentArguments_ must use these same keys. A mismatch
     * silently leaves that field at its default.
     */
    public static final String EXERCISE_ARG = "exercise";
    public static final String WORKOUT_ARG = "workout";
    public static final String PERFORM_WORKOUT_ARG = "performWorkout";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier current is what lets the registration in init_ reach it.
        // The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens first, so the base onCreate can already read exercise, workout,
        // performWorkout, db and userDataBean.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This returns null before onCreateView or after onDestroyView, so onViewChanged only
        // binds views while a root exists.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base returns no view; the fragment manager
        // attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.exercise_contents_summary, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        image = null;
        play_control = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() is used here, so the fragment has to be attached when onCreate runs.
        db = ExerciseResultDatabase_.getInstance_(getActivity());
        userDataBean = UserDataBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged on the listener registered in init_, after the base
        // onViewCreated has completed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the layout holds a different view type under that
        // id. A missing id yields null.
        image = ((ImageButton) hasViews.internalFindViewById(R.id.summary_image));
        play_control = ((ImageButton) hasViews.internalFindViewById(R.id.play_control));
        // A listener is attached only to a button that was found, so a layout without one simply
        // lacks that click action.
        if (image != null) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click runs the base class's showOptions on this same fragment instance.
                    ExerciseSummaryFragment_.this.showOptions();
                }
            });
        }
        if (play_control != null) {
            play_control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The play control's click runs the base class's watchVideo.
                    ExerciseSummaryFragment_.this.watchVideo();
                }
            });
        }
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(EXERCISE_ARG)) {
                // A key present with a null value overwrites the field with null.
                exercise = ((Exercise) args_.getSerializable(EXERCISE_ARG));
            }
            if (args_.containsKey(WORKOUT_ARG)) {
                workout = ((Workout) args_.getSerializable(WORKOUT_ARG));
            }
            if (args_.containsKey(PERFORM_WORKOUT_ARG)) {
                performWorkout = args_.getBoolean(PERFORM_WORKOUT_ARG);
            }
        }
    }

    /**
     * The setters chain into the inherited args bundle. For example,
     * builder().performWorkout(true).build() sets only performWorkout, while exercise and workout
     * keep their defaults because their keys are absent.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ExerciseSummaryFragment> {

        @Override
        public ExerciseSummaryFragment build() {
            // Creating the subclass here ensures the injection and view wiring run for the
            // returned base-typed fragment.
            ExerciseSummaryFragment_ fragment_ = new ExerciseSummaryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ exercise(Exercise exercise) {
            args.putSerializable(ExerciseSummaryFragment_.EXERCISE_ARG, exercise);
            return this;
        }

        public FragmentBuilder_ workout(Workout workout) {
            args.putSerializable(ExerciseSummaryFragment_.WORKOUT_ARG, workout);
            return this;
        }

        public FragmentBuilder_ performWorkout(boolean performWorkout) {
            args.putBoolean(ExerciseSummaryFragment_.PERFORM_WORKOUT_ARG, performWorkout);
            return this;
        }
    }
}
