/*
 * Lets the member choose a country and then rebuilds the app around it. setup shows a spinner and
 * getCountryList takes the cached list from preferences or queues a fetch job whose
 * SystemConfigurationEvent leads to renderUI, error or NoItemAvailable. The done button becomes
 * usable only when the selected code differs from the stored one. Pressing it sends a
 * LifestyleProfile update on a background thread. The matching LifeStyleProfileUpdatedEvent then
 * clears favourite clubs, stores the new country, queues sync jobs and restarts at the top menu.
 * Events reach this screen only while it is registered with EventBus, between onResume and
 * onPause.
 */
package com.valravan.droiduk.dashboard;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.StartupActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.dashboard.support.MyLocationAdapter;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.LifeStyleProfileUpdatedEvent;
import com.valravan.droiduk.support.events.SystemConfigurationEvent;
import com.valravan.droiduk.support.jobs.ClasstypeUpdate;
import com.valravan.droiduk.support.jobs.ClubFavouriteJob;
import com.valravan.droiduk.support.jobs.ClubUpdate;
import com.valravan.droiduk.support.jobs.IntensityCodeUpdate;
import com.valravan.droiduk.support.jobs.LifestyleProfileUpdate;
import com.valravan.droiduk.support.jobs.SystemConfigurationUpdate;
import com.valravan.droiduk.support.models.LifestyleProfile;
import com.valravan.droiduk.support.models.SystemConfigurationModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.StringUtils;

@EActivity(R.layout.my_location_activity_layout)
public class LocationSettingActivity extends BaseActionBarActivity implements MyLocationAdapter.OnCountryItemCLickListener {

    /**
     * Passed as the duration argument to showToastMessage after a successful update.
     */
    static int LENGTH_TOO_SHORT = 1000;

    @ViewById(R.id.toolbar)
    public Toolbar toolbar;

    @ViewById(R.id.myLocationList)
    ListView myLocationList;

    @ViewById(R.id.doneButton)
    Button doneButton;

    @ViewById(R.id.retryLinearLayout)
    LinearLayout retryLinearLayout;

    @ViewById(R.id.progressBar)
    protected View progressBar;

    @ViewById(R.id.retryMessage)
    protected TextView retryMessage;

    @ViewById(R.id.errorHint)
    protected TextView errorHint;


    /**
     * Holds the same list object that was passed to renderUI, so the sort there reorders the
     * caller's list too.
     */
    ArrayList<SystemConfigurationModel> mCountryList;

    MyLocationAdapter mAdapter;

    @AfterViews
    public void setup() {
        setUp(toolbar);
        setTitle(getResources().getString(R.string.CF_LOCATION));
        menu_back_button.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        myLocationList.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);

        // Called from setup, so the list shows on first layout when cached data exists; otherwise
        // the spinner stays until an event arrives.
        getCountryList();

    }


    public void getCountryList() {

        ArrayList<SystemConfigurationModel> countryList;

        countryList=Util.getSystemConfigurationFromPreferences();

        // A null or empty cached list counts as missing and triggers the "countrylist" job instead
        // of an empty screen.
        if(countryList!=null && countryList.size()>0) {
            renderUI(countryList);
        } else {
            manager.addJobInBackground(new SystemConfigurationUpdate("countrylist"));
        }


    }



    /**
     * Status is matched case-insensitively. Any other status changes nothing, so the progress bar
     * keeps spinning.
     */
    public void onEventMainThread(SystemConfigurationEvent event) {

        if (event.getStatus().equalsIgnoreCase("success")) {

            renderUI(event.getSystemConfigurationList());

        } else if (event.getStatus().equalsIgnoreCase("error")) {
            error();

        } else if (event.getStatus().equalsIgnoreCase("noItemAvailable")) {
            NoItemAvailable();
        }

    }


    @UiThread
    public void renderUI(ArrayList<SystemConfigurationModel> list) {
        mCountryList = list;
        // Sorts by name with String.compareTo, which is case-sensitive, so "Zambia" sorts before
        // "algeria" because uppercase letters come first.
        Collections.sort(mCountryList, new CustomComparator());
        mAdapter = new MyLocationAdapter(this, mCountryList);
        myLocationList.setAdapter(mAdapter);

        progressBar.setVisibility(View.GONE);
        myLocationList.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        retryLinearLayout.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        mAdapter.setSelectedCountryCode(preferences.countryCode().get());
        // Starts disabled, even though the adapter is preselected with the stored code.
        // onItemClickListener enables it only after the member picks a different country.
        doneButton.setEnabled(false);
    }


    @UiThread
    public void error() {

        progressBar.setVisibility(View.GONE);
        retryLinearLayout.setVisibility(View.VISIBLE);
        retryMessage.setVisibility(View.VISIBLE);

        // When online, the generic message shows with no icon. When offline, the retry text shows
        // with the no-internet drawable above it.
        if (isNetworkAvailable()) {
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            retryMessage.setText(getString(R.string.please_try_later));
        } else {

            retryMessage.setText(getString(R.string.PAGE_LOAD_ERROR_RETRY));
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        }
    }

    @UiThread
    public void NoItemAvailable() {


        retryLinearLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        myLocationList.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        // Shows the hint through errorHint, since retryMessage is hidden in this state.
        errorHint.setText(String.format(getString(R.string.please_try_later)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks isRegistered first, so a repeated onResume never registers the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public class CustomComparator implements Comparator<SystemConfigurationModel> {
        @Override
        public int compare(SystemConfigurationModel o1, SystemConfigurationModel o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

    @Override
    public void onItemClickListener(int position) {
        // Compares case-insensitively with the stored code. For example, stored "GB" and selected
        // "gb" keep the button disabled, and any other code enables it.
        if (!mAdapter.getSelectedCountryCode().equalsIgnoreCase(preferences.countryCode().get())) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
        }

    }


    @Click(R.id.doneButton)
    void setCountry() {
        // When offline, nothing is sent and only a message is shown.
        if (isNetworkAvailable()) {
            LifestyleProfile lifestyleProfile = new LifestyleProfile();

            lifestyleProfile.getApplicationProfile().setFirstName(preferences.memberFirstName().get());

            lifestyleProfile.getApplicationProfile().setLastName(preferences.memberLastName().get());
            String date = preferences.dob().get();
            // The stored date of birth is converted by Util before it goes into the profile; the
            // other fields are copied straight from preferences.
            lifestyleProfile.setBirthDate(Util.convertFormattedDatetoIsoDate(date));
            lifestyleProfile.setGender(preferences.gender().get());
            lifestyleProfile.getApplicationProfile().setCountryCode(mAdapter.getSelectedCountryCode());

            updateProfile(lifestyleProfile);
            // The dialog created here is what the profile-updated event handler dismisses, so that
            // handler relies on this line having run.
            progressDialogFragment = getAndShowProgressDialogFragment(null, R.string.google_fit_title, null, R.string.lifestyle_profile_update);
        } else {
            showGeneralMsg(R.string.workout_unsynced_description);
        }

    }

    @Background
    void updateProfile(LifestyleProfile lifestyleProfile) {
        LifestyleProfileUpdate lifeStyleProfileUpdate = new LifestyleProfileUpdate(this, lifestyleProfile);
        lifeStyleProfileUpdate.updateProfile();
    }

    public void onEventMainThread(LifeStyleProfileUpdatedEvent event) {
        // Removes the sticky copy so that a later registration does not deliver this result a
        // second time.
        EventBus.getDefault().removeStickyEvent(LifeStyleProfileUpdatedEvent.class);
        progressDialogFragment.dismiss();

        if (event.isSuccess()) {
            showToastMessage(R.string.update_profile_successful, LENGTH_TOO_SHORT);
            preferences.isClubFavSyncd().put(false);
            ClubFavouriteJob job = new ClubFavouriteJob();
            List<String> deletedClubList = new ArrayList<String>();
            // The stored favourites are split on commas into a set, so "a,b,a" yields the two ids
            // a and b. All of them are queued for deletion before the preference is cleared.
            deletedClubList.addAll(StringUtils.commaDelimitedListToSet(preferences.favouriteClubs().get()));
            job.setDeletedObject(deletedClubList);
            ValraVanApplication.getInstance().getJobManager().addJob(job);
            preferences.favouriteClubs().put("");
            // updateCountry receives the new code before countryCode is overwritten on the next
            // line.
            StartupActivity.updateCountry(preferences, mAdapter.getSelectedCountryCode(), false);
            preferences.countryCode().put(mAdapter.getSelectedCountryCode());


            startSyncJobs();
            Intent intent = new Intent(TopMenuActivity_.intent(this).get());
            // NEW_TASK together with CLEAR_TASK discards the existing back stack, so the top menu
            // starts as the only activity in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);


        } else {
            Toast.makeText(this, this.getResources().getString(R.string.workout_unsynced_description), Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Queues the three refresh jobs on the "singleQueue" group and then starts the general sync
     * process.
     */
    void startSyncJobs() {
        manager.addJobInBackground(new IntensityCodeUpdate("singleQueue"));
        manager.addJobInBackground(new ClubUpdate("singleQueue"));
        manager.addJobInBackground(new ClasstypeUpdate("singleQueue"));
        startSyncProcess();

    }
}
