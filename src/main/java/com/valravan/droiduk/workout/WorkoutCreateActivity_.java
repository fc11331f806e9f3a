package com.valravan.droiduk.workout;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.EditText;
import com.valravan.droiduk.R;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners, beans and string resources declared on
 * WorkoutCreateActivity. Create instances through builder() so that this subclass, not the base
 * class, is the one instantiated.
 */
public final class WorkoutCreateActivity_ extends WorkoutCreateActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers this fragment with it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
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
            contentView_ = inflater.inflate(R.layout.workout_create, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        workoutTitle = null;
        workoutDescription = null;
        create_workout = null;
        text_input_layout_title = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = resources_.getString(R.string.CF_CREATE_WORKOUT);
        error_message = resources_.getString(R.string.WORKOUT_CREATE_TITLE_ERROR);
        database = WorkoutDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        workoutTitle = ((EditText) hasViews.internalFindViewById(R.id.workout_title));
        workoutDescription = ((EditText) hasViews.internalFindViewById(R.id.workout_description));
        create_workout = ((Button) hasViews.internalFindViewById(R.id.create_workout));
        text_input_layout_title = ((TextInputLayout) hasViews.internalFindViewById(R.id.text_input_layout_title));
        // createWorkout carries no id of its own; it handles the create_workout button.
        if (create_workout != null) {
            create_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutCreateActivity_.this.createWorkout();
                }
            });
        }
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WorkoutCreateActivity> {

        @Override
        public WorkoutCreateActivity build() {
            WorkoutCreateActivity_ fragment_ = new WorkoutCreateActivity_();
            // The builder's bundle becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
