/*
 * Instruction card whose title depends on a focus string. The focus is "both" by default, or
 * "clubs" or "classes" when set through setFocus. The title is written before the base class's
 * inner-view setup runs.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

public class InstructionCard extends DashCard {

    /**
     * Compared by exact, case-sensitive equality in setupInnerViewElements.
     */
    private String focus = "both";

    public InstructionCard(Context context) {
        super(context, R.layout.card_instruction);
        setSwipeable(false);
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Any focus value other than the three handled leaves the title empty instead of failing.
        String title = "";
        if (focus.equals("both")) {
            title = getContext().getResources().getString(R.string.DASHBOARD_FAVOURITE_TITLE);
        } else if (focus.equals("clubs")) {
            title = getContext().getResources().getString(R.string.dash_instruction_title_club);
        } else if (focus.equals("classes")) {
            title = getContext().getResources().getString(R.string.DASHBOARD_FAVOURITE_CLASS_TYPES_TITLE);
        }
        ((TextView)view.findViewById(R.id.instruction_title)).setText(title);
        super.setupInnerViewElements(parent, view);
    }
}
