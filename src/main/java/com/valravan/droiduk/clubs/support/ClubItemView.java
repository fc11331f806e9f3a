/*
 * A list row for a club with its name, a subtitle and an options button; a tap on the button posts
 * an OptionsEvent carrying the club to the default EventBus.
 */
package com.valravan.droiduk.clubs.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.list_item)
public class ClubItemView extends LinearLayout
{
	private Club club;

	@Pref
	ValraVanPreferences_ preferences;

	@ViewById
	TextView    list_item_title;
	@ViewById
	TextView    list_item_subtitle;
	@ViewById
	ImageView   list_item_icon;
	boolean showDistance = true;

	public ClubItemView(Context context)
	{
		super(context);
	}

	@Click(R.id.optionButton)
	void options()
	{
		// The club sent is whatever the last bind stored, null before the first bind.
		EventBus.getDefault().post(new OptionsEvent("club_list_select", club));
	}

	/**
	 * Must be called before bind, since bind reads the flag; the list adapter does so for every
	 * row it draws.
	 */
	public void setShowDistance(boolean showDistance)
	{
		this.showDistance = showDistance;
	}

	public void bind(Club club)
	{
		this.club = club;

		if (this.club != null)
		{
			list_item_title.setText(this.club.getClubName().trim());
			// Without distance the subtitle shows the city. It is made visible here.
			if (!showDistance)
			{
				list_item_subtitle.setVisibility(View.VISIBLE);
				list_item_subtitle.setText(this.club.getPostalAddress().getCity());
			}
			else
				if (!this.club.getLocalDistance().isEmpty())
				{
					list_item_subtitle.setVisibility(View.VISIBLE);
					list_item_subtitle.setText(this.club.getLocalDistance());
				}
				else
					list_item_subtitle.setVisibility(View.GONE);
		}
	}
}
