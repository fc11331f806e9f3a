/*
 * Loads the stored user metrics whose filter is active from the ORMLite database on a background
 * thread, moves section 10 to the front and puts a header row before them. It then lists them in a
 * RecyclerView on the UI thread. When nothing is left to show, a blank view says whether filters
 * hid every metric or no metrics exist, based on the total row count. Data reloads in setUp, on
 * every resume and after each successful UserMetricJobEvent, and events are received only between
 * onResume and onStop.
 */
package com.valravan.droiduk.profile.fragment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.profile.support.ProgressMetricAdapter;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.events.UserMetricJobEvent;
import com.valravan.droiduk.support.models.UserMetrics;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EFragment(R.layout.fragment_user_progress)
public class ProgressMetricFragment extends ToolbarBaseFragment {

    @ViewById(R.id.user_progress_view)
    RecyclerView userProgressView;

    @ViewById(R.id.progressBar)
    ProgressBar progressBarView;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricDao;

    ProgressMetricAdapter mAdapter;
    List<UserMetrics> mUserMetrics;
    /**
     * Total number of stored metrics regardless of filter, used only to choose the blank-view
     * message.
     */
    int mCount = 0;

    @AfterViews
    protected void setUp() {

        userProgressView.setLayoutManager(new LinearLayoutManager(getActivity()));
        userProgressView.setHasFixedSize(true);
        progressBarView.setVisibility(View.VISIBLE);
        processData();
    }

    /**
     * The serial key makes calls from setUp, onResume and the event handler queue on one
     * background thread and run one after another, never at the same time.
     */
    @Background(serial = "progress_metrics")
    public void processData() {

        try {

            mUserMetrics = userMetricDao.queryBuilder().where().eq("isFilterActive", true).query();
            mCount = userMetricDao.queryBuilder().query().size();

            if (mUserMetrics != null) {
                List<UserMetrics> lstProgressMetrics = new ArrayList<>();
                List<UserMetrics> lstResult = new ArrayList<>();

                /*
                Sorted by metric section 10 first
                 */
                for (int i = 0; i < mUserMetrics.size(); i++) {
                    // Stable partition: for example, sections 3, 10, 5, 10 become 10, 10, 3, 5,
                    // with each group keeping its query order.
                    if (mUserMetrics.get(i).getMetricSection() == 10) {
                        lstProgressMetrics.add(mUserMetrics.get(i));
                    } else {
                        lstResult.add(mUserMetrics.get(i));
                    }
                }

                mUserMetrics.clear();
                mUserMetrics.addAll(lstProgressMetrics);
                mUserMetrics.addAll(lstResult);
            }

            // A synthetic header row of type ProgressMetrics goes in at position 0 unless the
            // first row already has that type.
            if (mUserMetrics != null && mUserMetrics.size() > 0
                    && !mUserMetrics.get(0).getMetricType().equalsIgnoreCase("ProgressMetrics")) {

                //Init header row and add as first object
                UserMetrics returnObj = new UserMetrics();
                returnObj.setMetricTag("ProgressMetrics");
                returnObj.setMetricType("ProgressMetrics");
                returnObj.setMetricName(getResources().getString(R.string.progress_metric));
                mUserMetrics.add(0, returnObj);

            }

            setupData();

        } catch (Exception er) {
            // Any failure in the query or in building the header is only logged, and setupData is
            // not called for that run.
            er.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    /**
     * Skipped if the view was destroyed before this task runs, so no view is touched after
     * destruction.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void setupData() {
        progressBarView.setVisibility(View.GONE);
        if (mUserMetrics != null && mUserMetrics.size() > 0) {
            mAdapter = new ProgressMetricAdapter(getCoreActivity());
            mAdapter.setData(mUserMetrics);
            userProgressView.setAdapter(mAdapter);
            userProgressView.setVisibility(View.VISIBLE);
        } else {
            mAdapter = new ProgressMetricAdapter(getCoreActivity(), true);

            // A nonzero mCount with nothing to show means metrics exist but every one is filtered
            // out.
            if (mCount > 0) {
                mAdapter.setBlankViewText(getResources().getString(R.string.no_performance_metrics_after_filter));
            } else {
                mAdapter.setBlankViewText(getResources().getString(R.string.CF_ME_NO_ACTIVITY));
            }

            userProgressView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        processData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread; an event for a failed job leaves the list as it is.
     */
    public void onEventMainThread(UserMetricJobEvent userMetricJobEvent) {
        if (userMetricJobEvent != null) {
            if (userMetricJobEvent.isSuccess()) {
                processData();
            }
        }
    }
}
