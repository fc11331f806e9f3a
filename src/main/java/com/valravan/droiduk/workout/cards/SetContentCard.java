/*
 * Shows one set of an exercise as four text columns: duration, reps, weight and rest. Values come
 * through the constructor and the show and footer flags through setters, all before binding.
 * setupInnerViewElements reads them on each bind to fill the texts, hide switched-off columns,
 * share the width evenly and choose the background.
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

public class SetContentCard extends Card{

    /**
     * Read at bind time; rest has no flag, and binding never hides its column.
     */
    private boolean showWeight = true;
    private boolean showReps = true;
    private boolean showDuration = true;
    /**
     * When true, binding turns the shadow on and uses the card_footer background.
     */
    private boolean isFooter = false;
    private Drawable background;

    /**
     * Values for showing on card.
     */
    private String duration, reps, kilograms, rest;

    /**
     * The other constructors delegate here, so init runs for every instance.
     */
    public SetContentCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init();

    }
    public SetContentCard(Context context) {
        this(context,R.layout.card_set_content_layout_inner);

    }
    /**
     * The strings are stored as given and written straight into the four text fields on each bind.
     */
    public SetContentCard(Context context, String duration, String reps, String kilograms, String rest) {
        this(context, R.layout.card_set_content_layout_inner);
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

    public void setFooter(boolean isFooter) {
        this.isFooter = isFooter;
    }

    public void init(){
        setSwipeable(false);
        setClickable(false);
        setShadow(false);

    }
    @Override
    public int getType() {
        // Type 1 is shared with SuperSetContentCard; headers report 0 and footers 2.
        return 1;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        // Starts at four and loses one per hidden column; rest is never hidden, so the count stays
        // at least one and the division below never divides by zero.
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

        // Determine which fields to show/hide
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

        // Share the width evenly between the counted fields
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.findViewById(R.id.exercise_set_reps).getLayoutParams();
        // Hiding duration and weight leaves elements at 2, giving weight 0.5 each; with nothing
        // hidden each gets 0.25.
        param.weight = (float) (1.0 / elements);

        // The one params object from the reps view goes to all four views, so they all share the
        // same weight.
        view.findViewById(R.id.exercise_set_duration).setLayoutParams(param);
        view.findViewById(R.id.exercise_set_reps).setLayoutParams(param);
        view.findViewById(R.id.exercise_set_weight).setLayoutParams(param);
        view.findViewById(R.id.exercise_set_rest).setLayoutParams(param);

        if (isFooter) {
            setShadow(true);
            view.setBackgroundResource(R.drawable.card_footer);
        } else {
            // Resource 0 removes the background, so a view bound earlier as a footer loses the
            // footer drawable.
            view.setBackgroundResource(0);
        }
    }

}
