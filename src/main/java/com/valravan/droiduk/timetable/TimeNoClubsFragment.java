/*
 * Fragment shown while the user has no timetable yet. It listens on the default EventBus for
 * club-selection events and saves the chosen clubs as comma-separated favourites. It queues a
 * background favourites sync and a timetable download, and swaps in the main timetable fragment
 * when a "timetable" update completes and favourites are saved. The done button and a non-empty
 * saved selection both post ClubSelectComplete, which this fragment receives itself to start
 * loadTimetable. setup must run before most handlers, because they use the activity reference and
 * the job it creates.
 */
package com.valravan.droiduk.timetable;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.clubs.ClubFavouriteFragment_;
import com.valravan.droiduk.clubs.ClubSelectActivity_;
import com.valravan.droiduk.fragments.BaseFragment;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ClubFavRedButtonEnableEvent;
import com.valravan.droiduk.support.events.ClubSelectComplete;
import com.valravan.droiduk.support.events.ClubSelectEvent;
import com.valravan.droiduk.support.events.ClubSelectedEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.UpdateCompleteEvent;
import com.valravan.droiduk.support.jobs.ClubFavouriteJob;
import com.valravan.droiduk.support.jobs.TimetableUpdate;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.timetable.support.ClassDatabase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.StringUtils;

@EFragment(R.layout.timetable_no_clubs)
public class TimeNoClubsFragment extends BaseFragment {
    /**
     * Request code passed with the club picker launch in onEventMainThread(ClubSelectEvent).
     */
    public static final int CLUB_INTENT = 2;
    @Bean
    ClassDatabase finder;
    @ViewById(R.id.favourite_complete) Button favourite_complete;
    ClubFavouriteFragment_ fragment;
    TopMenuActivity mTopMenuActivity;
    TimetableUpdate timetableJob;

    @StringRes(R.string.CLASS_LIST_TITLE) String pageTitle;


    @AfterViews
    void setup() {
        mTopMenuActivity = (TopMenuActivity) getActivity();
        // One job instance is created per view setup and reused by every loadTimetable call, which
        // only replaces its club tags before queueing it again.
        timetableJob = new TimetableUpdate();

        // The cast throws if the fragment under club_select_fragment in the activity is of another
        // type.
        fragment = (ClubFavouriteFragment_) mTopMenuActivity.getSupportFragmentManager().findFragmentById(R.id.club_select_fragment);
        // Hides the activity's loading indicator once the view is ready; loadTimetable turns it
        // back on.
        mTopMenuActivity.showLoading(false);
    }

    /**
     * This uses the posting-thread onEvent variant, so it runs on whichever thread posted; both
     * posts shown here come from main-thread code.
     */
    public void onEvent(ClubSelectComplete event) {
        loadTimetable();
    }

    // When the user hits "Find More..." in the club list show the full list with selected items as favourites enabled.
    public void onEventMainThread(ClubSelectEvent clubSelectEvent) {

        Intent i = ClubSelectActivity_.intent(this).get();
        i.putStringArrayListExtra("selected",clubSelectEvent.getSelectedOptions());

        startActivityForResult(i,CLUB_INTENT);
        mTopMenuActivity.usePopInTranstion();
    }

    public void onEventMainThread(ClubSelectedEvent event) {
        //get selected favs and save

        if (event.getSelectedOptions() != null) {
            // Save the selection as favourites and continue once there are any.
            mTopMenuActivity.preferences.favouriteClubs().put(StringUtils.collectionToCommaDelimitedString(event.getSelectedOptions()));
            // Reading the stored value back means the timetable load starts only when the saved
            // favourites string is non-empty; the unsynced flag and sync job below are set up
            // either way.
            if (!mTopMenuActivity.preferences.favouriteClubs().get().isEmpty()){
                EventBus.getDefault().post(new ClubSelectComplete());
            }
            ValraVanApplication.getInstance().getPreferences().isClubFavSyncd().put(false);
            ClubFavouriteJob job = new ClubFavouriteJob();
            job.setCreatedObject(event.getSelectedOptions(),true);
            mTopMenuActivity.getManager().addJobInBackground(job);
        }

    }

    public void onEventMainThread(ListCancelledEvent event) {
        // Go back to the main timetable page.
        Fragment fragmentMain = new TimeMainFragment_();
        ((TopMenuActivity) getActivity()).addNewFragmentWithOutBackStack(fragmentMain);

    }

    public void onEventMainThread(UpdateCompleteEvent event) {
        // Check that it came from time table request.
        if (event.getSource().equals("timetable")) {
            // Go to the timetable page.
            if (!mTopMenuActivity.preferences.favouriteClubs().get().isEmpty()){
                // With no saved favourites the fragment stays on screen so clubs can still be
                // picked.
                Fragment fragmentMain = new TimeMainFragment_();
                ((TopMenuActivity) getActivity()).addNewFragmentWithOutBackStack(fragmentMain);;
            }
            if (mTopMenuActivity.lockDrawer) {
                // Lock the menu when requested by the activity.
                mTopMenuActivity.lockDrawerMenu();
            }
        }
    }
    /**
     * Queues a timetable download for every saved favourite club and shows the loading indicator;
     * the UpdateCompleteEvent handler above then waits for source "timetable".
     */
    public void loadTimetable() {

        List <String> foundClubs = new ArrayList<>();
        Set<String> clubs = StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.favouriteClubs().get());
        // Get the selected clubs and see if they have any clubs without timetables.
        for (FitnessClass c : finder.findAll(clubs)) {
            if (!foundClubs.contains(c.getClubTag())) {
                foundClubs.add(c.getClubTag());
            }
        }

        mTopMenuActivity.showLoading(true);

        timetableJob.setClubTags(StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.favouriteClubs().get()));
        mTopMenuActivity.manager.addJobInBackground(timetableJob);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard is needed because onResume runs on every return to the fragment while
        // unregistering waits for onDestroy, and EventBus rejects registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from the first resume to destroy, so events still reach the fragment
        // while it is paused.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Click(R.id.favourite_complete)
    void finishedFavourites() {
        // Posts the same event as a non-empty saved selection, so the click ends in loadTimetable
        // through onEvent(ClubSelectComplete).
        EventBus.getDefault().post(new ClubSelectComplete());
    }

    public void onEventMainThread(ClubFavRedButtonEnableEvent clubFavRedButtonEnableEvent) {
        favourite_complete.setEnabled(clubFavRedButtonEnableEvent.isEnabled());
    }

    @Override
    protected void setTitle() {
        mTopMenuActivity.setTitle(pageTitle);
    }
}
