/*
 * Sets up a ClubSelectListAdapter for a Context by making a new ClubDatabase_ as its finder and
 * storing the context; rebind repeats this for a new Context.
 */
package com.valravan.droiduk.clubs.support;

import android.content.Context;

public final class ClubSelectListAdapter_
	extends ClubSelectListAdapter {
	private Context context_;

	private ClubSelectListAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public static ClubSelectListAdapter_ getInstance_(Context context) {
		return new ClubSelectListAdapter_(context);
	}

	private void init_() {
		finder = ClubDatabase_.getInstance_(context_);
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
