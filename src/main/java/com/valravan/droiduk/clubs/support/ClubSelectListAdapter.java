/*
 * Feeds club rows with a favourite mark to a list view. The refreshData variants load clubs by
 * type, by nearness or by the app's country into both original and items. The filter searches
 * original and shows its matches through update, leaving original whole. Rows are checked when
 * their tag is in favouriteClubs.
 */
package com.valravan.droiduk.clubs.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.Club;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ClubSelectListAdapter extends BaseAdapter
{
	@RootContext
	Context context;

	@Bean(ClubDatabase.class)
	ClubDatabaseInterface finder;

	/**
	 * Null until a refreshData call; getCount and the filter read these lists, so data must be
	 * loaded before the adapter is used.
	 */
	List<Club> original;
	List<Club> items;
	List<Club> searchResults;
	/**
	 * Must be set before rows are drawn, as getView checks each club's tag against it.
	 */
	List<String> favouriteClubs;
	ClubFilter  searchFilter = new ClubFilter();

	public List<String> getFavouriteClubs()
	{
		return favouriteClubs;
	}

	public void setFavouriteClubs(List<String> favouriteClubs)
	{
		this.favouriteClubs = favouriteClubs;
	}

	public List<Club> getItems()
	{
		return items;
	}

	/**
	 * refresh data with given the location, list of club types and country
	 *
	 * @param myPosition
	 * @param types
	 * @param country
	 */
	public void refreshData(Location myPosition, Set<String>types, String country)
	{
		original = items = finder.findByType(myPosition,country, types);
		notifyDataSetChanged();
	}

	/**
	 * refresh data with the clubs closest to the given position in the given country
	 *
	 * @param position
	 * @param country
	 */
	public void refreshData(Location position, String country)
	{
		List<Club> closest = finder.findClosest(position, country);
		// findClosest gives null without a position or country: the list is then empty.
		original = items = closest != null ? closest : new ArrayList<Club>();
		notifyDataSetChanged();
	}

	public void refreshData()
	{
		// The country comes from the application; a null or empty one gives an empty list.
		String locale = ValraVanApplication.getInstance().getCountry();
		original = items = finder.findAll(locale);
		notifyDataSetChanged();
	}

	public void update(List<Club> replace)
	{
		// Only the shown list changes, so later searches still run over original.
		if (replace != null)
		{
			items = replace;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SelectItemView view;

		if (convertView == null)
			view = SelectItemView_.build(context);
		else
			view = (SelectItemView) convertView;

		Club c = getItem(position);
		view.bind(c, favouriteClubs.contains(c.getTag()));
		return view;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	// out-of-range positions are clamped to the first or last item
	@Override
	public Club getItem(int position)
	{
		Club res;
		// With three items, position 5 gives the third club and -1 the first; an empty list gives
		// null.
		if (items.isEmpty())
			res = null;
		else if (position < 0)
			res = items.get(0);
		else if (position >= items.size())
			res = items.get(items.size() -1);
		else
			res = items.get(position);

		return res;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public ClubFilter getFilter()
	{
		return searchFilter;
	}

	/**
	 * Filter clubs by name, postcode or city
	 */
	public class ClubFilter extends Filter
	{
		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();
			// The result list is kept in the adapter field and is written on the filter's worker
			// thread.
			searchResults = new ArrayList<>();

			if (constraint != null && constraint.length() != 0)
			{
				String searchString = constraint.toString().toLowerCase();

				for (Club c : original)
				{
					// A case-insensitive substring match on name, then postcode, then city: "ab1"
					// finds a club with postcode "AB12 3CD".
					if (c.getClubName().toLowerCase().contains(searchString))
						searchResults.add(c);
					else
						if (c.getPostalAddress().getPostCode().toLowerCase().contains(searchString) ||
							c.getPostalAddress().getCity().toLowerCase().contains(searchString))
							searchResults.add(c);
				}

				results.values = searchResults;
				results.count = searchResults.size();
			} else
			{
				// An empty search restores the full loaded list.
				results.values = original;
				results.count = original.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			update((List<Club>) results.values);
		}
	}
}
