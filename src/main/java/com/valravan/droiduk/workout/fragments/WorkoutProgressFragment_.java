/*
 * Subclass that wires WorkoutProgressFragment into the fragment lifecycle. onCreate reads the
 * arguments and obtains the utility, database beans and UserMetrics DAO. onCreateView inflates the
 * layout, and onViewCreated binds the two views and then calls setUp. setAdapter and refreshList
 * are sent to the main thread, and the database helper is released in onDestroy. FragmentBuilder_
 * packs the arguments under the same keys that injectFragmentArguments_ reads back.
 */
package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutProgressFragment_
        extends WorkoutProgressFragment
        implements HasViews, OnViewChangedListener {

    public final static String WORKOUT_ID_ARG = "workoutID";

    public final static String WORKOUT_EXTRA_ARG = "workout";

    private View contentView_;
    /**
     * Holds the listeners registered during init_, so that this fragment's own onViewChanged runs
     * once its views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    /**
     * The global notifier is swapped only while init_ runs, so that the
     * registerOnViewChangedListener call inside it lands on this fragment's notifier. The previous
     * notifier is then restored. init_ runs before super.onCreate, so arguments and beans are
     * ready first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private DatabaseHelper databaseHelper_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the parent returns no view. attachToRoot is false because
        // the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_workout_exercise_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the views here is why the parent checks metricView and progressBar for null.
        contentView_ = null;
        metricView = null;
        progressBar = null;
    }

    /**
     * OpenHelperManager.getHelper is paired with releaseHelper in onDestroy; each fragment
     * instance holds one use of the shared helper.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        WorkoutUtility = WorkoutUtility_.getInstance_(getActivity());
        workoutDB = WorkoutDatabase_.getInstance_(getActivity());
        db = ExerciseDatabase_.getInstance_(getActivity());
        databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            userMetricDao = databaseHelper_.getDao(UserMetrics.class);
        } catch (SQLException e) {
            Log.e("WorkoutProgressFragment", "Could not create DAO userMetricDao", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUp therefore runs every time a view is created, including when the fragment's view is
        // recreated, not just once per instance.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        metricView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        setUp();
    }

    /**
     * Only keys that are present overwrite the fields. For example,
     * builder().workoutExtra(w).build() leaves workoutID at -1, so setUp falls back to w.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(WORKOUT_ID_ARG)) {
                workoutID = args_.getInt(WORKOUT_ID_ARG);
            }
            if (args_.containsKey(WORKOUT_EXTRA_ARG)) {
                workoutExtra = ((Workout) args_.getSerializable(WORKOUT_EXTRA_ARG));
            }
        }
    }

    @Override
    protected void setAdapter() {
        // Hands the parent call to the main thread through UiThreadExecutor with zero delay, so
        // callers on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WorkoutProgressFragment_.super.setAdapter();
            }

        }, 0L);
    }

    @Override
    public void refreshList(final List<UserMetrics> userMetrics) {
        // The list is captured by the Runnable, so the caller's list must not be cleared before
        // the task runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WorkoutProgressFragment_.super.refreshList(userMetrics);
            }

        }, 0L);
    }

    @Override
    public void onDestroy() {
        // The helper is released before super.onDestroy, and the parent's onDestroy then
        // unregisters from EventBus.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, WorkoutProgressFragment> {


        @Override
        public WorkoutProgressFragment build() {
            // Builds the subclass, not the parent, so that injection and view binding take place.
            WorkoutProgressFragment_ fragment_ = new WorkoutProgressFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ workoutID(int workoutID) {
            args.putInt(WORKOUT_ID_ARG, workoutID);
            return this;
        }

        public FragmentBuilder_ workoutExtra(Workout workoutExtra) {
            args.putSerializable(WORKOUT_EXTRA_ARG, workoutExtra);
            return this;
        }

    }

}
