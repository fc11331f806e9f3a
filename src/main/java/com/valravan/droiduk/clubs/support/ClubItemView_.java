/*
 * Creates ClubItemView rows and connects their layout. build inflates list_item into the view,
 * then the notifier calls onViewChanged, which looks up the three widgets and routes optionButton
 * clicks to options. Preferences are created in the constructor, before any view exists.
 */
package com.valravan.droiduk.clubs.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubItemView_
	extends ClubItemView
	implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ClubItemView_(Context context) {
		super(context);
		init_();
	}

	public static ClubItemView build(Context context) {
		ClubItemView_ instance = new ClubItemView_(context);
		// Called directly so a row made in code is inflated at once.
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps inflation to once when the system also calls onFinishInflate for a view
		// built from XML.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.list_item, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this view's notifier so the listener registration lands on it, then puts the
		// previous notifier back.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		preferences = new ValraVanPreferences_(getContext());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View>T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		list_item_title = (TextView) hasViews.internalFindViewById(R.id.list_item_title);
		list_item_subtitle = (TextView) hasViews.internalFindViewById(R.id.list_item_subtitle);
		list_item_icon = (ImageView) hasViews.internalFindViewById(R.id.list_item_icon);
		View view_optionButton = hasViews.internalFindViewById(R.id.optionButton);
		// A layout without optionButton leaves the row with no click handler.
		if (view_optionButton!= null) {
			view_optionButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubItemView_.this.options();
				}

			}
			);
		}
	}

}
