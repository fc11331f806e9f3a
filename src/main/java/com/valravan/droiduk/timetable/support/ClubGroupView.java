/*
 * A header row for a club group. bind shows the club's name, and expand and collapse swap the
 * chevron icon between the "less" and "more" icons.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Club;
import com.github.johnkil.print.PrintView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A view to display the group header (club) within a list adapter
 * 
 */
@EViewGroup(R.layout.club_select_header)
public class ClubGroupView extends RelativeLayout {
	@ViewById(R.id.chevron)
	PrintView chevron;

	@ViewById(R.id.row_header)
	TextView row_header;

	public ClubGroupView(Context context) {
		super(context);
	}

	/**
	 * club must not be null, because its name is read directly.
	 */
	public void bind(Club club) {
		row_header.setText(club.getClubName());
	}

	public void expand() {
		chevron.setIconTextRes(R.string.ic_expand_less);
		// Refreshes the chevron's drawable state so the changed icon takes effect on the view.
		chevron.refreshDrawableState();
	}

	public void collapse() {
		chevron.setIconTextRes(R.string.ic_expand_more);
		chevron.refreshDrawableState();
	}
}
