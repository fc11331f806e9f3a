/*
 * Shows a day-by-day class timetable in which a Gallery of dates and a ViewPager of day fragments
 * are kept in step. Picking a date moves the pager after a short background delay, and swiping the
 * pager moves the date selection. setup runs once the views are bound: it reads club and class
 * tags from the hosting activity's intent extras, or otherwise the favourite-clubs preference, and
 * wires the adapters and listeners. Main-thread event-bus events update the search string or class
 * selection and then call loadContent, which refreshes the current day's fragment and the
 * favourites count. The fragment registers on the bus in onResume and unregisters in onPause.
 */
package com.valravan.droiduk.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selrolin.fontify.EditText;
import com.valravan.droiduk.FilterFragment;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.classtypes.ClassOptionsFragment;
import com.valravan.droiduk.classtypes.ClassOptionsFragment_;
import com.valravan.droiduk.classtypes.TimeTableOptionsFragment;
import com.valravan.droiduk.classtypes.TimeTableOptionsFragment_;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.support.FilterActions;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.events.ListPreferenceEvent;
import com.valravan.droiduk.support.events.ListResetEvent;
import com.valravan.droiduk.support.events.ListSearchEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.events.UpdateCompleteEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.jobs.TimetableUpdate;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.FilterView;
import com.valravan.droiduk.timetable.fragments.TimeDayFragment;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.valravan.droiduk.timetable.support.DateAdapter;
import com.valravan.droiduk.timetable.support.TimetableDayAdapter;
import com.valravan.droiduk.week.support.BookingDatabase;
import com.valravan.droiduk.week.support.BookingInterface;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EFragment(R.layout.tabbed_list_container)
public class TimeMainFragment extends FilterFragment implements FilterActions {
    protected boolean showBack = false;
    protected int header_resource_id = R.layout.timetable_header;
    @Pref
    ValraVanPreferences_ preferences;
    @StringRes(R.string.CLASS_LIST_TITLE)
    String pageTitle;
    @StringRes(R.string.LIST_TOOLBAR_SEARCH_PLACEHOLDER)
    String timetable_search_title;
    /**
     * Read from the "classTag" intent extra in setup; a non-empty value pins selectedClasses to
     * that one class.
     */
    String classTag;
    /**
     * Read from the "clubTag" intent extra in setup; a non-empty value replaces the favourite
     * clubs as the club selection.
     */
    String clubTag;
    /**
     * Either the single clubTag or the set parsed from the comma-separated favourite-clubs
     * preference; showFilter opens preferences only when this holds at least one entry.
     */
    Set<String> selectedClubs;
    /**
     * Stays null unless a class tag, a ListFilterEvent or getSelectedClasses fills it; a
     * ListResetEvent sets it back to null.
     */
    Set<String> selectedClasses;
    @ViewById(R.id.down_icon)
    ImageView down;
    @ViewById(R.id.quickReveal)
    View quickRevealHeader;
    @ViewById(R.id.galleryView)
    Gallery dateList;
    @ViewById(R.id.viewpager)
    ViewPager pager;
    @DimensionRes(R.dimen.timetable_placeholder_height)
    float hint_height;
    @DimensionRes(R.dimen.timetable_row_height)
    float timetable_row_height; // height of row in pixels
    @Bean
    ClasstypeDatabase classDB;
    @Bean
    DateAdapter dateAdapter;
    @Bean(BookingDatabase.class)
    BookingInterface bookingHelper;
    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDatabaseInterface;
    @Bean
    ClasstypeDatabase typeFinder;
    @Bean
    ClassDatabase classDatabaseInterface;


    /**
     * Latest text from a ListSearchEvent; a ListResetEvent clears it back to null.
     */
    private String searchString = null;
    TopMenuActivity mTopMenuActivity;
    @StringRes(R.string.CLASS_LIST_ZERO_CONTENT_NO_CLUBS_DESCRIPTION)
    String no_clubs_selected;
    @StringRes(R.string.CLASS_LIST_ZERO_CONTENT_DESCRIPTION)
    String no_class_results;
    @StringRes(R.string.CLASS_LIST_ZERO_CONTENT_DESCRIPTION)
    String no_favourite_classes_found;
    @StringRes(R.string.CLASS_LIST_ZERO_CONTENT_TITLE)
    String no_search_classes_found;
    TimetableDayAdapter dayAdapter;
    /**
     * The pending delayed pager move, if any; dateChangeListener cancels it before starting
     * another, so only the most recent pick moves the pager.
     */
    ListUpdater listUpdater;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // The gallery's item listener is detached while its selection is set, so syncing the
        // gallery does not start a ListUpdater that would move the pager again; it is reattached
        // right after.
        public void onPageSelected(int position) {
            dateList.setOnItemSelectedListener(null);
            dateList.setSelection(position, true);
            dateList.setOnItemSelectedListener(dateChangeListener);

            // With the favourites filter on, the newly shown day is refreshed and its count goes
            // to the filter bar; without the filter, nothing is reloaded on swipe.
            if (filterBar != null && filterBar.isFilterActive()) {
                TimeDayFragment fragment = dayAdapter.getItem(position);
                fragment.refreshData();
                updateFavouriteBar(fragment.getCount());
                dayAdapter.notifyDataSetChanged();

            }
        }

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    };
    private AdapterView.OnItemSelectedListener dateChangeListener = new AdapterView.OnItemSelectedListener() {

        public void onNothingSelected(AdapterView<?> parent) {
        }

        // Any pending updater is cancelled first. For example, picking date 3 while the pager
        // shows day 1 cancels the old task and starts ListUpdater(3), which moves the pager to 3
        // about 100 ms later.
        public void onItemSelected(AdapterView<?> adapter, View row, int position, long id) {
            if (listUpdater != null)
                listUpdater.cancel(true);
            // A new updater is made only when none exists or the pager is not on the picked
            // day. Picking the day that the pager shows just cancels.
            if (listUpdater == null || position != pager.getCurrentItem()) {
                listUpdater = null;
                listUpdater = new ListUpdater(position);
                listUpdater.execute();

            }
        }
    };
    /**
     * Request codes for startActivityForResult; onActivityResult branches on PREFERENCE_RESULT and
     * FILTERBAR_RESULT.
     */
    static final int PREFERENCE_RESULT = 1;
    static final int FILTERBAR_RESULT = 2;
    static final int UPDATE_RESULT = 4;


    /**
     * Runs once the views are bound, and casts the host to TopMenuActivity, so it fails under any
     * other activity. The club and class selections are resolved before the analytics tag at the
     * end uses selectedClubs.
     */
    @AfterViews
    protected void setup() {
        mTopMenuActivity = (TopMenuActivity) getActivity();
        Bundle extras = mTopMenuActivity.getIntent().getExtras();
        if (extras != null) {
            clubTag = extras.getString("clubTag", null);
            classTag = extras.getString("classTag", null);
        }

        mTopMenuActivity.showLoading(false);

        mTopMenuActivity.menu_more_button.setVisibility(View.VISIBLE);
        mTopMenuActivity.menu_more_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOptions();
            }
        });

        // CHECK FOR CLUB/CLASS SEARCH
        if (clubTag != null && !clubTag.isEmpty()) {
            selectedClubs = new LinkedHashSet<String>();
            selectedClubs.add(clubTag);
        } else
            selectedClubs = StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.favouriteClubs().get());
        if (classTag != null && !classTag.isEmpty()) {
            selectedClasses = new LinkedHashSet<String>();
            selectedClasses.add(classTag);
        }

        dateList.setVisibility(View.VISIBLE);

        // The gallery reports a selection only after a fling settles, so one fling does not start
        // an updater for every date it passes.
        dateList.setCallbackDuringFling(false);

        if (filterBar != null) {
            // filterBar can be null when the layout lacks it, which is why every use in this class
            // is guarded.
            filterBar.hideReplace();
            // CHECK FOR CLUB/CLASS SEARCH
            if (clubTag != null && !clubTag.isEmpty()) {
                // The focus text is the club name when a club tag is given, or else the class type
                // name; a tag that is not found leaves the focus unchanged.
                Club c = clubDatabaseInterface.get(clubTag);
                if (c != null)
                    filterBar.setFocus(c.getClubName());
            } else if (classTag != null && !classTag.isEmpty()) {
                ClassType type = typeFinder.get(classTag);
                if (type != null)
                    filterBar.setFocus(type.getName());
            }
            filterBar.setSearchHint(timetable_search_title);
        }

        dateList.setAdapter(dateAdapter);
        dateList.setOnItemSelectedListener(dateChangeListener);
        // Uses the child fragment manager, so the day fragments are nested inside this fragment.
        dayAdapter = new TimetableDayAdapter(getChildFragmentManager());
        dayAdapter.setup(mTopMenuActivity);

        pager.setAdapter(dayAdapter);
        pager.setOnPageChangeListener(pageChangeListener);

        LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
        localyticsUtil.tagClassTimeTable(selectedClubs);

    }

    /**
     * Sleeps 100 ms off the main thread and then, on the main thread, moves the pager to the
     * picked position; the delay gives a quick second pick time to cancel this one.
     */
    class ListUpdater extends AsyncTask<String, String, String> {
        private int position = 0;

        public int getPosition() {
            return position;
        }

        public ListUpdater(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // cancel(true) interrupts this sleep; the interruption is swallowed, and AsyncTask
                // skips onPostExecute for a cancelled task.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only move the pager if this update is still current and the views still exist
            if (!isCancelled() && pager != null) {
                // The pager listener is detached so this move does not run onPageSelected's
                // gallery sync and refresh a second time; the refresh is done just below instead.
                pager.setOnPageChangeListener(null);
                pager.setCurrentItem(position, true);
                pager.setOnPageChangeListener(pageChangeListener);
                if (filterBar != null && filterBar.isFilterActive()) {
                    TimeDayFragment fragment = dayAdapter.getItem(position);
                    fragment.refreshData();
                    updateFavouriteBar(fragment.getCount());
                    dayAdapter.notifyDataSetChanged();
                }

            }
            super.onPostExecute(result);
        }

    }

    /**
     * Always reloads the day at the pager's current item, not at the gallery's selection, so
     * during a pending ListUpdater the day being left is the one refreshed.
     */
    @UiThread
    public void loadContent() {
        TimeDayFragment fragment = dayAdapter.getItem(pager.getCurrentItem());
        fragment.refreshData();
        updateFavouriteBar(fragment.getCount());
        dayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(ListCancelledEvent event) {
        mTopMenuActivity.showLoading(false);
    }

    @Override
    public void onEventMainThread(ListUpdatedEvent event) {
        // Only events from the "timetable" source reload the list and hide the loading indicator.
        if (event.getSource().equals("timetable")) {
            loadContent();
            mTopMenuActivity.showLoading(false);
        }
    }

    /**
     * Reloads on a completed timetable update but, unlike ListUpdatedEvent, leaves the loading
     * indicator as it is.
     */
    public void onEventMainThread(UpdateCompleteEvent event) {
        if (event.getSource().equals("timetable")) {
            loadContent();
        }
    }


    @Override
    public void onEventMainThread(ListResetEvent ev) {
        selectedClasses = null;
        searchString = null;
        loadContent();
    }

    @Override
    public void onEventMainThread(ListFilterEvent ev) {
        if (filterBar != null) {
            selectedClasses = StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.favouriteClasses().get());
            loadContent();
        }
    }

    /**
     * Picks the plural text: 0 and 1 get their own strings, and any other size is formatted into
     * the "other" string; for example, 5 fills it with "5". Nothing changes while the filter is
     * off.
     */
    public void updateFavouriteBar(int size) {
        if (filterBar != null && filterBar.isFilterActive()) {
            EditText textfield = (EditText) filterBar.findViewById(R.id.filter_bar_text);
            switch (size) {
                case 0:
                    textfield.setText(R.string.FAVOURITE_PLURAL_ZERO);
                    break;
                case 1:
                    textfield.setText(R.string.FAVOURITE_PLURAL_ONE);
                    break;
                default:
                    textfield.setText(String.format(getString(R.string.FAVOURITE_PLURAL_OTHER_ANDROID), String.valueOf(size)));
                    break;

            }

            textfield.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The target must be a FitnessClass. A missing class type is filled in from its tag for any
     * source, but only "timetable_class_options" opens the options dialog.
     */
    public void onEventMainThread(OptionsEvent event) {
        FitnessClass fitnessClass = (FitnessClass) event.getTarget();
        if (fitnessClass.getClassType() == null) {
            fitnessClass.setClassType(classDB.get(fitnessClass.getClassTypeTag()));
        }
        if (event.getSource().equals("timetable_class_options")) {
            ClassOptionsFragment fragment = ClassOptionsFragment_.builder().classType(fitnessClass.getClassType()).fitnessClass(fitnessClass).showTitle(false).build();
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            fragment.show(mTopMenuActivity.getSupportFragmentManager(), "class_options");
        }
    }

    @Override
    protected void setTitle() {
        mTopMenuActivity.setTitle(pageTitle);
    }

    @Override
    public void onEventMainThread(ListPreferenceEvent ev) {
        loadContent();
    }

    @Override
    public void onEventMainThread(UpdateStartEvent event) {

    }

    @Override
    public void onEventMainThread(ListSearchEvent ev) {
        searchString = ev.getSearchString();
        loadContent();
    }

    /**
     * loadContent runs for every request code and result, cancelled ones included. The analytics
     * tag after a preference change uses the filteredClubs preference, not the favourite clubs
     * used in setup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PREFERENCE_RESULT:
                if (filterBar != null && resultCode != Activity.RESULT_CANCELED) {
                    filterBar.handlePreferences(true);

                    LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
                    Set<String> filteredClubs = StringUtils.commaDelimitedListToSet(preferences.filteredClubs().get());
                    localyticsUtil.tagClassTimeTable(filteredClubs);
                }
                break;
            case FILTERBAR_RESULT:
                if (filterBar != null && filterBar.isFilterActive())
                    filterBar.filterContents();
                break;
        }
        loadContent();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Click(R.id.filter_more)
    void showFilter() {
        if (selectedClubs.size() > 0) {
            Intent intent = TimetablePreferenceActivity_.intent(mTopMenuActivity.getBaseContext()).get();
            startActivityForResult(intent, PREFERENCE_RESULT);
            mTopMenuActivity.useDialogInTransition();
        }
    }

    public void showOptions() {
        TimeTableOptionsFragment fragment = TimeTableOptionsFragment_.builder().build();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(getActivity().getSupportFragmentManager(), "timetable_menu_options");
    }

    /**
     * The isRegistered check avoids registering twice, which EventBus rejects. A TimetableUpdate
     * job is queued each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        loadContent();

        // Fire Timetable Update Job (when main timetable page is opened)
        mTopMenuActivity.getManager().addJobInBackground(new TimetableUpdate());

    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public FilterView getFilterBar() {
        return filterBar;
    }

    public View getQuickRevealHeader() {
        return quickRevealHeader;
    }

    /**
     * Checks only for a null clubTag: a tag yields a fresh one-element set, and otherwise the
     * selectedClubs field itself is returned.
     */
    public Set<String> getSelectedClubs() {
        Set<String> selectedClubs_return = null;
        if (clubTag != null) {
            selectedClubs_return = new HashSet<String>();
            selectedClubs_return.add(clubTag);
        } else
            selectedClubs_return = selectedClubs;
        return selectedClubs_return;
    }


    /**
     * With a filter bar, each call rereads the favourite-classes preference and overwrites the
     * field, replacing any class-tag selection.
     */
    public Set<String> getSelectedClasses() {
        if (filterBar != null)
            selectedClasses = StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.favouriteClasses().get());
        return selectedClasses;
    }

    public String getSearchString() {
        return searchString;
    }

}
