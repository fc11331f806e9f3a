/*
 * Lists the stages of one premium plan and opens a stage's workouts on request. After the views
 * are bound, setup starts a background load that fetches the plan by planId and copies its stages
 * into data. renderContent then runs on the main thread and either fills the RecyclerView through
 * a StageInfoAdapter or shows a no-stage message. A ViewWorkoutDetailEvent from the bus starts
 * ViewStageWorkoutActivity_ with the event's stage.
 */
package com.valravan.droiduk.plan.fragments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.plan.ViewStageWorkoutActivity_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.plan.views.StageInfoAdapter;
import com.valravan.droiduk.support.events.ViewWorkoutDetailEvent;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_plan_info)
public class PlanInfoFragment extends EventToolbarBaseFragment {

    /**
     * Read from the fragment arguments and used as the lookup key for planDatabase.get.
     */
    @FragmentArg
    protected int planId;

    @FragmentArg
    String description;

    @ViewById(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @ViewById
    TextView no_information;

    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface planDatabase;

    StageInfoAdapter mAdapter;
    /**
     * Replaced on each load in the background, then read by renderContent on the main thread.
     */
    List<PremiumPlanStage> data;
    PremiumPlan premiumPlan;

    @AfterViews
    void setup() {
        loadContent();
    }

    @Background
    void loadContent() {
        premiumPlan = planDatabase.get(planId);
        // A fresh list is made even when the plan is missing, so renderContent never sees null and
        // shows the empty message.
        data = new ArrayList<>();

        if (premiumPlan != null) {
            ArrayList<PremiumPlanStage> premiumPlanStages = premiumPlan.getPremiumPlanStage();
            // A null or empty stage list leaves data empty, which leads to the no-stage text.
            if (premiumPlanStages != null && premiumPlanStages.size() > 0) {
                for (PremiumPlanStage stage : premiumPlanStages) {
                    data.add(stage);
                }
            }
        }

        renderContent();
    }

    @UiThread
    void renderContent() {
        // Skips all view work if the fragment was detached before the background load finished.
        if (isAdded()) {

            if (data.size() > 0) {
                no_information.setVisibility(View.GONE);
                // Each render makes a new adapter over the current data list and does not update
                // an existing one.
                mAdapter = new StageInfoAdapter(getActivity(), data);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                no_information.setText(R.string.no_stage_available);
                no_information.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(ViewWorkoutDetailEvent event) {
        Intent intent = ViewStageWorkoutActivity_.intent(getActivity()).get();
        // The stage travels as the "stage" intent extra, with request code 1 for the result.
        intent.putExtra("stage", event.getStage());
        startActivityForResult(intent, 1);
        // Called right after starting the activity, so the slide-in transition applies to this
        // launch.
        getCoreActivity().useSlideInTransition();
    }
}
