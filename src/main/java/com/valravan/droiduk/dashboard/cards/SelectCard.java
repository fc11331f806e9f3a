/*
 * Dashboard card that shows a checkable list built from a key-to-label map and records which keys
 * the user has checked. The caller sets the map with setOptions before the inner views are set up;
 * setupInnerViewElements then finds the containers, swaps in the completed title if one is set,
 * and fills the list. Each row's click handler keeps selectedOptions in step with that row's
 * checked state, and applySelection hides the choices in favour of the completed view.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.CheckedTextView;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.dashboard.support.DashboardSelectAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCard extends DashCard implements DashboardSelectAction {

	protected LinearLayout selections;
	protected String title;
	protected String complete;

	/**
	 * Maps each option key, stored as the row's tag, to the label shown on the row; a null or
	 * empty map produces no rows.
	 */
	protected HashMap<String, String> options;
	/**
	 * Keys of the currently checked rows, in click order.
	 */
	protected List<String> selectedOptions = new ArrayList<String>();

	protected LinearLayout completed_view;
	protected LinearLayout selections_list;

	public SelectCard(Context context, int innerLayout) {
		super(context, innerLayout);
	}

	public HashMap<String, String> getOptions() {
		return options;
	}

	public void setOptions(HashMap<String, String> options) {
		this.options = options;
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		selections = (LinearLayout) view.findViewById(R.id.selections);
		selections_list = (LinearLayout) view
				.findViewById(R.id.selections_list);

		// Filling only an empty list keeps repeated setup calls from adding every row a second
		// time.
		if (selections_list != null && selections_list.getChildCount() == 0) {
			// title displays different after selection
			if (complete != null) {
				((TextView) view.findViewById(R.id.dash_select_title))
						.setText(complete);
			}
			populateSelections();
		}

	}

	/**
	 * Switch the card to its completed state
	 */
	@Override
	public void applySelection() {
		showCompetedUI();
	}

	public void addToSelectedOptions() {

	}

	@Override
	public void populateSelections() {
		if (options != null && options.size() > 0) {
			// HashMap iteration order is unspecified, so rows need not follow the order in which
			// the options were put in.
			for (Map.Entry<String, String> entry : options.entrySet()) {
				CheckedTextView gender = (CheckedTextView) LayoutInflater.from(
						getContext()).inflate(R.layout.dashboard_checkbox, null);
				gender.setText(entry.getValue());
				gender.setTag(entry.getKey());
				gender.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						CheckedTextView checkTextView = (CheckedTextView) view;
						// The state is read before toggle, so a checked row loses its key and an
						// unchecked one gains it; two clicks on one row add and then remove its
						// key.
						if (checkTextView.isChecked()) {
							selectedOptions.remove(view.getTag().toString());
						} else {
							selectedOptions.add(view.getTag().toString());
						}
						checkTextView.toggle();
					}
				});

				selections_list.addView(gender);

			}
		}
	}

	/**
	 * Hide the selections and show the completed view
	 */
	void showCompetedUI() {
		// GONE rather than INVISIBLE, so the choices give up their space to the completed view.
		selections.setVisibility(View.GONE);
		completed_view.setVisibility(View.VISIBLE);
	}
}
