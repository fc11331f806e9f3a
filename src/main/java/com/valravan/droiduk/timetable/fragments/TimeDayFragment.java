/*
 * Shows the timetable list for one day of the week. Which classes appear depends on the state of
 * the filter bar held by the parent TimeMainFragment, found through getParent. refreshData picks
 * one of several loading paths on the adapter, and a row tap opens the class detail activity for a
 * result. While resumed, the fragment listens on EventBus and redraws its rows when a calorie-burn
 * calculation event arrives.
 */
package com.valravan.droiduk.timetable.fragments;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ClassCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.FilterView;
import com.valravan.droiduk.timetable.TimeDetailActivity_;
import com.valravan.droiduk.timetable.TimeMainFragment;
import com.valravan.droiduk.timetable.support.TimetableAdapter;

import de.greenrobot.event.EventBus;

import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EFragment(R.layout.timetable_day)
public class TimeDayFragment
		extends Fragment {

	@FragmentArg(value = "dayOfWeek")
	int dayOfWeek;
	@ViewById(R.id.list)
	ListView listView;
	@ViewById(R.id.noItem)
	LinearLayout noItem;
	@Bean
	TimetableAdapter timetableAdapter;
	@Pref
	ValraVanPreferences_ preferences;
	@StringRes(R.string.CLASS_LIST_ZERO_CONTENT_DESCRIPTION)
	String no_class_results;
	/**
	 * Request codes; UPDATE_RESULT is the one passed when opening class detail.
	 */
	static final int PREFERENCE_RESULT = 1;
	static final int FILTERBAR_RESULT = 2;
	static final int UPDATE_RESULT = 4;
	protected int header_resource_id = R.layout.timetable_header;
	/**
	 * Set on every refreshData and cleared once the search term has been reported, so a refresh
	 * produces at most one search analytics event.
	 */
	private boolean sendSearchAnalytics;

	@AfterViews
	void setup() {

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views first. For example, with one header, tapping
				// position 3 maps to adapter item 2, and a tap on the header itself becomes
				// negative and is ignored.
				position -= listView.getHeaderViewsCount();
				if (position >= 0)
				{
					TimeMainFragment timeFragment = getParent(TimeDayFragment.this, TimeMainFragment.class);
					if (timeFragment != null) {
						// The search term is reported in lowercase, and only on the first tap
						// after a refresh.
						if (sendSearchAnalytics && timeFragment.getSearchString() != null) {
							EventBus.getDefault().post(
								new AnalyticsEvent(
										getResources().getString(R.string.ga_screen_timetable),
										getResources().getString(R.string.ga_action_timetable_searched_term),
										timeFragment.getSearchString().toLowerCase()));
							sendSearchAnalytics = false;
						}
						FitnessClass fitnessClass = timetableAdapter.getItem(position);
						if (fitnessClass != null) {
							Intent classDetailIntent = TimeDetailActivity_.intent(getActivity()).get();
							// Only the class id is passed, under the "timetableTag" extra.
							classDetailIntent.putExtra("timetableTag", fitnessClass.getId());
							((CoreActivity) getActivity()).startActivityForResult(classDetailIntent, UPDATE_RESULT);
							((CoreActivity) getActivity()).useSlideInTransition();
						}
					}
				}
			}
		};
		listView.setOnItemClickListener(onItemClickListener);
		// refreshData runs first and may already set the adapter. The later setAdapter call
		// installs it again in either case.
		refreshData();
		listView.setAdapter(timetableAdapter);
	}

	/**
	 * Prefers the parent fragment, falls back to the host activity, and otherwise returns null.
	 * The unchecked cast holds because only values that pass isInstance, or null, are returned.
	 */
	public static <T> T getParent(@NonNull Fragment fragment, @NonNull Class<T> parentClazz) {
		Object parent = fragment.getParentFragment();
		if (!parentClazz.isInstance(parent)) {
			if (parentClazz.isInstance(fragment.getActivity())) {
				parent = fragment.getActivity();
			} else {
				parent = null;
			}
		}
		return (T) parent;
	}

	/**
	 * Returns 0 while the adapter has not been injected.
	 */
	public int getCount() {
		if (timetableAdapter != null) {
			return timetableAdapter.getCount();
		} else {
			return 0;
		}
	}

	/**
	 * Does nothing when no TimeMainFragment is found. An active filter bar whose search, filter
	 * and preference modes are all off also leaves the adapter data untouched.
	 */
	public void refreshData() {

		sendSearchAnalytics = true;

		TimeMainFragment timeFragment = getParent(this, TimeMainFragment.class);

		if (timeFragment != null) {

			FilterView filterBar = timeFragment.getFilterBar();

			if (filterBar != null && filterBar.isActive()) {

				if (filterBar.isSearchActive()) {
					// Search filtering is asynchronous, so the empty-state view is updated again
					// in the callback once the real count is known.
					timetableAdapter.getFilter().filter(timeFragment.getSearchString(), new Filter.FilterListener() {
						public void onFilterComplete(int count) {
							noItem.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
						}
					});
				} else if (filterBar.isFilterActive()) {
					timetableAdapter.refreshData(dayOfWeek, timeFragment.getSelectedClubs(), timeFragment.getSelectedClasses());
				} else if (filterBar.isPreferencesActive()) {

					// Club preferences are stored as one comma-delimited string and are split here
					// into a set.
					Set<String> clubList = StringUtils.commaDelimitedListToSet(preferences.filteredClubs()
							.get());
					int minDuration = preferences.filteredMinClassDuration()
							.get();
					int maxDuration = preferences.filteredMaxClassDuration()
							.get();
					int startTime = preferences.filteredTimetableStartTime()
							.get();
					int endTime = preferences.filteredTimetableEndTime()
							.get();
					timetableAdapter.refreshData(dayOfWeek, clubList, minDuration, maxDuration, startTime, endTime);
				}
			} else if (filterBar == null && timeFragment.getSelectedClasses() != null) {
				// Without a filter bar, selected classes narrow the list when present, and
				// otherwise only the selected clubs are used.
				timetableAdapter.refreshData(dayOfWeek, timeFragment.getSelectedClubs(), timeFragment.getSelectedClasses());
			}else {
				timetableAdapter.refreshData(dayOfWeek, timeFragment.getSelectedClubs());
			}

			// Runs only the first time, before an adapter is set: with no filter bar the no-filter
			// header layout is chosen, and otherwise the filter bar is handed the list.
			if (listView.getAdapter() == null) {
				if (filterBar == null) {
					header_resource_id = R.layout.timetable_header_nofilter;
				} else {
					filterBar.setList(listView);
				}
				listView.setAdapter(timetableAdapter);
			}
			// This count is read right away, so after a search it may be stale until the filter
			// callback corrects the empty-state view.
			if (timetableAdapter.getCount() > 0) {
				noItem.setVisibility(View.GONE);
			} else {
				noItem.setVisibility(View.VISIBLE);
			}

			timetableAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Registration follows pause and resume, so events are received only while the fragment is
		// in the foreground. The isRegistered checks prevent a duplicate registration, which
		// EventBus rejects.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * By EventBus naming convention this runs on the main thread. Events that carry no fitness
	 * class are ignored, and the others trigger a redraw of the visible rows.
	 */
	public void onEventMainThread(ClassCalorieBurnCalculationEvent event) {
		if (event != null && event.getFitnessClass() != null) {
			timetableAdapter.notifyDataSetChanged();
		}
	}
}
