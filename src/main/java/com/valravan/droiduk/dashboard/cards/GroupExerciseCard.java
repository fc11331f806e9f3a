/*
 * Dashboard card that uses the suggestion layout. Its inner-view setup adds nothing to the base
 * card's own, so the layout is shown as inflated.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;

public class GroupExerciseCard extends DashCard {

    public GroupExerciseCard(Context context) {
        super(context, R.layout.card_suggest);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);
    }
}
