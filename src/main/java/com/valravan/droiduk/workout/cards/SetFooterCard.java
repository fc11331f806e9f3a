/*
 * Provides a fixed footer card: init makes it non-swipeable, non-clickable and shadowless, binding
 * leaves the inner layout as inflated, and type 2 sets it apart from header and content cards.
 */
package com.valravan.droiduk.workout.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;

import it.gmariotti.cardslib.library.internal.Card;

public class SetFooterCard extends Card {
    public SetFooterCard(Context context) {
        this(context, R.layout.card_set_footer_layout_inner);
    }

    public SetFooterCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init();
    }

    public void init() {
        setSwipeable(false);
        setClickable(false);
        setShadow(false);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);
    }
}
