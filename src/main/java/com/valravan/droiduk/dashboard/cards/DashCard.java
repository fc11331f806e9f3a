/*
 * Base dashboard card: a library Card with the given inner layout, drawn without a shadow and not
 * swipeable.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;

import it.gmariotti.cardslib.library.internal.Card;

public class DashCard extends Card {
    public DashCard(Context context, int innerLayout) {
        super(context, innerLayout);
        setShadow(false);
        setSwipeable(false);
    }
}
