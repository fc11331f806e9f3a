/*
 * Feeds club rows to a list view from two lists: original, the last loaded set, and items, what is
 * shown. Loading methods fill both from the ClubDatabase finder; the two filters search original
 * and replace only items, so a later search still sees the full set. The stored position decides
 * in getView whether rows show distance or city.
 */
package com.valravan.droiduk.clubs.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EBean
public class ClubListAdapter extends BaseAdapter
{
	@RootContext
	Context context;

	@Bean(ClubDatabase.class)
	ClubDatabaseInterface finder;

	@Pref
	ValraVanPreferences_ preferences;

	List<Club> original = new ArrayList<>();
	List<Club> items = new ArrayList<>();
	int         hints = 0;
	private Location myPosition;
	ClubFilter        searchFilter    = new ClubFilter();
	ClubSelector      selector        = new ClubSelector();

	public List<Club> getItems()
	{
		return items;
	}

	/**
	 * set the position used for distances
	 *
	 * @param position
	 */
	public void refreshData(Location position)
	{
		// Only stores the position; rows pick it up on the next getView, as no change is notified.
		myPosition = position;
	}

	/**
	 * refresh data with the clubs closest to the given position in the given country
	 *
	 * @param position
	 * @param locale
	 */
	public void refreshData(Location position, String locale)
	{
		List<Club> closest = finder.findClosest(position, locale);
		// findClosest gives null without a position or locale: the list is then empty.
		original = items = closest != null ? closest : new ArrayList<Club>();
		myPosition = position;
		notifyDataSetChanged();
	}

	public void refreshData()
	{
		// Loads every club with no country filter and no distance set, in database order.
		original = items = finder.findAll();
		notifyDataSetChanged();
	}

	public void setMyPosition(Location myPosition)
	{
		this.myPosition = myPosition;
	}


	public void update(List<Club> replace)
	{
		// Sets a new base list and shows it, so later filters search this list.
		original = replace;

		if (replace != null)
		{
			items = replace;
			notifyDataSetChanged();
		}
	}

	public void filterResults(List<Club> replace)
	{
		// Changes only the shown list; original stays for the next search. Both filters publish
		// through here.
		if (replace != null)
		{
			items = replace;
			notifyDataSetChanged();
		}
	}

	public void setOriginal(List<Club> original)
	{
		this.original = original;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ClubItemView view;

		// Recycled views are cast back to ClubItemView, which holds because every row here comes
		// from ClubItemView_.build.
		if (convertView == null)
			view = ClubItemView_.build(context);
		else
			view = (ClubItemView) convertView;

		// Distance display is turned off when there is no position. A recycled view is switched
		// back on once a position is known.
		view.setShowDistance(myPosition != null);

		Club c = getItem(position);
		view.bind(c);
		return view;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Club getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they shift when a filter changes items.
		return position;
	}

	public ClubFilter getFilter()
	{
		return searchFilter;
	}

	public ClubSelector getSelector()
	{
		return selector;
	}

	/**
	 * Filter clubs by words in their name
	 */
	public class ClubFilter extends Filter
	{
		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			// As with any android.widget.Filter, filtering runs on a worker thread and
			// publishResults on the UI thread.
			FilterResults results = new FilterResults();
			List<Club> searchResults = new ArrayList<>();

			if (constraint != null && constraint.length() != 0)
			{
				String searchString = constraint.toString().toLowerCase();

				for (Club c : original)
				{
					if (searchString.length() == 1)
					{
						// One letter matches only the start of the name: "p" finds "park lane" but
						// not "green park".
						if (c.getClubName().toLowerCase().startsWith(searchString))
							searchResults.add(c);
					} else if (c.getClubName().toLowerCase().matches("((^)|(.+\\s))" + Pattern.quote(searchString) + ".*"))
						searchResults.add(c);
				}

				results.values = searchResults;
				results.count = searchResults.size();
			} else
			{
				// An empty search shows the whole base list again.
				results.values = original;
				results.count = original.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			filterResults((List<Club>) results.values);
		}
	}

	/**
	 * Select clubs in a comma delimited string
	 *
	 */
	public class ClubSelector extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();
			List<Club> searchResults = new ArrayList<>();

			if (constraint != null && constraint.length() != 0)
			{
				// The text is lowercased before it is split on commas, so a club matches only when
				// its tag equals one of the lowercased entries; "a,b" selects the clubs tagged a
				// or b.
				String searchString = constraint.toString().toLowerCase();
				Set<String> res = StringUtils.commaDelimitedListToSet(searchString);

				for (Club c : original)
				{
					if (res.contains(c.getTag()))
						searchResults.add(c);
				}

				results.values = searchResults;
				results.count = searchResults.size();
			} else
			{
				// Unlike the name filter, an empty selection shows no clubs.
				results.values = new ArrayList<>();
				results.count = 0;
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			filterResults((List<Club>) results.values);
		}
	}
}
