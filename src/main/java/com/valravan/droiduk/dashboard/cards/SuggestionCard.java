/*
 * Shadowless dashboard card that shows one icon resource, a title and a description, all fixed at
 * construction and written into the suggestion layout's views during inner view setup.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

public class SuggestionCard extends DashCard {

	private int icon;
	private String title;
	private String descr;

	public SuggestionCard(Context context, int icon, String title, String descr) {
		super(context, R.layout.card_suggest);
		this.setShadow(false);
		this.icon = icon;
		this.title = title;
		this.descr = descr;
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		// Initial view setup
		ImageView icon_image = (ImageView) parent.findViewById(R.id.icon);
		// The views are looked up under parent, not under the inner view passed in.
		TextView title_label = (TextView) parent
				.findViewById(R.id.dash_card_title);
		TextView descr_label = (TextView) parent
				.findViewById(R.id.dash_card_subtitle);

		icon_image.setImageResource(icon);
		title_label.setText(title);
		descr_label.setText(descr);
	}
}
