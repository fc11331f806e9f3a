/*
 * Shows an option sheet with a title and two buttons. Each button posts a PlanOptionEvent with a
 * fixed action string on the default EventBus and then dismisses the sheet, so whichever
 * subscriber receives the event decides what happens next.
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

@EFragment(R.layout.log_workout_option)
public class LogWorkoutOptionFragment extends OptionsFragment {

    @FragmentArg
    String title;

    @ViewById(R.id.startworkout)
    Button startworkout;

    @ViewById(R.id.changePlanneddate)
    Button changePlannedTime;

    @FragmentArg
    boolean isTimed = false;

    /**
     * Runs once the layout's views are bound, when the title argument has already been copied in,
     * so the title can be applied.
     */
    @AfterViews
    void setup() {
        setTitle(title);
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
