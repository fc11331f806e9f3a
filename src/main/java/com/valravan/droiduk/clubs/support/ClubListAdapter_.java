/*
 * Sets up a ClubListAdapter for a Context: preferences, a new ClubDatabase_ as finder and the root
 * context; rebind repeats all three for a new Context.
 */
package com.valravan.droiduk.clubs.support;

import android.content.Context;

import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

public final class ClubListAdapter_
	extends ClubListAdapter {
	private Context context_;

	private ClubListAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public static ClubListAdapter_ getInstance_(Context context) {
		return new ClubListAdapter_(context);
	}

	private void init_() {
		preferences = new ValraVanPreferences_(context_);
		finder = ClubDatabase_.getInstance_(context_);
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
