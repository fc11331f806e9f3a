/*
 * Creates WorkoutDescriptionFragment instances that carry a Workout argument. It binds the
 * description title, description and tips text views once the layout exists, and supplies two
 * database instances. onCreate makes this fragment's notifier current, registers the fragment,
 * reads the workout and obtains both databases, all before the base onCreate runs. onViewCreated
 * fires the notifier, and onViewChanged looks up the text views in the root kept by onCreateView
 * and then runs setup.
 */
package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase_;
import com.valravan.droiduk.support.models.Workout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, fragment arguments and beans declared on
 * WorkoutDescriptionFragment. Create instances through builder() so that this subclass, not the
 * base class, is the one instantiated.
 */
public final class WorkoutDescriptionFragment_ extends WorkoutDescriptionFragment implements HasViews, OnViewChangedListener {

    public static final String WORKOUT_ARG = "workout";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first makes init_ register on it. Restoring the previous
        // notifier after the base onCreate keeps other components' registrations away from this
        // fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so all three text
        // fields are bound as null.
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
            contentView_ = inflater.inflate(R.layout.workout_description, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        description_title = null;
        description = null;
        workout_tips = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both database fields are filled before the base onCreate, so the base can already use
        // them there. getActivity() refers to the host because onCreate runs only after the
        // fragment is attached.
        workoutDB = ExerciseDatabase_.getInstance_(getActivity());
        db = SystemCodeDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated runs before the text views are bound.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        description_title = ((TextView) hasViews.internalFindViewById(R.id.description_title));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        // No listeners are attached here; this fragment only binds views.
        workout_tips = ((TextView) hasViews.internalFindViewById(R.id.workout_tips));
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(WORKOUT_ARG)) {
                // A stored null Workout still passes containsKey, so it replaces the field's
                // default with null.
                workout = ((Workout) args_.getSerializable(WORKOUT_ARG));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WorkoutDescriptionFragment> {

        @Override
        public WorkoutDescriptionFragment build() {
            WorkoutDescriptionFragment_ fragment_ = new WorkoutDescriptionFragment_();
            // The bundle filled by workout() becomes the arguments that are read during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ workout(Workout workout) {
            args.putSerializable(WorkoutDescriptionFragment_.WORKOUT_ARG, workout);
            return this;
        }
    }
}
