package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;

/**
 * Online store card whose layout is shown as inflated. titleStr and isUserLoggedIn are kept, but
 * setup binds nothing to the views.
 */
public class OnlineStoreCard extends DashCard {

    int titleStr;
    boolean isUserLoggedIn;

    public OnlineStoreCard(Context context, int titleStr, boolean isUserLoggedIn) {
        super(context, R.layout.card_online_store);
        this.titleStr = titleStr;
        this.isUserLoggedIn = isUserLoggedIn;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
