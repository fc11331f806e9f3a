/*
 * Plain dashboard card that inflates the logo layout and stores the context passed to it.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;

import com.valravan.droiduk.R;

public class LogoCard extends DashCard {

    private Context context;

    public LogoCard(Context context) {
        super(context, R.layout.card_logo);
        this.context = context;
    }
}
