/*
 * Timetable filter screen built from three preference groups: clubs at index 0, start and end time
 * at index 1 and the class duration range at index 2. Their values are loaded from shared
 * preferences in init and written back in savePreferences. Picking extra clubs through the club
 * picker rebuilds the groups, keeps unsaved ticks and flags that a timetable download is needed.
 * On done, the choices are saved and new clubs are added to favourites with a background sync. The
 * screen then either closes at once, or queues a tagged TimetableUpdate and closes when a matching
 * ListUpdatedEvent arrives. Group and child positions are fixed, because every reader indexes them
 * directly.
 */
package com.valravan.droiduk.timetable;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.clubs.ClubSelectActivity_;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.support.events.ClubSelectedEvent;
import com.valravan.droiduk.support.events.FilterActionEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.jobs.ClubFavouriteJob;
import com.valravan.droiduk.support.jobs.TimetableUpdate;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.preferences.PreferenceActivity;
import com.valravan.droiduk.support.preferences.PreferenceGroup;
import com.valravan.droiduk.support.preferences.PreferenceOption;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EActivity(R.layout.preference_view)
public class TimetablePreferenceActivity extends PreferenceActivity {
    @StringRes(R.string.FILTERS_SECTION_CLUBS)
    String club_preference_group_title;
    @StringRes(R.string.FILTERS_SECTION_TIME_PERIOD)
    String time_title;
    @StringRes(R.string.FILTERS_SECTION_DURATION)
    String club_preference_duration_title;
    @StringRes(R.string.FILTERS_SECTION_CLUBS_MORE)
    String find_more;
    @ViewById(R.id.doneButton)
    Button doneButton;

    Set<String> filteredCategories;
    Set<String> filteredClubs;
    Set<String> favourites;
    private int startTime;
    private int endTime;
    /**
     * Tag given to the timetable job so that UpdateStartEvents from it can be matched in
     * onEventMainThread(UpdateStartEvent).
     */
    private String updateStartTag = "timetablePref";

    @Pref
    ValraVanPreferences_ pref;

    @Bean
    ClasstypeDatabase classFinder;

    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubfinder;
    TimetableUpdate timetableJob;

    @Override
    @AfterViews
    public void setupTitleBar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUp(toolbar);
        menu_back_button.setVisibility(View.VISIBLE);
        title = getResources().getString(R.string.CLASS_FILTERS_TITLE);
        menu_title.setText(title);
    }

    @Click(R.id.menu_back_button)
    public void onHomePressed() {
        onBackPressed();
    }

    @Click(R.id.doneButton)
    public void onDoneClicked() {
        hasCompleted();
    }

    /**
     * Club tags from the last club picker result; getClubOptions merges them into filteredClubs
     * and favourites on every rebuild.
     */
    List<String> extra_clubs = new ArrayList<>();
    /**
     * Set only by a club picker result; hasCompleted uses it to choose between downloading
     * timetables first and closing at once.
     */
    boolean performTimetableUpdate = false;



    /**
     * Loads the saved filters into working fields that the groups are built from; preferences are
     * written again only in savePreferences.
     */
    @AfterInject
    void init() {

        timetableJob = new TimetableUpdate(true);
        timetableJob.setUpdateStartTag(updateStartTag);

        favourites = StringUtils.commaDelimitedListToSet(pref.favouriteClubs().get());
        filteredClubs = StringUtils.commaDelimitedListToSet(pref.filteredClubs().get());
        startTime = pref.filteredTimetableStartTime().get();
        endTime = pref.filteredTimetableEndTime().get();
    }


    @Override
    public void hasCompleted() {

        // Saved first so the job below reads the new club filter from the preferences rather than
        // the old one.
        savePreferences();
        // If there's selected clubs that didn't have a timetable then fetch the timetables for them when the preferences are saved.
        if (performTimetableUpdate) {

            // With no network the screen stays open with the error and the flag still set, so
            // pressing done again retries.
            if (!isNetworkAvailable()) {
                reportError(getResources().getString(R.string.PAGE_LOAD_ERROR_MESSAGE));
            } else {
                timetableJob.setClubTags(StringUtils.commaDelimitedListToSet(pref.filteredClubs().get()));
                // The activity is closed later by the ListUpdatedEvent handler when it reports
                // source "timetablepreference".
                manager.addJobInBackground(timetableJob);
            }
        } else {
            // If we don't have to wait for a request to finish then finish the activity now.
            finishActivity();
            usePopOutTranstion();
        }

    }

    public void onEventMainThread(FilterActionEvent filterActionEvent) {

        final PreferenceOption po = filterActionEvent.getOption();

        // Of the options built here, only the find-more entry from getClubOptions carries an
        // intent, so club, time and duration rows do nothing here.
        if (po.getAction() != null) {

            Intent i = po.getAction();
            ArrayList<String> data = new ArrayList<>();
            // The picker receives all current favourites, not just the ticked filters, as its
            // preselected list.
            data.addAll(favourites);
            i.putStringArrayListExtra("selected", data);
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(i, 1);
            usePopInTranstion();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {
                // The picker returns its selection as a serialized ClubSelectedEvent, which is
                // handled just as if it had been posted on the bus.
                if (data.hasExtra("clubSelectedEvent")) {
                    ClubSelectedEvent clubSelectedEvent = (ClubSelectedEvent) data.getSerializableExtra("clubSelectedEvent");
                    onEventMainThread(clubSelectedEvent);

                }
            }
        }
    }

    public void onEventMainThread(UpdateStartEvent updateStartEvent) {

        if (updateStartEvent.getSource().equalsIgnoreCase(updateStartTag)) {
            // Hiding and then showing resets the indicator; start events with other tags are
            // ignored.
            showLoading(false);
            showLoading(true);
        }
    }

    @Override
    public void onEventMainThread(ListUpdatedEvent listUpdatedEvent) {

        if (listUpdatedEvent.getSource() != null && listUpdatedEvent.getSource().equals("timetablepreference")) {
            finishActivity();
            usePopOutTranstion();
        }
    }

    @Override
    public void onEventMainThread(ListCancelledEvent listUpdatedEvent) {
        // getSource() must be non-null; on failure the screen stays open so done can be pressed
        // again.
        if (listUpdatedEvent.getSource().equalsIgnoreCase("timetable") ) {
            reportError("We could not update the timetables from your selected clubs, please try again");
            showLoading(false);
        }
    }

    /**
     * If a club is selected that didn't have a timetable then we need to get the timetable before saving.
     * Fetch the timetables then call the finish activity added in the onEventMainThread(ListUpdatedEvent listUpdatedEvent) method above.
     */
    public void onEventMainThread(ClubSelectedEvent event) {
        // From here on hasCompleted downloads timetables before closing; nothing in this class
        // clears the flag.
        performTimetableUpdate = true;
        extra_clubs = event.getSelectedOptions();
        // When the groups already exist, the ticked clubs and both times are copied so the rebuild
        // keeps edits made since init. Duration is not copied and is rebuilt from the saved
        // preferences.
        if (!preferenceGroups.isEmpty()) {
            // Keep the unsaved ticks and times so the rebuilt groups show them.
            filteredClubs = new LinkedHashSet<>(getSelectedValues(preferenceGroups.get(0).getChildren()));
            startTime = preferenceGroups.get(1).getChildren().get(0).getTimeSelection();
            endTime = preferenceGroups.get(1).getChildren().get(1).getTimeSelection();
        }
        preferenceGroups.clear();
        buildDataObject();
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void buildDataObject() {

        preferenceGroups.add(new PreferenceGroup(club_preference_group_title, getClubOptions()));
        preferenceGroups.add(new PreferenceGroup(time_title, getTimeOptions()));
        preferenceGroups.add(new PreferenceGroup(club_preference_duration_title, getDurationOptions()));

    }

    @Override
    protected void savePreferences() {

        ArrayList<String> selectedOptions = getSelectedValues(preferenceGroups.get(0).getChildren());
        pref.filteredClubs().put(StringUtils.collectionToCommaDelimitedString(selectedOptions));
        // Add new selected items to favourites.
        boolean favouritesAdded = false;
        Set<String> favs = StringUtils.commaDelimitedListToSet(pref.favouriteClubs().get());
        // Example: favourites "a,b" with ticked [b, c] give favs a, b, c and one sync job; ticking
        // only a and b adds nothing and queues no job. Null values are skipped.
        for (String club : selectedOptions) {
            if (club != null && !favs.contains(club)) {
                favs.add(club);
                favouritesAdded = true;
            }
        }
        if (favouritesAdded) {
            pref.favouriteClubs().put(StringUtils.collectionToCommaDelimitedString(favs));
            // Mark the favourites list as not synced with the server.
            pref.isClubFavSyncd().put(false);
            // Sync the favourites in the background.
            ClubFavouriteJob job = new ClubFavouriteJob();
            List<String> list = new ArrayList<>();
            list.addAll(favs);
            // The job receives the whole merged favourites list, not only the newly added clubs.
            job.setCreatedObject(list,true);
            getManager().addJobInBackground(job);

        }

        //Save selected start end times in prefs
        if (preferenceGroups.get(1) != null) {
            PreferenceOption po = preferenceGroups.get(1).getChildren().get(0); //Start Time
            pref.filteredTimetableStartTime().put(po.getTimeSelection());
            po = preferenceGroups.get(1).getChildren().get(1); //End Time
            pref.filteredTimetableEndTime().put(po.getTimeSelection());
        }

        // Only one duration option is built, so the loop writes once; with more children the last
        // one's range would win.
        List<PreferenceOption> poList = preferenceGroups.get(2).getChildren();

        for (PreferenceOption po : poList) {
            int max = po.getEnd();
            int min = po.getStart();
            pref.filteredMaxClassDuration().put(max);
            pref.filteredMinClassDuration().put(min);
        }

    }

    // Get Values for all selected options.
    private ArrayList<String> getSelectedValues(List<PreferenceOption> items) {
        ArrayList<String> selected = new ArrayList<String>();
        for (PreferenceOption p : items) {
            if (p.getEnabled()) {
                selected.add(p.getValue());
            }
        }
        return selected;
    }

    // Return list of clubs to select supplement with clubs selected from club select screen.
    private List<PreferenceOption> getClubOptions() {

        List<PreferenceOption> options = new ArrayList<>();

        //Add any extra clubs to favourites if they're not already there.
        for (String i : extra_clubs) {
            // Merging here means every rebuild reapplies the picker's clubs, so they stay ticked
            // even after the ClubSelectedEvent handler replaces filteredClubs with the ticked
            // rows.
            if (!filteredClubs.contains(i)) {
                filteredClubs.add(i);
            }
            if (!favourites.contains(i)) {
                favourites.add(i);
            }
        }

        // Ordered union: favourites first, then filtered clubs not already among them.
        Set<String> candidates = new LinkedHashSet<>();
        candidates.addAll(favourites);
        candidates.addAll(filteredClubs);

        List<Club> list = clubfinder.findAll(candidates);


        // Prepopulate with all clubs if none added.
        if (list.size() < 1) {
            // If none of the candidates is found, every club is listed instead; they all start
            // ticked only when filteredClubs is empty.
            list = clubfinder.findAll();
        }

        for (Club c : list) {
            PreferenceOption p = new PreferenceOption();
            p.setTitle(c.getClubName());
            p.setValue(c.getTag());
            // Enabled = enabled when no clubs filtered or club is in the filtered list.
            p.setEnabled(filteredClubs.size() == 0 || filteredClubs.contains(c.getTag()));

            options.add(p);
        }

        PreferenceOption action = new PreferenceOption();
        action.setTitle(find_more);
        // Appended after the club rows; onEventMainThread(FilterActionEvent) launches this intent.
        action.setAction(ClubSelectActivity_.intent(getBaseContext()).get());

        options.add(action);

        return options;
    }

    private List<PreferenceOption> getTimeOptions() {

        List<PreferenceOption> options = new ArrayList<>();
        PreferenceOption time = new PreferenceOption();
        time.setTitle(getString(R.string.FILTERS_SECTION_TIME_PERIOD_START_TIME_TITLE));
        time.setTimeSelect(true);
        // Child 0 is the start and child 1 the end; savePreferences and the ClubSelectedEvent
        // handler read them in that order.
        time.setTimeSelection(startTime);
        options.add(time);

        time = new PreferenceOption();
        time.setTitle(getString(R.string.FILTERS_SECTION_TIME_PERIOD_END_TIME_TITLE));
        time.setTimeSelect(true);
        time.setTimeSelection(endTime);
        options.add(time);
        return options;
    }

    private List<PreferenceOption> getDurationOptions() {

        List<PreferenceOption> options = new ArrayList<>();
        int start = pref.filteredMinClassDuration().get();
        int end = pref.filteredMaxClassDuration().get();

        PreferenceOption classDurationOption = new PreferenceOption();

        // Durations from 0 to 120 minutes in steps of 30.
        for (int i = 0; i < 121; i = i + 30) {
            classDurationOption.addRange(i);
        }
        try {
            // indexOf turns stored values into positions in the range: a saved minimum of 30 and
            // maximum of 90 select indexes 1 and 3, and a value not in the list gives -1.
            classDurationOption.setSelected_end(classDurationOption.getRange().indexOf(end));
            classDurationOption.setSelected_start(classDurationOption.getRange().indexOf(start));
        } catch (Exception e) {
            e.printStackTrace();
        }

        options.add(classDurationOption);

        return options;
    }

}
