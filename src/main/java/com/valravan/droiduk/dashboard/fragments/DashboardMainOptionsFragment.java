/*
 * An options menu fragment built with AndroidAnnotations. Its generated subclass binds the views
 * and arguments, then calls setUp. setUp decides which buttons show and sets their icons from
 * three inputs: the two argument flags, the stored preferences, and the host's entitlement plus
 * the access token. Each click handler does one action and then closes the menu. These actions are
 * notifying the OnChangeTarget listener, opening help, login or class screens, or posting a
 * workout event. The metric handler is the exception and does not close the menu.
 */
package com.valravan.droiduk.dashboard.fragments;

import android.content.Intent;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.LogInSignUpOptionActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.help.HelpFragment;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.LogWorkoutEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dashoard_main_options)
public class DashboardMainOptionsFragment extends OptionsFragment {

    /**
     * This default holds when the argument bundle lacks the key. setUp reads it only when
     * showOnlyLoginOption is false.
     */
    @FragmentArg
    boolean showUpdateTarget = true;
    /**
     * When true, setUp hides change-target, metric and help and shows only login.
     */
    @FragmentArg
    boolean showOnlyLoginOption = false;
    @ViewById(R.id.changeTarget)
    public Button changeTarget;
    @ViewById(R.id.viewMetic)
    public Button viewMetic;
    @ViewById(R.id.help)
    public Button help;
    @ViewById(R.id.login)
    public Button login;
    @ViewById(R.id.log_workout)
    Button logWorkout;
    @ViewById(R.id.log_class)
    Button log_class;

    /**
     * Set through setOnTargetChangeClickListener and may be null, in which case a change-target
     * click only dismisses the menu.
     */
    OnChangeTarget mListener;

    @AfterViews
    public void setUp() {
        // The workout option gets an icon only if the preferences record workouts. Otherwise it is
        // removed from the layout with GONE.
        ValraVanPreferences_ preferences = ValraVanApplication.getInstance().getPreferences();
        if (preferences.hasWorkouts().get()) {
            logWorkout.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.workout_option), null, null, null);
        } else {
            logWorkout.setVisibility(View.GONE);
        }
        changeTarget.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.edit_option), null, null, null);
        viewMetic.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.metric_copy_2), null, null, null);
        help.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.help_option), null, null, null);
        login.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.login), null, null, null);

        // viewMetic is set to GONE in both branches, so the metric option never shows.
        if (showOnlyLoginOption) {
            changeTarget.setVisibility(View.GONE);
            viewMetic.setVisibility(View.GONE);
            help.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
        } else {
            if (showUpdateTarget)
                changeTarget.setVisibility(View.VISIBLE);
            else
                changeTarget.setVisibility(View.GONE);
            viewMetic.setVisibility(View.GONE);
            help.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
        }


        // The class check below casts the host to CoreActivity and short-circuits. An empty
        // favourite-club list hides the option without checking the entitlement or the token.
        String access_token = ValraVanApplication.getInstance().getAccessToken();

        // Class logging needs a favourite club, the classes entitlement and a signed-in user
        if ((preferences.favouriteClubs().get().isEmpty() || !((CoreActivity) getActivity()).hasEntitlement("Classes"))
                || access_token == null || access_token.isEmpty()) {
            log_class.setVisibility(View.GONE);
        } else {
            log_class.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.calender_option), null, null, null);
        }
    }

    /**
     * Replaces any earlier listener; null turns the callback off.
     */
    public void setOnTargetChangeClickListener(OnChangeTarget listener) {
        mListener = listener;
    }

    /**
     * The listener is notified first, then the menu is dismissed, whether or not a listener is
     * set.
     */
    @Click(R.id.changeTarget)
    void startSorting() {
        if (mListener != null)
            mListener.onChangeTargetClicked();
        dismissMe();
    }

    /**
     * Casts the host to TopMenuActivity and shows its dialog; unlike the other handlers it leaves
     * the menu open.
     */
    @Click(R.id.viewMetic)
    public void onViewMetricClicked() {
        ((TopMenuActivity) getActivity()).showUnderDevDialog();
    }

    /**
     * Opens FragmentHolderActivity with the dashboard help screen type and the help-fragment
     * selector extra, then dismisses.
     */
    @Click(R.id.help)
    public void onHelpClicked() {
        Intent intent = FragmentHolderActivity_.intent(getCoreActivity())
                .screenType(HelpFragment.DASHBOARD).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_HELP_FRAGMENT);
        startActivity(intent);
        dismissMe();
    }

    /**
     * A tap on the root view closes the menu.
     */
    @Click(R.id.root)
    void dismissDial() {
        dismissMe();
    }


    /**
     * The host implements this to learn that change target was chosen.
     */
    public static interface OnChangeTarget {

        public void onChangeTargetClicked();
    }

    /**
     * Clears the host's account manager before launching the log-in/sign-up screen, then
     * dismisses.
     */
    @Click(R.id.login)
    public void onLoginClick() {
        CoreActivity coreActivity = (CoreActivity) getActivity();
        coreActivity.clearAccountManager();
        Intent logInSignUpIntent = LogInSignUpOptionActivity_.intent(getActivity()).get();
        startActivity(logInSignUpIntent);
        dismissMe();
    }

    /**
     * Posts LogWorkoutEvent on the default EventBus for any subscriber. It then closes with
     * dismiss() instead of the dismissMe() used by most other handlers.
     */
    @Click(R.id.log_workout)
    protected void logWorkout() {
        EventBus.getDefault().post(new LogWorkoutEvent());
        dismiss();
    }

    /**
     * Opens the class main fragment in log-class mode with club-related classes hidden, started
     * from the activity, then closes with dismiss().
     */
    @Click(R.id.log_class)
    void logClass() {

        Intent intent = FragmentHolderActivity_.intent(getActivity()).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_CLASS_MAIN_FRAGMENT);
        intent.putExtra("SHOW_CLASSES_RELATED_CLUB", false);
        intent.putExtra("LOG_CLASS_OPTION", true);
        getActivity().startActivity(intent);
        dismiss();
    }
}
