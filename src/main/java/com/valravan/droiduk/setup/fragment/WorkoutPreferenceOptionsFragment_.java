/*
 * Completes a fragment that shows a list and a description. In onCreate it reads a
 * WorkoutListPreference and an index position from the arguments and gets the
 * WorkoutPreferenceListAdapter_ bean. Once the view exists, it binds the list and the description
 * views, then calls setup(). No click listeners are attached here. onDestroyView clears the view
 * references; the adapter field is kept.
 */
package com.valravan.droiduk.setup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.workout.support.WorkoutListPreference;
import com.valravan.droiduk.workout.support.WorkoutPreferenceListAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, fragment arguments and beans declared on
 * WorkoutPreferenceOptionsFragment. Create instances through builder() so that this subclass, not
 * the base class, is the one instantiated.
 */
public final class WorkoutPreferenceOptionsFragment_ extends WorkoutPreferenceOptionsFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys matched with the builder setters workoutListPreference and indexPosition; a
     * mismatch leaves the field default in place.
     */
    public static final String WORKOUT_LIST_PREFERENCE_ARG = "workoutListPreference";
    public static final String INDEX_POSITION_ARG = "indexPosition";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate sees the arguments and the adapter.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null while no view exists; onViewChanged then stores null in listView and desc.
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
            contentView_ = inflater.inflate(R.layout.fragment_workout_preference_options, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        listView = null;
        desc = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The adapter is obtained in onCreate, before any view exists, and survives view
        // destruction because onDestroyView does not clear it.
        listAdapter = WorkoutPreferenceListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base onViewCreated, so views are bound again for each new
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view of another class under these ids throws ClassCastException here.
        listView = ((ListView) hasViews.internalFindViewById(R.id.list));
        desc = ((TextView) hasViews.internalFindViewById(R.id.desc));
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(WORKOUT_LIST_PREFERENCE_ARG)) {
                // A key stored with a null value still passes containsKey, so the field becomes
                // null rather than keeping its default; a value of another Serializable class
                // throws ClassCastException.
                workoutListPreference = ((WorkoutListPreference) args_.getSerializable(WORKOUT_LIST_PREFERENCE_ARG));
            }
            if (args_.containsKey(INDEX_POSITION_ARG)) {
                // Example: builder().indexPosition(3) makes this read 3; without the key,
                // indexPosition keeps its field default.
                indexPosition = args_.getInt(INDEX_POSITION_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WorkoutPreferenceOptionsFragment> {

        @Override
        public WorkoutPreferenceOptionsFragment build() {
            // Instantiates the subclass so the wiring runs; args become the fragment arguments.
            WorkoutPreferenceOptionsFragment_ fragment_ = new WorkoutPreferenceOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The object is stored in the Bundle as a Serializable.
         */
        public FragmentBuilder_ workoutListPreference(WorkoutListPreference workoutListPreference) {
            args.putSerializable(WorkoutPreferenceOptionsFragment_.WORKOUT_LIST_PREFERENCE_ARG, workoutListPreference);
            return this;
        }

        public FragmentBuilder_ indexPosition(int indexPosition) {
            args.putInt(WorkoutPreferenceOptionsFragment_.INDEX_POSITION_ARG, indexPosition);
            return this;
        }
    }
}
