/*
 * Dashboard card that inflates the member layout. It stores a title resource id and a login flag,
 * but its inner-view setup leaves the layout untouched.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;

public class MemberCard extends DashCard {
    int titleStr;
    boolean isUserLoggedIn;

    public MemberCard(Context context, int titleStr, boolean isUserLoggedIn) {
        super(context, R.layout.card_member);
        this.titleStr = titleStr;
        this.isUserLoggedIn = isUserLoggedIn;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
