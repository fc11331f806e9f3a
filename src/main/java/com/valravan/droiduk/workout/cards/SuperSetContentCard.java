/*
 * Shows one set inside a superset as four text columns: duration, reps, weight and rest. Values
 * come in through the constructor and the flags through setters, and setupInnerViewElements
 * applies them on every bind: fill the texts, reset visibility, hide switched-off columns, share
 * the width evenly, then mark footers. It mirrors SetContentCard but inflates
 * card_superset_content_layout_inner by default and touches the background only when the card is a
 * footer.
 */
package com.valravan.droiduk.workout.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import it.gmariotti.cardslib.library.internal.Card;

public class SuperSetContentCard extends Card {

    private Drawable background;

    private boolean showWeight = true;
    private boolean showReps = true;
    private boolean showDuration = true;
    private boolean isFooter = false;
    /**
     * Rest has no show flag; binding never hides its column.
     */
    private String rest;

    /**
     * Values for showing on card.
     */
    private String duration, reps, kilograms;

    /**
     * Every other constructor delegates here, so init runs for every instance.
     */
    public SuperSetContentCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init();
    }

    public SuperSetContentCard(Context context) {
        // Use the default innerLayout
        this(context, R.layout.card_superset_content_layout_inner);
    }

    public SuperSetContentCard(Context context, String duration, String reps, String kilograms, String rest) {
        this(context, R.layout.card_superset_content_layout_inner);
        this.duration = duration;
        this.reps = reps;
        this.kilograms = kilograms;
        this.rest = rest;
    }

    public void setShowWeight(boolean showWeight) {
        this.showWeight = showWeight;
    }

    public void setShowReps(boolean showReps) {
        this.showReps = showReps;
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setFooter(boolean isFooter) { this.isFooter = isFooter; }

    public void init() {
        setSwipeable(false);
        setClickable(false);
        setShadow(false);
    }

    @Override
    public int getType() {
        // Shares type 1 with SetContentCard.
        return 1;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        // visibility
        int elements = 4;

        ((TextView) view.findViewById(R.id.exercise_set_duration)).setText(duration);
        ((TextView) view.findViewById(R.id.exercise_set_reps)).setText(reps);
        ((TextView) view.findViewById(R.id.exercise_set_weight)).setText(kilograms);
        ((TextView) view.findViewById(R.id.exercise_set_rest)).setText(rest);

        // Set all to View.VISIBLE as card recycling may be an issue
        view.findViewById(R.id.exercise_set_duration).setVisibility(View.VISIBLE);
        view.findViewById(R.id.exercise_set_reps).setVisibility(View.VISIBLE);
        view.findViewById(R.id.exercise_set_weight).setVisibility(View.VISIBLE);
        view.findViewById(R.id.exercise_set_rest).setVisibility(View.VISIBLE);

        if (!showDuration) {
            elements--;
            view.findViewById(R.id.exercise_set_duration).setVisibility(View.GONE);
        }
        if (!showWeight) {
            elements--;
            view.findViewById(R.id.exercise_set_weight).setVisibility(View.GONE);
        }
        if (!showReps) {
            elements--;
            view.findViewById(R.id.exercise_set_reps).setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.findViewById(R.id.exercise_set_reps).getLayoutParams();
        // For example, hiding only duration gives elements 3 and a weight near 0.333 per column.
        param.weight = (float) (1.0 / elements);

        // One params object, taken from the reps view, is set on all four columns.
        view.findViewById(R.id.exercise_set_duration).setLayoutParams(param);
        view.findViewById(R.id.exercise_set_reps).setLayoutParams(param);
        view.findViewById(R.id.exercise_set_weight).setLayoutParams(param);
        view.findViewById(R.id.exercise_set_rest).setLayoutParams(param);

        // When the flag is false no background call is made, so the view keeps whatever background
        // it already has.
        if (isFooter) {
            setShadow(true);
            view.setBackgroundResource(R.drawable.card_footer);
        }
    }
}
