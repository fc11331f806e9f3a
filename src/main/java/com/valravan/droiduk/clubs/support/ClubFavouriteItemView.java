/*
 * A checkbox row that shows one club's name, with the comma-separated favourite tags read from
 * preferences into a set.
 */
package com.valravan.droiduk.clubs.support;

import android.content.Context;
import android.widget.LinearLayout;

import com.selrolin.fontify.CheckedTextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.Set;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EViewGroup(R.layout.dashboard_checkbox)
public class ClubFavouriteItemView
	extends LinearLayout
{
	Set<String> favourites;
	private Club            club;

	@Pref
	ValraVanPreferences_ preferences;

	@ViewById(R.id.checkbox)
	CheckedTextView         checkbox;

	public ClubFavouriteItemView(Context context)
	{
		super(context);
	}

	/**
	 * Re-reads the favourites preference on every call. The injected preferences and checkbox must
	 * already be set; a null club keeps the old label.
	 */
	public void bind(Club club)
	{
		favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteClubs().get());
		this.club = club;

		if (this.club != null)
			checkbox.setText(this.club.getClubName().trim());
	}
}
