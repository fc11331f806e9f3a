/*
 * Shows the metrics that belong to one premium plan and keeps them up to date. After the views are
 * bound, setUp starts loadContent on a background thread. loadContent reads the plan, builds the
 * adapter on the UI thread and queues a PlanMetricJob for the plan's tag. Each list build runs
 * inflateData in the background and fills the shared finalItemList. It adds the plan's generated
 * metrics, then one stored BodyWeight metric, then, when a job response is given, its workout-time
 * entries and master metrics. setDataInAdapter then hands the list to the adapter on the UI
 * thread. Job results come back as bus events filtered by the "planmetric" source.
 */
package com.valravan.droiduk.plan.fragments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.metric.MetricGraphActivity_;
import com.valravan.droiduk.plan.PlanDetailsActivity;
import com.valravan.droiduk.plan.support.PlanMetricRecyclerAdapter;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.UserMetricJobEvent;
import com.valravan.droiduk.support.jobs.PlanMetricJob;
import com.valravan.droiduk.support.models.PlanMetricResponse;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.views.NoResultView;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EFragment(R.layout.fragment_metric_plan)
public class PlanMetricFragment extends EventToolbarBaseFragment {
    /**
     * Request code that onActivityResult uses to recognise a return from the metric graph screen.
     */
    private static final int METRIC_GRAPH = 2;
    @ViewById
    RecyclerView list;
    @ViewById(R.id.progressBar)
    protected View progressBar;
    @ViewById(R.id.no_results)
    protected NoResultView noResults;
    @ViewById(R.id.retry)
    Button retry;
    @ViewById(R.id.retryMessage)
    TextView retryMessage;
    /**
     * Created again on each setUpData call, so a retry replaces the adapter and its click
     * listener.
     */
    PlanMetricRecyclerAdapter listAdapter;
    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface planDatabase;
    @FragmentArg
    int premiumPlanID;
    PremiumPlan premiumPlan;
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricDao;
    /**
     * Rows the adapter shows, in display order. The click listener indexes it by row position, so
     * it must match what the adapter was given.
     */
    private ArrayList<Object> finalItemList;
    /**
     * Master metrics from the latest accepted job response. inflateData appends them only when it
     * is passed a response.
     */
    private ArrayList<UserMetrics> itemList;


    @AfterInject
    protected void init() {

    }

    @AfterViews
    protected void setUp() {
        // Nothing hides the progress bar until a "planmetric" update or cancel event arrives.
        showProgress();
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setHasFixedSize(true);
        // Both lists are replaced here, so any rows from an earlier view are dropped.
        finalItemList = new ArrayList<>();
        itemList = new ArrayList<>();
        loadContent();
    }


    @UiThread
    protected void setUpData() {

        if (getActivity() == null) {
            return;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row view is turned into its layout position, which is then used as an
                // index into finalItemList.
                int itemPosition = list.getChildLayoutPosition(view);
                try {
                    Object item = finalItemList.get(itemPosition);
                    if (item instanceof UserMetrics) {
                        UserMetrics metric = (UserMetrics) item;
                        // Only metrics with a category open the graph; a tap on any other row does
                        // nothing.
                        if (metric.getMetricCategory() != null) {
                            Intent intent = MetricGraphActivity_
                                    .intent(getActivity())
                                    .metriType(metric.getMetricType())
                                    .metricTag(metric.getMetricTag())
                                    .mTitle(metric.getMetricName())
                                    .get();
                            // Started for a result so that onActivityResult can ask the plan
                            // details screen to refresh.
                            startActivityForResult(intent, METRIC_GRAPH);
                        }
                    }
                } catch (Exception e) {

                }

            }
        };

        listAdapter = new PlanMetricRecyclerAdapter(getActivity(), clickListener);


        list.setAdapter(listAdapter);

        // The first build passes no response, so it shows only the generated plan metrics and the
        // stored BodyWeight entry.
        inflateData(null);

    }

    @Background
    protected void loadContent() {
        // Runs on a background thread because it reads the plan database by the fragment argument.
        premiumPlan = planDatabase.get(premiumPlanID);
        setUpData();

        // The remote job is queued only when the plan and its tag exist. Its result arrives later
        // through onEventMainThread(ListUpdatedEvent).
        if (premiumPlan != null && premiumPlan.getTag() != null)
            ValraVanApplication.getInstance().getJobManager().addJobInBackground(
                    new PlanMetricJob(premiumPlan.getTag()));
    }

    /**
     * Other list updates are ignored unless their source is "planmetric". The progress bar is
     * hidden even when the response is empty.
     */
    public void onEventMainThread(ListUpdatedEvent event) {
        if (event.getSource() != null && event.getSource().equals("planmetric")) {
            PlanMetricResponse response = null;
            hideProgress(false);
            if (event.getData() != null) {
                response = (PlanMetricResponse) event.getData();
            }

            // The response is accepted when at least one of its two lists has entries. For
            // example, an empty master list and two workout-time entries still cause a rebuild.
            if (response != null && ((response.getUserMasterMetric() != null && response.getUserMasterMetric().size() > 0) || (response.getUserMasterMetricWorkoutTime() != null && response.getUserMasterMetricWorkoutTime().size() > 0))) {
                itemList = response.getUserMasterMetric();
                inflateData(response);
                retryMessage.setVisibility(View.GONE);
            }

        }
    }

    @Background
    public void inflateData(PlanMetricResponse response) {

        // Each build starts again from the plan's own generated metrics, so earlier response rows
        // are not kept.
        List<UserMetrics> userMetricsList = premiumPlan.generatePlanMetrics(getActivity());

        finalItemList.clear();
        finalItemList.addAll(userMetricsList);


        try {
            // Looks up stored UserMetrics whose metricType column equals "BodyWeight", and only
            // the first match is appended.
            List<UserMetrics> mUserMetrics = userMetricDao.queryBuilder().where().eq("metricType", "BodyWeight").query();
            if (mUserMetrics != null && mUserMetrics.size() > 0) {
                finalItemList.add(mUserMetrics.get(0));
            }
        } catch (Exception er) {
            // If the query fails, the list keeps only the generated metrics and any response rows.
            er.printStackTrace();
        }


        // Workout-time entries come before the master metrics, and both come after the plan and
        // body-weight rows.
        if (response != null) {
            finalItemList.addAll(response.getUserMasterMetricWorkoutTime());
            finalItemList.addAll(itemList);
        }
        setDataInAdapter();
    }

    @UiThread
    public void setDataInAdapter() {
        // Called on the UI thread, and passes the same list object that inflateData fills.
        listAdapter.setData(finalItemList);
        listAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(ListCancelledEvent event) {
        if (event.getSource() != null && event.getSource().equals("planmetric")) {
            // A cancelled job hides the progress bar but leaves the current rows in place.
            hideProgress(true);
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress(boolean error) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Reloads the plan, rebuilds the adapter and queues the job again.
     */
    @Click(R.id.retry)
    public void onRetryClicked() {
        showProgress();
        loadContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The graph screen asks for a reload by putting a boolean "refresh" extra on its result,
        // and this fragment passes that request to its host.
        if (requestCode == METRIC_GRAPH && data != null) {
            boolean refresh = data.getBooleanExtra("refresh", false);
            if (refresh) {
                ((PlanDetailsActivity) getCoreActivity()).refreshContent();
            }
        }
    }

    /**
     * Once a user metric job succeeds, the plan metric job is queued again so that a fresh
     * "planmetric" update rebuilds the list.
     */
    public void onEventMainThread(UserMetricJobEvent userMetricJobEvent) {
        if (userMetricJobEvent != null && userMetricJobEvent.isSuccess()) {
            getCoreActivity().getManager().addJobInBackground(new PlanMetricJob(premiumPlan.getTag()));
        }
    }
}
