/*
 * Dashboard card that shows a title and a description, taken from two string resource ids given at
 * construction. getTitleId returns the title id.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

public class OneTimeSuggestionCard extends DashCard {
    int titleStr;
    int descStr;

    public OneTimeSuggestionCard(Context context, int titleStr, int descStr) {
        super(context, R.layout.dashboard_options);
        this.titleStr = titleStr;
        this.descStr = descStr;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        TextView title = (TextView) parent.findViewById(R.id.title);
        TextView desc = (TextView) parent.findViewById(R.id.desc);
        // setText with an int reads it as a string resource id, so both stored values must be
        // valid resource ids.
        title.setText(titleStr);
        desc.setText(descStr);
    }

    public int getTitleId() {
        return titleStr;
    }
}
