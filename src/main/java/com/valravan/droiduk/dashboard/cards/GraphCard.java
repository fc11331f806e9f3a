/*
 * Plain dashboard card that inflates the graph layout and keeps the context it was built with.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;

import com.valravan.droiduk.R;

public class GraphCard extends DashCard {

    private Context context;

    public GraphCard(Context context) {
        super(context, R.layout.card_graph);
        this.context = context;
    }
}
