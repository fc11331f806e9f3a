/*
 * Shows a small sheet with options to log a workout or a class. setUp hides each option whose
 * preconditions fail. Logging a workout posts a LogWorkoutEvent on the default EventBus for a
 * subscriber to handle. Logging a class opens the fragment holder activity on the class list in
 * log mode.
 */
package com.valravan.droiduk.week;

import android.content.Intent;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.LogWorkoutEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.planner_options)
public class PlannerOptionsFragment extends OptionsFragment {
    @ViewById(R.id.log_workout)
    Button log_workout;
    @ViewById(R.id.log_class)
    Button log_class;

    @AfterViews
    protected void setUp() {
        ValraVanPreferences_ preferences = ValraVanApplication.getInstance().getPreferences();
        // The workout option appears only when the hasWorkouts preference is true.
        if (preferences.hasWorkouts().get()) {
            log_workout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.workout_option), null, null, null);
        } else {
            log_workout.setVisibility(View.GONE);
        }
        String access_token = ValraVanApplication.getInstance().getAccessToken();
        // The class option needs all of the following: at least one favourite club, the "Classes"
        // entitlement and a non-empty access token; failing any one hides it. The cast requires
        // the host activity to be a CoreActivity.
        if (preferences.favouriteClubs().get().isEmpty() || !((CoreActivity) getActivity()).hasEntitlement("Classes") || access_token == null || access_token.isEmpty()) {
            log_class.setVisibility(View.GONE);
        } else {
            log_class.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.calender_option), null, null, null);
        }
    }

    @Click(R.id.log_workout)
    protected void logWorkout() {
        // Hands off through the bus instead of opening a screen here; the sheet is dismissed
        // straight after.
        EventBus.getDefault().post(new LogWorkoutEvent());
        dismiss();
    }

    @Click(R.id.log_class)
    void logClass() {
        Intent intent = FragmentHolderActivity_.intent(getActivity()).get();

        // open the class list in log-class mode, not limited to a related club
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_CLASS_MAIN_FRAGMENT);
        intent.putExtra("SHOW_CLASSES_RELATED_CLUB", false);
        intent.putExtra("LOG_CLASS_OPTION", true);

        // Started directly from the activity, not for result, so no result comes back to this
        // sheet.
        getActivity().startActivity(intent);
        dismiss();
    }
}
