/*
 * Creates WorkoutGuideFragment instances that carry an int position argument. Once the layout
 * exists, it binds five guide views and sends taps on the exit and next views to onExitClick and
 * onNextClick. onCreate makes this fragment's notifier current, registers with it and reads the
 * position before the base onCreate runs. onViewCreated fires the notifier, which calls
 * onViewChanged to look up views in the root kept by onCreateView and then run init.
 */
package com.valravan.droiduk.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners and fragment arguments declared on
 * WorkoutGuideFragment. Create instances through builder() so that this subclass, not the base
 * class, is the one instantiated.
 */
public final class WorkoutGuideFragment_ extends WorkoutGuideFragment implements HasViews, OnViewChangedListener {

    public static final String POSITION_ARG = "position";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so that the registration lands on this fragment's
        // notifier. Restoring the previous notifier afterwards stops later registrations from
        // reaching this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made with no root view, before onCreateView or after onDestroyView, return null.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked; a layout view of another type only fails at the explicit cast in
        // onViewChanged.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base returns no view; the fragment manager
        // attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_workout_guide, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        pageNoWorkoutGuide = null;
        exitWorkoutGuide = null;
        nextWorkoutGuide = null;
        contentWorkoutGuide = null;
        imageViewGuide = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Because this runs before the base onCreate, position already holds the argument value
        // there.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated runs before the guide views are bound, so it cannot use them.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pageNoWorkoutGuide = ((TextView) hasViews.internalFindViewById(R.id.pageNoWorkoutGuide));
        exitWorkoutGuide = ((TextView) hasViews.internalFindViewById(R.id.exitWorkoutGuide));
        nextWorkoutGuide = ((TextView) hasViews.internalFindViewById(R.id.nextWorkoutGuide));
        contentWorkoutGuide = ((TextView) hasViews.internalFindViewById(R.id.contentWorkoutGuide));
        imageViewGuide = ((ImageView) hasViews.internalFindViewById(R.id.imageViewGuide));
        // Exit and next are both stored as fields and given listeners, while the page number,
        // content and image views are only bound. A missing view leaves its tap unhandled.
        if (exitWorkoutGuide != null) {
            exitWorkoutGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutGuideFragment_.this.onExitClick();
                }
            });
        }
        if (nextWorkoutGuide != null) {
            nextWorkoutGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutGuideFragment_.this.onNextClick();
                }
            });
        }
        // Called last, so init sees the bound views and their listeners.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(POSITION_ARG)) {
                // getInt is read only after containsKey succeeds, so a missing key leaves the
                // declared default instead of writing 0. Example: builder().position(2).build()
                // gives position 2, while builder().build() keeps the default.
                position = args_.getInt(POSITION_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WorkoutGuideFragment> {

        @Override
        public WorkoutGuideFragment build() {
            WorkoutGuideFragment_ fragment_ = new WorkoutGuideFragment_();
            // The bundle filled by position() becomes the arguments that injectFragmentArguments_
            // reads in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ position(int position) {
            args.putInt(WorkoutGuideFragment_.POSITION_ARG, position);
            return this;
        }
    }
}
