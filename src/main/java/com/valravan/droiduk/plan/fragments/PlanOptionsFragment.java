/*
 * Options panel for a planned workout. Each of its three buttons posts a PlanOptionEvent on the
 * default EventBus with its own action string, then dismisses the panel. Whoever subscribes to
 * PlanOptionEvent carries out the action.
 */
package com.valravan.droiduk.plan.fragments;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.PlanOptionEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.plan_options_view)
public class PlanOptionsFragment extends OptionsFragment {
    @ViewById(R.id.removeplanner)
    Button removePlanner;

    @ViewById(R.id.changePlanneddate)
    Button changePlannedTime;

    @ViewById(R.id.startworkout)
    Button startworkout;

    @FragmentArg
    String title;

    @AfterViews
    void init() {
        // The title is set only when it was passed as an argument; otherwise the panel keeps its
        // default title.
        if (title != null) {
            setTitle(title);
        }
    }

    @Click(R.id.removeplanner)
    protected void removeFromPlanner() {
        // The event is posted before the panel is dismissed, so subscribers receive it even if the
        // panel then goes away.
        EventBus.getDefault().post(new PlanOptionEvent("remove_planner"));
        dismissMe();
    }

    @Click(R.id.changePlanneddate)
    protected void changePlannedTime() {
        EventBus.getDefault().post(new PlanOptionEvent("change_planned_date"));
        dismissMe();
    }

    @Click(R.id.startworkout)
    protected void startWorkout() {
        EventBus.getDefault().post(new PlanOptionEvent("start_workout"));
        dismissMe();
    }

}
