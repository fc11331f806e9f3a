/*
 * Hosts the three-page lifestyle setup pager (intro, active-calorie setup, help) and runs its
 * single Next button. On each page, Next starts asynchronous work whose completion arrives as an
 * EventBus event on the main thread. On page 0 it connects to Google Fit, and
 * GoogleFitConnectionEvent advances the pager. On page 1 it saves the lifestyle profile, and
 * LifeStyleProfileUpdatedEvent advances. On page 2 it finishes setup. switchToNext keeps the
 * activity title and button label in step with the page, and other events enable, show or hide the
 * button.
 */
package com.valravan.droiduk.setup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.ProgressDialogFragment;
import com.valravan.droiduk.googlefit.GoogleFitService;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity;
import com.valravan.droiduk.setup.util.CustomViewPager;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.StringArray;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.GoogleFitConnectionEvent;
import com.valravan.droiduk.support.events.LifeStyleActionEnableEvent;
import com.valravan.droiduk.support.events.LifeStyleActionVisibleEvent;
import com.valravan.droiduk.support.events.LifeStyleProfileUpdatedEvent;
import com.valravan.droiduk.support.events.LifestyleActivatedEvent;
import com.valravan.droiduk.support.jobs.LifestyleProfileUpdate;
import com.valravan.droiduk.support.models.LifestyleProfile;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.localytics.android.Localytics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_lifestyle_tracking)
public class LifestyleTrackingFragment extends EventToolbarBaseFragment  implements ProgressDialogFragment.DismissListener  {

    @ViewById(R.id.viewpager)
    CustomViewPager viewPager;
    @ViewById(R.id.next)
    Button next;
    /**
     * Refers to the page-1 fragment. The adapter overwrites it in instantiateItem so that it
     * matches the instance the pager actually attaches.
     */
    ActiveCaloriesSetupFragment activeCaloriesSetupFragment;
    /**
     * Assigned when a Next action shows a dialog, and dismissed by the matching completion event.
     */
    ProgressDialogFragment progressDialogFragment;
    /**
     * Created lazily by connectToGoogleFit and reused on later connects. It is null until then.
     */
    GoogleFitService googleFitService;
    GeneralDialogFragment generalDialogFragment;
    LifestyleTrackingAdapter adapter;
    CoreActivity activity;
    /**
     * Titles and button labels are indexed by pager position, so each array needs an entry for
     * every page.
     */
    String[] title;
    String[] title_action_buttons;

    @FragmentArg
    boolean workoutDetail;

    @FragmentArg
    boolean setup;

    @Bean
    WorkoutUtility workoutUtility;

    @Pref
    protected ValraVanPreferences_ preferences;

    @AfterViews
    void setup() {
        activity = (CoreActivity) getActivity();
        setupStringArray();
        // Turning off saved state keeps the pager from restoring an earlier position, so it starts
        // on page 0 to match title[0] and the first action label.
        viewPager.setSaveEnabled(false);
        adapter = new LifestyleTrackingAdapter(activity.getSupportFragmentManager());
        List<Fragment> items = new ArrayList<Fragment>();
        // This page order fixes the cases in moveNext: 0 is the intro, 1 the active-calorie setup
        // and 2 the help page. Both the intro and the help page receive workoutDetail.
        IntroLifestyleTrackingFragment introLifestyleTrackingFragment = IntroLifestyleTrackingFragment_.builder().workoutDetail(workoutDetail).build();
        items.add(introLifestyleTrackingFragment);
        activeCaloriesSetupFragment = ActiveCaloriesSetupFragment_.builder().build();
        items.add(activeCaloriesSetupFragment);
        LifestyleHelpFragment lifestyleHelpFragment = LifestyleHelpFragment_.builder().workoutDetail(workoutDetail).build();
        items.add(lifestyleHelpFragment);
        adapter.setList(items);
        viewPager.setAdapter(adapter);
        ((LifestyleTrackingActivity)activity).changeTitle(title[0]);
        // getCurrentItem is 0 here, so this picks the first action label.
        next.setText(title_action_buttons[viewPager.getCurrentItem()]);

    }

    void setupStringArray() {
        title = StringArray.setupLifestyleArr(activity);
        title_action_buttons = StringArray.setupLifestyleActions(activity);
    }

    @Click(R.id.next)
    void moveNext() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                // The dialog is shown before the connection starts, and GoogleFitConnectionEvent
                // dismisses it.
                progressDialogFragment = showProgressDialog(R.string.google_fit_title, R.string.google_fit_msg);
                connectToGoogleFit();
                break;
            case 1:
                // The profile is built and sent only when the body weight is valid. Otherwise Next
                // does nothing on this page.
                if(activeCaloriesSetupFragment.isBodyWeightValid()) {
                    LifestyleProfile lifestyleProfile = activeCaloriesSetupFragment.createLifeStyleProfile();
                    // updateProfile is @Background, so the call returns at once and the dialog is
                    // shown while the update runs. LifeStyleProfileUpdatedEvent then dismisses the
                    // dialog.
                    updateProfile(lifestyleProfile);
                    progressDialogFragment = showProgressDialog(R.string.google_fit_title, R.string.lifestyle_profile_update);
                }
                break;
            case 2:
                // The flag is set before the branch, so both exit paths leave callGoogleFitSync
                // true.
                preferences.callGoogleFitSync().put(true);
                if(workoutDetail){
                    // When opened with workoutDetail, the caller receives RESULT_OK and a
                    // LifestyleActivatedEvent is posted after finish.
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    EventBus.getDefault().post(new LifestyleActivatedEvent());
                } else {
                    // Otherwise setup continues into custom-fit workout generation in setup and
                    // intro mode, as the intro page's skip does.
                    startActivity(GenerateCustomFitWorkoutsActivity_.intent(getActivity()).setup(true).intro(true).get());
                    ((CoreActivity)getActivity()).useSlideInTransition();
                    getActivity().finish();
                }
                break;
        }
    }

    @Background
    void updateProfile(LifestyleProfile lifestyleProfile) {
        // The profile update runs off the main thread.
        LifestyleProfileUpdate lifeStyleProfileUpdate = new LifestyleProfileUpdate(getCoreActivity(), lifestyleProfile);
        lifeStyleProfileUpdate.updateProfile();
    }

    private void switchToNext() {
        // Does nothing on the last page. With three pages, moving from 0 to 1 sets title[1] and
        // action label 1. Moving from 1 to 2 reaches the last page, starts the active calorie
        // calculation for 5000 steps and labels the button Done instead of using the label array.
        if(viewPager.getCurrentItem() < adapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            ((LifestyleTrackingActivity)activity).changeTitle(title[viewPager.getCurrentItem()]);
            if(viewPager.getCurrentItem() == adapter.getCount() - 1) {
                workoutUtility.calculateActiveCalorie(5000);
                next.setText(getString(R.string.CF_DONE));
            }
            else
                next.setText(title_action_buttons[viewPager.getCurrentItem()]);
        }
    }
    @Override
    public void onProgressDismiss(DialogFragment dialogFragment) {


    }

    public void onEventMainThread(LifeStyleActionEnableEvent event) {
        // Next stays in whatever state the latest LifeStyleActionEnableEvent set. The Google Fit
        // handler disables it on entering page 1.
        next.setEnabled(event.isEnable());
    }

    public void onEventMainThread(LifeStyleActionVisibleEvent visibleEvent) {
        if(visibleEvent.isVisible())
            next.setVisibility(View.VISIBLE);
        else
            next.setVisibility(View.GONE);
    }

    public void onEventMainThread(GoogleFitConnectionEvent event) {
        Log.d("", "" + event.isSuccess());
        // Acts only on page 0, so a connection event that arrives after the pager has moved on is
        // ignored.
        if(viewPager.getCurrentItem() == 0) {
        progressDialogFragment.dismiss();
            getBaseActionBarActivity().menu_back_button.setVisibility(View.GONE);
            // The pager advances whether or not the connection succeeded, and only a success
            // passes the event's data to the setup page. Next is disabled after the advance
            // because switchToNext would otherwise leave it enabled.
            switchToNext();
            next.setEnabled(false);
            if(event.isSuccess())
                activeCaloriesSetupFragment.updateFromEvent(event);
        }
    }

    public void onEventMainThread(LifeStyleProfileUpdatedEvent event) {
        // The sticky event is removed first so that a later subscriber does not receive this stale
        // result again.
        EventBus.getDefault().removeStickyEvent(LifeStyleProfileUpdatedEvent.class);
        progressDialogFragment.dismiss();
        // On failure the dialog closes and the pager stays on page 1, so Next can be tried again.
        if(event.isSuccess()) {
            activeCaloriesSetupFragment.savePreferences();
            switchToNext();
            LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(activity);
            localyticsUtil.updateLocalyticsUserProfile();
            // Analytics dimension 1 holds the gender and dimension 0 the age derived from the
            // stored date of birth. The flag records that these dimensions have been set.
            Localytics.setCustomDimension(1, preferences.gender().get());
            String age = Util.getAgeFromDob(preferences.dob().get());
            Localytics.setCustomDimension(0, age);
            preferences.hasSetProfileDimension().put(true);
        }
    }

    @Background
    void connectToGoogleFit() {
        // Repeated connects reuse the first service instance.
        if(googleFitService == null)
            googleFitService = new GoogleFitService(getActivity());
        googleFitService.connect();
    }

    /**
     * Returns null until the first connect has run.
     */
    public GoogleFitService getGoogleFitService() {
        return googleFitService;
    }

    public ProgressDialogFragment getProgressDialogFragment() {
        return progressDialogFragment;
    }

    class LifestyleTrackingAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public LifestyleTrackingAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<Fragment> getList() {
            return list;
        }

        public void setList(List<Fragment> list) {
            this.list = list;
        }

        @Override
        public Fragment getItem(int pos) {
            // Positions map straight to the list passed in setup, so setList must run before the
            // adapter is given to the pager.
            return list.get(pos);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // FragmentPagerAdapter's instantiateItem may return a fragment the FragmentManager
            // already holds instead of the one from getItem. The field is therefore pointed at the
            // instance actually shown.
            if (item instanceof ActiveCaloriesSetupFragment)
                activeCaloriesSetupFragment = (ActiveCaloriesSetupFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
