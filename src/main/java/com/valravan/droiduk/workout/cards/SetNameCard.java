/*
 * Displays one exercise name and picks between two superset background drawables according to a
 * flag set before binding.
 */
package com.valravan.droiduk.workout.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import it.gmariotti.cardslib.library.internal.Card;

public class SetNameCard extends Card{
    private String name;
    private boolean useBorder = false;

    /**
     * Unlike the other set cards, this constructor calls no init, so swipe, click and shadow stay
     * at the Card defaults.
     */
    public SetNameCard(Context context, String name) {
        super(context, R.layout.card_set_name_layout_inner);
        this.name = name;
    }

    /**
     * Must be called before the view is bound to take effect there; without a call the flag stays
     * false.
     */
    public void setUseBorder(boolean isFirst){
        this.useBorder = isFirst;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);
        ((TextView)view.findViewById(R.id.result_exercise_name)).setText(name);

        // true selects card_superset_background_first and false selects
        // card_superset_background_others.
        view.setBackgroundResource(useBorder ? R.drawable.card_superset_background_first : R.drawable.card_superset_background_others);
    }
}
