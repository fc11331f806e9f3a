/*
 * Builds ExerciseInfoFragment instances and fills in their arguments and views. The builder puts
 * the exercise and workout into the argument bundle as Serializable values. onCreate reads them
 * back into the base fields before the base onCreate runs. After the view is created,
 * onViewCreated triggers onViewChanged, which finds the pager and page indicator and then calls
 * setup. internalFindViewById searches only the view kept by onCreateView, so it returns nothing
 * outside the time between onCreateView and onDestroyView.
 */
package com.valravan.droiduk.exercise.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views and fragment arguments declared on ExerciseInfoFragment. Create
 * instances through builder() so that this subclass, not the base class, is the one instantiated.
 */
public final class ExerciseInfoFragment_ extends ExerciseInfoFragment implements HasViews, OnViewChangedListener {

    public static final String EXERCISE_ARG = "exercise";
    public static final String WORKOUT_ARG = "workout";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this fragment's own notifier is the one in use, so the listener that
        // init_ registers goes onto it. The previous notifier is put back once the base onCreate
        // has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base class already has exercise and workout read from
        // the arguments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // returns null instead of throwing.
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
            contentView_ = inflater.inflate(R.layout.detail_viewpager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        viewPager = null;
        titleIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on this fragment after the base onViewCreated, using the notifier
        // that was registered during onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpagerInfo));
        titleIndicator = ((SpaceCirclePageIndicator) hasViews.internalFindViewById(R.id.titles));
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(EXERCISE_ARG)) {
                // The cast throws ClassCastException if the key holds a Serializable of another
                // type.
                exercise = ((Exercise) args_.getSerializable(EXERCISE_ARG));
            }
            if (args_.containsKey(WORKOUT_ARG)) {
                workout = ((Workout) args_.getSerializable(WORKOUT_ARG));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ExerciseInfoFragment> {

        @Override
        public ExerciseInfoFragment build() {
            ExerciseInfoFragment_ fragment_ = new ExerciseInfoFragment_();
            // init_ reads this bundle back during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ exercise(Exercise exercise) {
            // A null exercise is still stored under the key, so injectFragmentArguments_ finds the
            // key and sets the field to null.
            args.putSerializable(ExerciseInfoFragment_.EXERCISE_ARG, exercise);
            return this;
        }

        public FragmentBuilder_ workout(Workout workout) {
            args.putSerializable(ExerciseInfoFragment_.WORKOUT_ARG, workout);
            return this;
        }
    }
}
