/*
 * Shows a two-button option sheet for the workout passed as a fragment argument. Delete dismisses
 * the sheet and then posts a ChangeFavouriteEvent for that workout, with both flags false, on the
 * default EventBus. Cancel only dismisses.
 */
package com.valravan.droiduk.workout.fragments;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.ChangeFavouriteEvent;
import com.valravan.droiduk.support.models.Workout;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.delete_workout_option_sheet)
public class DeleteWorkoutOptionsFragment extends OptionsFragment {

    @FragmentArg
    Workout workout;

    @ViewById
    Button delete, cancel_action;

    @AfterViews
    void setup() {
        // Icons go in the left drawable slot only; the top, right and bottom slots are cleared
        // with null.
        delete.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.delete_icon), null, null, null);
        cancel_action.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.delete_copy_2), null, null, null);
    }

    @Click(R.id.delete)
    void delete() {
        dismissMe();
        // No change is made locally, so whatever acts on the workout must be subscribed to
        // ChangeFavouriteEvent on the default bus.
        EventBus.getDefault().post(new ChangeFavouriteEvent(workout, false, false));
    }

    @Click(R.id.cancel_action)
    void cancel() {
        dismissMe();
    }
}
