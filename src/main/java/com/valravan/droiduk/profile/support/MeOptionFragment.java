/*
 * Builds the profile options panel: four of its six buttons post an EventBus event and then
 * dismiss the panel, leaving the action to whatever subscribes to that event. setUp runs once the
 * views are bound; it gives each option its icon and hides the workout and class-logging options
 * when their conditions fail. Logging a class starts FragmentHolderActivity_ directly, with extras
 * that select the class screen. The membership option asks the host TopMenuActivity to show its
 * dialog.
 */
package com.valravan.droiduk.profile.support;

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
import com.valravan.droiduk.support.models.EditUserProfileEvent;
import com.valravan.droiduk.support.models.LogoutProfile;
import com.valravan.droiduk.support.models.ManageProgressMetricEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Options menu of the profile screen
 *
 */
@EFragment(R.layout.fragment_me_option)
public class MeOptionFragment extends OptionsFragment {

    /**
     * The view fields are bound by id once the layout exists; MeOptionFragment_ sets them to null
     * again in onDestroyView.
     */
    @ViewById(R.id.manageProgressBtn)
    Button manageProgressBtn;

    @ViewById(R.id.editProfileBtn)
    Button editProfileBtn;

    @ViewById(R.id.membershipDetailBtn)
    Button membershipDetailBtn;

    @ViewById(R.id.logoutBtn)
    Button logoutBtn;

    @ViewById(R.id.log_workout)
    Button logWorkout;

    @ViewById(R.id.log_class)
    Button log_class;

    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public MeOptionFragment() {
    }

    @AfterViews
    public void setUp(){
        ValraVanPreferences_ preferences = ValraVanApplication.getInstance().getPreferences();
        // The workout option is shown only while the stored hasWorkouts preference is true.
        if(preferences.hasWorkouts().get()) {
            logWorkout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.workout_option), null, null, null);
        } else {
            logWorkout.setVisibility(View.GONE);
        }
        manageProgressBtn.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.metric_copy_2), null, null, null);
        editProfileBtn.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.edit_option), null, null, null);
        membershipDetailBtn.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.membership), null, null, null);
        logoutBtn.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.logout), null, null, null);

        // Class logging needs at least one favourite club, the Classes entitlement and a non-empty
        // access token. The checks run in that order, so the cast to CoreActivity only happens
        // when favourites exist, and it throws if the host is not a CoreActivity.
        String access_token = ValraVanApplication.getInstance().getAccessToken();
        if(!preferences.favouriteClubs().get().isEmpty() && ((CoreActivity)getActivity()).hasEntitlement("Classes") && access_token != null && !access_token.isEmpty()){
            log_class.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.calender_option), null, null, null);
        } else {
            log_class.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the host to TopMenuActivity, so this option works only when the panel is shown inside
     * one.
     */
    @Click(R.id.membershipDetailBtn)
    protected void showMemberShipDetail(){
        ((TopMenuActivity)getActivity()).showUnderDevDialog();
    }

    @Click(R.id.editProfileBtn)
    protected void editProfile(){
        // This handler and the next three each post a distinct event type and then dismiss the
        // panel; the screen that receives the event does the actual work.
        EventBus.getDefault().post(new EditUserProfileEvent());
        dismiss();
    }

    @Click(R.id.manageProgressBtn)
    protected void manageProgress(){
        EventBus.getDefault().post(new ManageProgressMetricEvent());
        dismiss();
    }

    @Click(R.id.logoutBtn)
    protected void logoutUser(){
        EventBus.getDefault().post(new LogoutProfile());
        dismiss();
    }

    @Click(R.id.log_workout)
    protected void logWorkout(){
        EventBus.getDefault().post(new LogWorkoutEvent());
        dismiss();
    }

    @Click(R.id.log_class)
    void logClass() {
        // Targets the class main fragment through the holder activity, with the related-club flag
        // off and the log-class flag on; the panel is dismissed after the activity starts.
        Intent i = FragmentHolderActivity_.intent(this.getActivity()).get();
        i.putExtra("selected_fragment",TopMenuActivity.FRAGMENT_CLASS_MAIN_FRAGMENT);
        i.putExtra("SHOW_CLASSES_RELATED_CLUB",false);
        i.putExtra("LOG_CLASS_OPTION",true);

        this.getActivity().startActivity(i);
        dismiss();
    }
}
