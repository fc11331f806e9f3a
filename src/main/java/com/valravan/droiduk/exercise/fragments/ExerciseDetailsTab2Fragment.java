/*
 * Shows, on the second exercise-details tab, the user's stored metrics for the exercise. setUp
 * prepares the list and shows the progress bar. processData then runs, on a background thread, a
 * query for UserMetrics rows whose metricRefTag equals the exercise tag. setupData, on the UI
 * thread, shows those rows through ProgressMetricAdapter, or shows a no-data message. mUserMetrics
 * carries the result from the background step to the UI step, and onResume repeats the whole
 * query.
 */
package com.valravan.droiduk.exercise.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.BaseFragment;
import com.valravan.droiduk.profile.support.ProgressMetricAdapter;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.UserMetrics;
import com.j256.ormlite.dao.Dao;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EFragment(R.layout.exercise_details_tab2_fragment_layout)
public class ExerciseDetailsTab2Fragment extends BaseFragment {

    @FragmentArg
    public Exercise exercise;

    @ViewById(R.id.user_progress_view)
    RecyclerView userProgressView;
    @ViewById(R.id.noDataTextView)
    TextView noDataTextView;
    @ViewById(R.id.progressBarView)
    ProgressBar progressBarView;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricDao;

    ProgressMetricAdapter mAdapter;

    List<UserMetrics> mUserMetrics;

    @AfterViews
    protected void setUp() {
        userProgressView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that changes to its items do not change its own size.
        userProgressView.setHasFixedSize(true);
        progressBarView.setVisibility(View.VISIBLE);
        processData();
    }

    /**
     * The serial key queues runs one at a time in order. Calls from setUp and from onResume
     * therefore never query at the same time.
     */
    @Background(serial = "exercise_metrics")
    public void processData() {
        try {
            mUserMetrics = userMetricDao.queryBuilder().where().eq("metricRefTag", exercise.getTag()).query();
            if (mUserMetrics != null && mUserMetrics.size()>0) {
                // When the first row's type is not "ProgressMetrics" (case-insensitive), a row
                // with tag and type "ProgressMetrics" and name "Progress Metrics" is inserted at
                // index 0. Each run queries a fresh list, so a list gets at most one such row.
                if (!mUserMetrics.get(0).getMetricType().equalsIgnoreCase(
                        "ProgressMetrics")) {
                    UserMetrics headerView = new UserMetrics();
                    headerView.setMetricTag("ProgressMetrics");
                    headerView.setMetricType("ProgressMetrics");
                    headerView.setMetricName("Progress Metrics");
                    mUserMetrics.add(0, headerView);
                }
            }
            // Runs even when the query returned no rows, so that the progress bar is hidden and
            // the no-data message shown.
            setupData();
        }catch(Exception er) {
            er.printStackTrace();
        }

    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void setupData(){
        progressBarView.setVisibility(View.GONE);
        if (mUserMetrics != null && mUserMetrics.size()>0){
            // A new adapter is built on each run, replacing any earlier one with the latest query
            // result.
            mAdapter = new ProgressMetricAdapter(getActivity());
            mAdapter.setData(mUserMetrics);
            userProgressView.setAdapter(mAdapter);
            userProgressView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
        }else{
            noDataTextView.setText(getResources().getString(R.string.CF_WORKOUT_NO_METRIC_DATA));
            userProgressView.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setTitle() {
        //do nothing

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the metrics each time the tab resumes. On first start this is a second query,
        // queued behind the one from setUp.
        processData();
    }
}
