/*
 * Shows progress metrics for one workout in a RecyclerView. setUp resolves the workout, first by
 * id from the database and then from the serialized argument, and asks WorkoutUtility to generate
 * its metrics. The metric tags come back as a WorkoutMetricGenerationEvent, which queries the
 * UserMetrics table and either builds a new adapter or hands the rows to refreshList. The
 * isRefresh flag set by updateData is what decides between those two paths. The spinner is shown
 * when work starts and hidden on each path that ends it; it can also be toggled by
 * MetricLoadEvent.
 */
package com.valravan.droiduk.workout.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.events.MetricLoadEvent;
import com.valravan.droiduk.support.events.UserMetricUpdateEvent;
import com.valravan.droiduk.support.events.WorkoutMetricGenerationEvent;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutProgressAdapter;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EFragment(R.layout.fragment_workout_exercise_list)
public class WorkoutProgressFragment extends ToolbarBaseFragment {

    /**
     * Assigned in the subclass's init_ through WorkoutUtility_.getInstance_, so it is not ready
     * before onCreate.
     */
    @Bean
    WorkoutUtility WorkoutUtility;

    @Bean(value = ExerciseDatabase.class)
    ExerciseDatabaseInterface db;

    @Bean(value = WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDB;

    @ViewById(R.id.recyclerview)
    RecyclerView metricView;

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * -1 means no id was passed, and setUp then takes the workout argument.
     */
    @FragmentArg("workoutID")
    int workoutID = -1;

    /**
     * Used only when workoutID is absent or the database returns no row for it.
     */
    @FragmentArg("workout")
    Workout workoutExtra;

    /**
     * Filled in the subclass from DatabaseHelper; if the DAO cannot be created, the error is
     * logged and the field stays null.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricDao;

    WorkoutProgressAdapter mAdapter;

    /**
     * Set to true by updateData and cleared at the end of refreshList, so only the first metric
     * result after an update takes the refresh path.
     */
    private boolean isRefresh;

    private Workout workout;

    /**
     * A list copy of metricSet, built on each generation event and passed as the value list of the
     * SQL IN clause.
     */
    List<String> metricTagList;
    Set<String> metricSet;

    /**
     * Runs after the subclass binds metricView and progressBar. The isRegistered guard is needed
     * because onResume performs the same registration, and EventBus rejects a subscriber that
     * registers twice.
     */
    @AfterViews
    protected void setUp() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        metricView.setLayoutManager(new LinearLayoutManager(getActivity()));
        metricView.setHasFixedSize(true);
        // The id takes priority over the serialized argument. For example, workoutID 5 loads row
        // 5, and the argument is used only if that lookup returns null.
        if (workoutID > -1) {
            workout = workoutDB.get(workoutID);
        }
        if (workout == null) {
            if (workoutExtra != null) {
                workout = workoutExtra;
            } else {
                getActivity().finish();
            }
        }

        getMetricTag();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("on resume", WorkoutProgressFragment.class.getSimpleName());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns nothing itself; the tags for this workout reach the fragment through
     * onEvent(WorkoutMetricGenerationEvent).
     */
    protected void getMetricTag() {
        showLoading();
        WorkoutUtility.generateWorkoutMetrics(getActivity(), workout);
    }

    /**
     * metricName is not read. The list is sorted before display, so the adapter always receives
     * rows in descending metric-type order.
     */
    public void getMetricData(List<String> metricName, List<UserMetrics> userMetrics) {
        showLoading();
        try {
            // Sorts the caller's list in place instead of a copy.
            Collections.sort(userMetrics, new NameComparator());
            if (isRefresh) {
                refreshList(userMetrics);
            } else {
                mAdapter = new WorkoutProgressAdapter(getActivity(), false);
                mAdapter.setData(userMetrics);
                metricView.setAdapter(mAdapter);
                hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Example: metric types "a", "c", "b" come out as "c", "b", "a". Because the class is not
     * static, each instance holds a reference to the fragment.
     */
    public class NameComparator implements Comparator<UserMetrics> {
        @Override
        public int compare(final UserMetrics m1, final UserMetrics m2) {
            // Results in descending order of metric types.
            // Metric types are expected to be non-null.
            final String name1 = m1.getMetricType();
            final String name2 = m2.getMetricType();
            return name2.compareTo(name1);
        }
    }

    /**
     * A plain onEvent method is delivered by EventBus on the posting thread, so this database
     * query runs on whichever thread posted the event, not necessarily the main thread.
     */
    public void onEvent(WorkoutMetricGenerationEvent event) {
        metricTagList = new ArrayList<>();
        metricSet = event.getMetricSet();
        metricTagList.addAll(metricSet);
        List<UserMetrics> userMetrics = new ArrayList<>();

        try {
            // Selects every stored metric whose metricTag is one of the generated tags. On
            // SQLException the trace is printed and the empty list falls through to the
            // empty-adapter branch.
            userMetrics = userMetricDao.queryBuilder().
                    where().in("metricTag", metricTagList).
                    query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // If nothing is returned , set Empty adapter
        if (userMetrics.size() == 0) {
            hideLoading();
            // true is passed exactly when there are no rows, here and in refreshList, which
            // produces the empty-state adapter.
            mAdapter = new WorkoutProgressAdapter(getActivity(), true);
            setAdapter();
            // During a refresh, refreshList is still called with the empty list so that it clears
            // isRefresh; otherwise the next result would also be treated as a refresh.
            if (isRefresh) {
                refreshList(userMetrics);
            }
        } else
            getMetricData(metricTagList, userMetrics);
    }

    /**
     * Replaces the adapter with the supplied rows as they come. Unlike getMetricData, no sort is
     * applied.
     */
    public void onEventMainThread(UserMetricUpdateEvent event) {
        refreshList(event.getUserMetrics());
    }

    public void onEventMainThread(MetricLoadEvent event) {
        if (event.isShouldShow())
            showLoading();
        else
            hideLoading();
    }

    /**
     * Registration lasts until destroy, not pause, so events posted while the fragment is in the
     * background are still delivered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The null checks matter because the subclass clears metricView in onDestroyView, and a posted
     * call can run after that.
     */
    @UiThread
    protected void setAdapter() {
        if (metricView != null && mAdapter != null) {
            metricView.setAdapter(mAdapter);
        }
    }

    /**
     * Always builds a fresh adapter. A non-empty list goes through refreshData, while an empty one
     * gives the empty-state adapter.
     */
    @UiThread
    public void refreshList(List<UserMetrics> userMetrics) {
        showLoading();
        if (userMetrics.size() > 0) {
            mAdapter = new WorkoutProgressAdapter(getActivity(), false);
            mAdapter.refreshData(userMetrics);
            metricView.setAdapter(mAdapter);
        } else {
            mAdapter = new WorkoutProgressAdapter(getActivity(), true);
            metricView.setAdapter(mAdapter);
        }
        // Resetting here sends the next generation result back to the initial setData path.
        isRefresh = false;
        hideLoading();
    }

    /**
     * The flag is set after the generation request, and getMetricData or onEvent reads it when the
     * result event arrives.
     */
    public void updateData(Workout workoutExtra) {
        workout = workoutExtra;
        showLoading();
        WorkoutUtility.generateWorkoutMetrics(getActivity(), workout);
        isRefresh = true;
    }

    /**
     * progressBar is null between onDestroyView and the next view creation, and events can still
     * call this during that time.
     */
    public void showLoading() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

}
