package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, fragment arguments, beans and thread hops declared on
 * WorkoutSettingFragment. Create instances through builder() so that this subclass, not the base
 * class, is the one instantiated.
 */
public final class WorkoutSettingFragment_ extends WorkoutSettingFragment implements HasViews, OnViewChangedListener {

    public static final String WORKOUT_EXTRA_ARG = "workout";
    public static final String WORKOUT_ID_ARG = "workoutID";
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
            contentView_ = inflater.inflate(R.layout.fragment_workout_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        mRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        workoutDB = WorkoutDatabase_.getInstance_(getActivity());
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
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(WORKOUT_EXTRA_ARG)) {
                workoutExtra = ((Workout) args_.getSerializable(WORKOUT_EXTRA_ARG));
            }
            if (args_.containsKey(WORKOUT_ID_ARG)) {
                workoutID = args_.getInt(WORKOUT_ID_ARG);
            }
        }
    }

    @Override
    void loadContent() {
        // Returns at once and runs the base method on a background thread. Anything thrown goes to
        // the default uncaught handler rather than vanishing in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WorkoutSettingFragment_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshAdapter() {
        // Posts the base method to the main thread with no delay, so background code can call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSettingFragment_.super.refreshAdapter();
            }
        }, 0L);
    }

    @Override
    void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSettingFragment_.super.renderContent();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WorkoutSettingFragment> {

        @Override
        public WorkoutSettingFragment build() {
            WorkoutSettingFragment_ fragment_ = new WorkoutSettingFragment_();
            // The builder's bundle becomes the arguments read by injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ workoutExtra(Workout workoutExtra) {
            args.putSerializable(WorkoutSettingFragment_.WORKOUT_EXTRA_ARG, workoutExtra);
            return this;
        }

        public FragmentBuilder_ workoutID(int workoutID) {
            args.putInt(WorkoutSettingFragment_.WORKOUT_ID_ARG, workoutID);
            return this;
        }
    }
}
