/*
 * Shows the list of class types and lets the user search it, filter it to favourite classes or to
 * classes matching saved goals, and limit it to favourite clubs. setup reads the launch extras and
 * preferences, configures the adapter and filter bar, and calls loadContent, which attaches the
 * list on its first run and refreshes it afterwards. While resumed, the fragment receives
 * filter-bar, list and club events on the main thread from EventBus. Results from the preference,
 * detail and club-picker screens come back through onActivityResult by request code. Tapping a row
 * opens either the class logging flow or the class detail, depending on isLogClassOption.
 */
package com.valravan.droiduk.classtypes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Toast;

import com.selrolin.fontify.EditText;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FilterFragment;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.classtypes.support.ClasstypeAdapter;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.clubs.ClubSelectActivity_;
import com.valravan.droiduk.support.FilterActions;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ClubSelectedEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.events.ListPreferenceEvent;
import com.valravan.droiduk.support.events.ListResetEvent;
import com.valravan.droiduk.support.events.ListSearchEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.jobs.ClassFavouriteJob;
import com.valravan.droiduk.support.jobs.ClubFavouriteJob;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.views.NoResultView;
import com.valravan.droiduk.timetable.SelectFitnessClassActivity_;
import com.valravan.droiduk.timetable.TimeDetailActivity_;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.StringUtils;

@EFragment(R.layout.list_container)
public class ClassMainFragment extends FilterFragment implements FilterActions, ClassMainOptionsFragment.OnOptionClickListener {

    @Bean
    ClasstypeAdapter listAdapter;

    @ViewById(R.id.no_results)
    NoResultView no_results;

    @StringRes(R.string.CLASS_TYPE_LIST_TITLE)
    String pageTitle;
    @StringRes(R.string.LIST_TOOLBAR_SEARCH_PLACEHOLDER)
    String search_title;
    @StringRes(R.string.class_zero_preference_content)
    String class_zero_preference_content;
    @StringRes(R.string.class_zero_content_title)
    String error_title;
    @StringRes(R.string.class_zero_content_description)
    String error_content;

    @DimensionRes(R.dimen.timetable_placeholder_height)
    float hint_height;

    /**
     * Club names parsed from the comma-delimited favouriteClubs preference; duplicates collapse
     * because it is a Set.
     */
    Set<String> selectedClubs;
    @Bean
    ClasstypeDatabase finder;
    @ViewById(R.id.list)
    DynamicListView listView;
    TopMenuActivity mTopMenuActivity;

    // Result Codes
    static final int PREFERENCE_RESULT = 1;
    /**
     * onActivityResult switches on PREFERENCE_RESULT, FAVOURITE_INTENT and FAVOURITE_CLUBS_RESULT as
     * request codes.
     */
    static final int FILTERBAR_RESULT = 2;
    /**
     * The value 2 is shared by FILTERBAR_RESULT and FAVOURITE_INTENT, so onActivityResult handles
     * any request with code 2 in its FAVOURITE_INTENT case.
     */
    static final int UPDATE_RESULT = 4;
    static final int FAVOURITE_CLUBS_RESULT = 3;

    static final int FILTER_INTENT = 1;
    static final int FAVOURITE_INTENT = 2;

    /**
     * The last search text received, kept so it can be reported when the search is cleared.
     */
    private String searchTerm = "";

    /**
     * Set when a row is tapped, so that clearing the search afterwards does not report the term as
     * unsearched.
     */
    private boolean searchValidated = false;

    @ViewById(R.id.progressBar)
    protected View progressBar;

    @AfterViews
    void setup() {

        mTopMenuActivity = (TopMenuActivity) getActivity();
        // Reads the club preference on every view setup, so the set matches what is stored at that
        // moment.
        selectedClubs = StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.favouriteClubs().get());
         Bundle getExtra = getActivity().getIntent().getExtras();

        // Without extras, both flags keep their field defaults of false.
        if(getExtra!=null) {
            showClassesRelatedToClub = getActivity().getIntent().getExtras().getBoolean(SHOW_CLASSES_RELATED_CLUB, false);
            isLogClassOption = getActivity().getIntent().getExtras().getBoolean(LOG_CLASS_OPTION,false);
        }

        if(showClassesRelatedToClub) {
            listAdapter.setSelectedClubs(selectedClubs);
        }
        // The club restriction always starts off here, whatever the extra says; the options
        // dialog's view-all action toggles it later.
        listAdapter.setShowClassesRelatedToClub(false);

        listAdapter.setShowOptionButton(isLogClassOption);
        listAdapter.refreshData();


        filterBar.hideReplace();


        mTopMenuActivity.preferences.classTypeViewed().put(true);
        filterBar.setSearchHint(search_title);
        filterBar.hidePreferences();

        // Runs after the filter bar is configured, because loadContent hands the list to filterBar
        // on its first run.
        loadContent();

        // Queues a class favourites job on the activity's background job manager; setup does not
        // wait for it.
        mTopMenuActivity.manager.addJobInBackground(new ClassFavouriteJob());

        if(isLogClassOption)
        {
            filterBar.setUpFilterView(true,false,false,false);
        }

        // In log-class mode the more button's visibility is left unchanged, but its click listener
        // below is still set.
        if(!isLogClassOption) {
            mTopMenuActivity.menu_more_button.setVisibility(View.VISIBLE);
        }

        mTopMenuActivity.menu_more_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label flag comes from the adapter's current state, so the dialog can
                        // offer to switch to whichever scope is not shown.
                        ClassMainOptionsFragment options = ClassMainOptionsFragment_.builder().showViewAllOption(showClassesRelatedToClub).isToShowAllClubsText(listAdapter.isShowClassesRelatedToClub()).build();
                        options.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);

                        options.setListener(ClassMainFragment.this);
                        options.show(getActivity().getSupportFragmentManager(), "timetable_menu_options");
                    }
                }
        );

    }

    @Override
    public void onOnlyFavOptionClicked() {
        // Sends the current clubs as "selected"; the picker's answer comes back in
        // onActivityResult under FAVOURITE_CLUBS_RESULT.
        Intent i = ClubSelectActivity_.intent(ClassMainFragment.this).get();
        i.putStringArrayListExtra("selected",new ArrayList<String>(selectedClubs));
        startActivityForResult(i, FAVOURITE_CLUBS_RESULT);
        mTopMenuActivity.usePopInTranstion();
    }

    @Override
    public void onViewAllClassesClicked() {
        // Flips the club restriction, then refreshData reloads the rows under the new scope.
        if(listAdapter.isShowClassesRelatedToClub()) {
            listAdapter.setShowClassesRelatedToClub(false);
        } else {
            listAdapter.setShowClassesRelatedToClub(true);
        }
        listAdapter.refreshData();
    }

    /**
     * Does nothing when a filter is active and the list already has an adapter, so an active
     * filter is not overwritten by a refresh. On the first call the adapter is still null, and the
     * list is wired up whatever the filter state.
     */
    public void loadContent() {

        progressBar.setVisibility(View.GONE);
        if (filterBar.isFilterActive() == false || listView.getAdapter() == null) {
            if (listView.getAdapter() != null) {
                // Refreshes before reading getCount, so the empty check sees the new data.
                listAdapter.refreshData();
                if (listAdapter.getCount() > 0) {
                    noResults.setVisibility(View.GONE);
                } else {
                    noResults.bind(error_title, error_content);
                }
            } else {

                filterBar.setList(listView);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Row positions include header views; with one header, position 1 maps to
                        // adapter index 0 and a tap on the header gives a negative index, which is
                        // ignored.
                        int index = i - listView.getHeaderViewsCount();
                        if (index >= 0) {
                            ClassType obj = listAdapter.getItem(index);
                            if (obj != null) {
                                if (isLogClassOption) {
                                    // Logging a class needs the network; when offline, only a
                                    // toast is shown.
                                    if (((CoreActivity) getActivity()).isNetworkAvailable()) {
                                        Intent ix = SelectFitnessClassActivity_.intent(ClassMainFragment.this.getActivity()).get();
                                        ix.putExtra("classTypeTag", obj.getTag());
                                        ((CoreActivity) getActivity()).startActivityForResult(ix, 12345);
                                        ((CoreActivity) getActivity()).useSlideInTransition();
                                    } else {
                                        Toast.makeText(ClassMainFragment.this.getActivity(), R.string.offline_message, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Marks the current search as having led to a tap, which stops
                                    // the unsearched-term analytics event when the search is
                                    // cleared.
                                    searchValidated = true;
                                    Intent intent = TimeDetailActivity_.intent(mTopMenuActivity.getBaseContext()).get();
                                    intent.putExtra("classTypeTag", obj.getTag());
                                    startActivityForResult(intent, FAVOURITE_INTENT);
                                    mTopMenuActivity.useSlideInTransition();
                                }
                            }
                        }
                    }
                });

                // Pauses image loading during scrolls and flings, using the activity's shared
                // image loader.
                listView.setOnScrollListener(new PauseOnScrollListener(mTopMenuActivity.imageLoader, true, true));
                // Rows fade in by wrapping listAdapter. The delay comes from the transition
                // integer resource, and the list holds the wrapper, not listAdapter itself.
                AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(listAdapter);
                animAdapter.setAbsListView(listView);
                assert (animAdapter.getViewAnimator() != null);
                animAdapter.getViewAnimator().setInitialDelayMillis(getResources().getInteger(R.integer.transition));
                listView.setAdapter(animAdapter);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // EventBus delivers to this fragment only between onResume and onPause; events posted
        // while paused are not received.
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

    public void onEventMainThread(OptionsEvent event) {
        // Only option events from the class list rows open the per-class options dialog; other
        // sources are ignored.
        if (event.getSource().equals("class_list_select")) {
            ClassOptionsFragment options = ClassOptionsFragment_.builder().classType((ClassType) event.getTarget()).build();
            options.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            options.show(mTopMenuActivity.getSupportFragmentManager(), "class_options");
        }
    }

    @Override
    public void onEventMainThread(ListResetEvent ev) {
        // An empty filter string restores the unfiltered rows.
        listAdapter.getFilter().filter("");
    }

    @Override
    public void onEventMainThread(ListSearchEvent ev) {
        listAdapter.getFilter().filter(ev.getSearchString());

        // Clearing the search reports the previous term unless a row was tapped. For example,
        // typing "yoga" and clearing it without a tap posts "yoga"; with a tap in between, nothing
        // is posted. Either way the flag resets for the next search.
        if (ev.getSearchString() != null && ev.getSearchString().length() == 0) {
            if (searchTerm != null && !searchValidated) {
                EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_class_type_list), getResources().getString(R.string.ga_action_class_unsearched_term), searchTerm.toLowerCase()));
            }
            searchValidated = false;
        }

        searchTerm = ev.getSearchString();
    }

    @Override
    public void onEventMainThread(ListFilterEvent ev) {
        // Filters rows by the favouriteClasses preference string, then labels the filter bar by
        // the resulting count.
        if (filterBar.isFilterActive()) {
            listAdapter.getSelector().filter(mTopMenuActivity.preferences.favouriteClasses().get(),
                    new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            EditText textfield = (EditText) filterBar.findViewById(R.id.filter_bar_text);
                            // Uses the adapter count after filtering: 0 and 1 get their own
                            // strings, and 5 is formatted into the plural string.
                            switch (listAdapter.getCount()) {
                                case 0:
                                    textfield.setText(R.string.FAVOURITE_PLURAL_ZERO);
                                    break;
                                case 1:
                                    textfield.setText(R.string.FAVOURITE_PLURAL_ONE);
                                    break;
                                default:
                                    textfield.setText(String.format(getString(R.string.FAVOURITE_PLURAL_OTHER_ANDROID), listAdapter.getCount()));
                                    break;
                            }

                            SparseArray<Float> map = new SparseArray<Float>();
                            // The metric index comes from an integer resource; the value is the
                            // favourite count as a float.
                            map.put(getResources().getInteger(R.integer.ga_metric_number_favourite), new Float(listAdapter.getCount()));

                            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_class_type_list), getResources().getString(R.string.ga_action_class_browse_favourite), map));
                        }
                    });
        }
    }

    @Override
    public void onEventMainThread(ListPreferenceEvent ev) {

        Set<String> goals = StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.filteredClassGoals().get());
        if (goals != null) {
            // Scrolls to the top before filtering, so the user sees the start of the filtered
            // list.
            listView.smoothScrollToPositionFromTop(0, 0);

            Set<String> types = new HashSet<String>();
            // get the class types for these goals
            for (ClassType t : finder.findAllByGoal(goals)) {
                types.add(t.getTag());
            }

            listAdapter.getSelector().filter(StringUtils.collectionToCommaDelimitedString(types));

            // No tag for any chosen goal shows the preference-specific empty message instead of
            // the general one.
            if (types.size() < 1) {
                no_results.setVisibility(View.VISIBLE);
                no_results.bind(class_zero_preference_content);
            } else {
                no_results.setVisibility(View.GONE);
            }

            if (goals != null) {
                EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_class_type_list), getResources().getString(R.string.ga_action_class_filter_goal)));
            }
        }

        // Posted on every preference event, in addition to the goal-filter event posted above when
        // goals were read.
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_class_type_list), getResources().getString(R.string.ga_action_class_filter)));
    }

    @Override
    public void onEventMainThread(UpdateStartEvent event)
    {
    }
    @Override
    public void onEventMainThread(ListCancelledEvent event)
    {
    }
    @Override
    public void onEventMainThread(ListUpdatedEvent event) {
        // Favourite-class updates only trigger a reload while the favourites filter is active;
        // updates from any other source always call loadContent.
        if (event.getSource().equals("favouriteClass")) {
            if (filterBar.isFilterActive()) {
                loadContent();
            }
        } else {
            loadContent();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case PREFERENCE_RESULT:
                // Any result other than cancelled applies the new preferences.
                if (resultCode != Activity.RESULT_CANCELED) {
                    filterBar.handlePreferences(true);
                }
                break;
            case FAVOURITE_INTENT:
                // Re-runs the active filter so the list matches the favourites preference after
                // returning.
                if (filterBar.isFilterActive()) {
                    filterBar.filterContents();
                }
                break;
            case FAVOURITE_CLUBS_RESULT:
                // The picker posts its event while this fragment is paused, so its choice comes
                // back here as the result's "clubSelectedEvent".
                if (resultCode != Activity.RESULT_CANCELED) {
                    onEventMainThread((ClubSelectedEvent) data.getSerializableExtra("clubSelectedEvent"));
                }
                break;
            default:
                break;
        }
    }

    @Click(R.id.filter_more)
    void showFilter() {

        Intent intent = ClassPreferenceActivity_.intent(mTopMenuActivity.getBaseContext()).get();

            startActivityForResult(intent, PREFERENCE_RESULT);
            mTopMenuActivity.usePopInTranstion();
    }

    // overrides FilterFragment's setTitle
    @Override
    protected void setTitle() {
        mTopMenuActivity.setTitle(pageTitle);
    }

    public void onEventMainThread(ClubSelectedEvent event) {
        // A null selection leaves the preference, adapter and sync state unchanged.
        if (event.getSelectedOptions() != null) {

            mTopMenuActivity.preferences.favouriteClubs().put(StringUtils.collectionToCommaDelimitedString(event.getSelectedOptions()));

            // Re-reads the stored string so selectedClubs holds exactly what was saved, with
            // duplicates collapsed.
            selectedClubs = StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.favouriteClubs().get());
            listAdapter.setSelectedClubs(selectedClubs);
            listAdapter.refreshData();

            List<Object> list = new ArrayList<>();
            // Marks club favourites as unsynced before queueing the job that sends the new
            // selection.
            ValraVanApplication.getInstance().getPreferences().isClubFavSyncd().put(false);
            ClubFavouriteJob job = new ClubFavouriteJob();
            job.setCreatedObject(event.getSelectedOptions(),true);
            mTopMenuActivity.getManager().addJobInBackground(job);

        }
    }


    /**
     * Set in setup from the launching intent extras SHOW_CLASSES_RELATED_CLUB and
     * LOG_CLASS_OPTION.
     */
    public boolean showClassesRelatedToClub = false;
    public boolean isLogClassOption =false;

    public static final String SHOW_CLASSES_RELATED_CLUB = "SHOW_CLASSES_RELATED_CLUB";
    public static final String LOG_CLASS_OPTION = "LOG_CLASS_OPTION";
}
