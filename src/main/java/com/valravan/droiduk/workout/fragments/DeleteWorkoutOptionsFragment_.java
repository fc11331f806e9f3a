/*
 * Creates DeleteWorkoutOptionsFragment instances that carry a Workout argument. Once the layout
 * exists, it binds the delete and cancel buttons to the base class delete and cancel methods.
 * onCreate makes this fragment's notifier current, registers the fragment and reads the workout
 * before the base onCreate runs. onViewCreated fires the notifier, and onViewChanged then looks up
 * the buttons in the root kept by onCreateView and runs setup.
 */
package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Workout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners and fragment arguments declared on
 * DeleteWorkoutOptionsFragment. Create instances through builder() so that this subclass, not the
 * base class, is the one instantiated.
 */
public final class DeleteWorkoutOptionsFragment_ extends DeleteWorkoutOptionsFragment implements HasViews, OnViewChangedListener {

    public static final String WORKOUT_ARG = "workout";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers through the current notifier, so this fragment's notifier has to be
        // installed first. The previous one returns after the base onCreate so that later
        // registrations do not reach this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, before onCreateView or after onDestroyView, the result is null.
        // onViewChanged then stores null buttons and attaches no listeners.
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
            contentView_ = inflater.inflate(R.layout.delete_workout_option_sheet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        delete = null;
        cancel_action = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the arguments here means workout is set before the base onCreate runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated runs before delete and cancel_action are bound.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        delete = ((Button) hasViews.internalFindViewById(R.id.delete));
        cancel_action = ((Button) hasViews.internalFindViewById(R.id.cancel_action));
        // Each listener calls back into the base class; a layout without a button simply leaves
        // that action without a handler.
        if (delete != null) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeleteWorkoutOptionsFragment_.this.delete();
                }
            });
        }
        if (cancel_action != null) {
            cancel_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeleteWorkoutOptionsFragment_.this.cancel();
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
            if (args_.containsKey(WORKOUT_ARG)) {
                // The serialized value is cast back to Workout. Example: builder().workout(null)
                // still stores the key, so the field becomes null rather than keeping its default.
                workout = ((Workout) args_.getSerializable(WORKOUT_ARG));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DeleteWorkoutOptionsFragment> {

        @Override
        public DeleteWorkoutOptionsFragment build() {
            DeleteWorkoutOptionsFragment_ fragment_ = new DeleteWorkoutOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ workout(Workout workout) {
            // putSerializable accepts only Serializable values, so Workout must be one. The same
            // WORKOUT_ARG key is what injectFragmentArguments_ looks up.
            args.putSerializable(DeleteWorkoutOptionsFragment_.WORKOUT_ARG, workout);
            return this;
        }
    }
}
