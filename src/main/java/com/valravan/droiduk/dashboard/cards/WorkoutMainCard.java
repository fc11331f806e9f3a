/*
 * Shadowless dashboard card that only inflates the workout redirect layout.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;

import com.valravan.droiduk.R;

public class WorkoutMainCard extends DashCard {

	public WorkoutMainCard(Context context) {
		super(context, R.layout.card_workout_redirect);
		this.setShadow(false);
	}
}
