/*
 * Options panel for plan details whose three buttons each post their own event on the default
 * EventBus and then dismiss the panel. The actual leave, log-weight or reset work is left to
 * whichever subscribers receive LeavePlanEvent, LogBodyWeight or ResetPlanEvent.
 */
package com.valravan.droiduk.plan.support;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.LeavePlanEvent;
import com.valravan.droiduk.support.events.LogBodyWeight;
import com.valravan.droiduk.support.events.ResetPlanEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_browse_plan_option)
public class PlanDetailsOptionFragment extends OptionsFragment {

    @ViewById(R.id.logBodyWeight)
    Button logBodyWeight;

    @ViewById(R.id.leavePlan)
    Button leavePlan;

    @AfterViews
    public void setUp() {

    }

    @Click(R.id.leavePlan)
    protected void onLeavePlanClicked() {
        // The event is posted before the panel is dismissed, so it is sent even though the panel
        // closes right away.
        EventBus.getDefault().post(new LeavePlanEvent());
        dismissMe();
    }

    @Click(R.id.logBodyWeight)
    protected void onLogBodyWeightClicked() {
        EventBus.getDefault().post(new LogBodyWeight());
        dismissMe();
    }

    @Click(R.id.resetPlan)
    protected void onResetPlanClicked() {
        // resetPlan has no field and is reached only through its click id, unlike the two bound
        // buttons.
        EventBus.getDefault().post(new ResetPlanEvent());
        dismissMe();
    }

}
