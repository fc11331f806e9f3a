/*
 * Provides a plain card that inflates card_set_padding as its inner layout and adds no text, flags
 * or view setup beyond what Card itself does.
 */
package com.valravan.droiduk.workout.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;

import it.gmariotti.cardslib.library.internal.Card;

public class SetCardPadding extends Card {

    public SetCardPadding(Context context) {

        // Use the default innerLayout
        super(context, R.layout.card_set_padding);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);
    }
}
