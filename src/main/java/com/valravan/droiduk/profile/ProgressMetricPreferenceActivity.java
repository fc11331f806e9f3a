/*
 * Loads every stored user metric in the background, splits the rows into a standard group and a
 * performance group, and shows them in an expandable list on the main thread. When neither group
 * has rows it shows a no-data message instead. setUp starts the load once the views are bound;
 * processData fills mGroupList off the main thread and then calls setupData to hand it to the
 * adapter. While the screen is resumed it listens on the default EventBus for metric status
 * changes and writes each changed row back through the same DAO in the background.
 */
package com.valravan.droiduk.profile;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.profile.support.AdapterGroupModelProgressPreferences;
import com.valravan.droiduk.profile.support.ProgressMetricPreferenceAdapter;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.events.UpdateUserMetricStatusEvent;
import com.valravan.droiduk.support.models.UserMetrics;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EActivity(R.layout.progress_metric_preference_activity)
public class ProgressMetricPreferenceActivity extends BaseActionBarActivity {

    @ViewById(R.id.toolbar)
    public Toolbar toolbar;

    @ViewById(R.id.expandaleList)
    ExpandableListView expandaleList;

    @ViewById(R.id.noDataTextView)
    TextView noDataTextView;

    List<AdapterGroupModelProgressPreferences> mGroupList;
    ProgressMetricPreferenceAdapter mAdapter;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricDao;

    /**
     * A row whose metricSection equals this value goes to the standard group; every other value,
     * zero included, goes to the performance group.
     */
    public static final int STANDARD_METRIC = 10;

    @AfterViews
    public void setUp() {
        super.setUp(toolbar);

        menu_back_button.setVisibility(View.VISIBLE);

        setTitle(getResources().getString(R.string.CF_MANAGE_PROGRESS_METRICS));

        // Runs only after the toolbar and list fields are bound, since processData's chain ends in
        // setupData, which touches expandaleList and noDataTextView.
        processData();

    }

    @Click(R.id.menu_back_button)
    public void onBackClicked() {
        onBackPressed();
    }


    @Background
    public void processData() {
        try {

            // Rebuilt on each call so a reload never appends to groups from an earlier run; the
            // list is written here off the main thread and read in setupData on it.
            mGroupList = new ArrayList<>();

            List<UserMetrics> mUserMetrics = userMetricDao.queryBuilder().query();

            if (mUserMetrics != null) {

                List<UserMetrics> mChildListStdMerics = new ArrayList<>();
                List<UserMetrics> mChildListPerMerics = new ArrayList<>();

                for (int count = 0; count < mUserMetrics.size(); count++) {

                    // For rows with sections 10, 10 and 20, the standard group gets two children
                    // and the performance group one; each group is added below only when it has
                    // rows, so the list holds zero, one or two groups, standard first.
                    if (mUserMetrics.get(count).getMetricSection() == STANDARD_METRIC) {

                        mChildListStdMerics.add(mUserMetrics.get(count));

                    } else {

                        mChildListPerMerics.add(mUserMetrics.get(count));

                    }

                }

                if (mChildListStdMerics.size() > 0) {
                    mGroupList.add(new AdapterGroupModelProgressPreferences(getString(R.string.CF_MANAGE_PROGRESS_STANDARD_METRICS), mChildListStdMerics));
                }

                if (mChildListPerMerics.size() > 0) {
                    mGroupList.add(new AdapterGroupModelProgressPreferences(getString(R.string.CF_MANAGE_PROGRESS_PERFORMANCE_METRICS), mChildListPerMerics));
                }

            }

            // Reached only when nothing above throws; a failing query skips this call, leaving
            // both views as the layout declared them.
            setupData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @UiThread
    public void setupData() {

        // A null or empty group list, e.g. when no metric rows are stored, shows the no-data text
        // and hides the list.
        if (mGroupList != null && mGroupList.size() > 0) {
            mAdapter = new ProgressMetricPreferenceAdapter(ProgressMetricPreferenceActivity.this);
            mAdapter.setData(mGroupList);
            expandaleList.setAdapter(mAdapter);
            noDataTextView.setVisibility(View.GONE);
            expandaleList.setVisibility(View.VISIBLE);
        } else {
            noDataTextView.setVisibility(View.VISIBLE);
            expandaleList.setVisibility(View.GONE);
        }

        // Groups always stay expanded; a click only expands, never collapses
        expandaleList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                expandaleList.expandGroup(groupPosition);
                // Returning true consumes the click, so the list's own toggle handling never runs.
                return true;

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // The check guards against registering twice when onResume runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, and only between onResume and onPause; the database write is
     * then pushed to a background thread.
     */
    public void onEventMainThread(UpdateUserMetricStatusEvent event) {

        updateMetric(event.getUserMetrics());
    }

    @Background
    public void updateMetric(UserMetrics userMetrics) {
        try {
            // createOrUpdate inserts the row when its id is not yet stored and updates it
            // otherwise; a failure is only printed, and the list on screen is not reloaded in
            // either case.
            userMetricDao.createOrUpdate(userMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
