/*
 * Builds the header card for an exercise, showing its name and a duration built from minutes. It
 * applies the same column hiding and equal width sharing as the set content cards, so a header and
 * content cards given the same show flags lay out their columns alike. The flags must be set
 * before binding, since setupInnerViewElements reads them each time.
 */
package com.valravan.droiduk.workout.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanCalculations;

import it.gmariotti.cardslib.library.internal.Card;

public class SetHeaderCard extends Card {

    private boolean showWeight = true;
    private boolean showReps = true;
    private boolean showDuration = true;

    /**
     * Member variables for use in displaying on the card.
     */
    private int minutes;
    private int sets;
    private String exerciseName;

    public SetHeaderCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init();
    }

    public SetHeaderCard(Context context) {

        // Use the default innerLayout
        this(context, R.layout.card_set_header_layout_inner);
    }

    public SetHeaderCard(Context context, String exerciseName, int sets, int minutes) {
        this(context,R.layout.card_set_header_layout_inner);
        this.exerciseName = exerciseName;
        this.sets = sets;
        this.minutes = minutes;
    }

    public void init(){
        setSwipeable(false);
        setClickable(false);
        setShadow(false);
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

    @Override
    public int getType() {
        // Type 0 marks headers; content cards report 1 and footer cards 2.
        return 0;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        // Starts at four visible columns and drops one per false show flag; rest cannot be hidden,
        // so the count stays at least one.
        int elements = 4;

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
        // With only reps hidden, elements is 3 and each column gets a weight of about 0.333.
        param.weight = (float) (1.0 / elements);

        // The same params instance goes to all four columns, so they share one weight value.
        view.findViewById(R.id.exercise_set_duration).setLayoutParams(param);
        view.findViewById(R.id.exercise_set_reps).setLayoutParams(param);
        view.findViewById(R.id.exercise_set_weight).setLayoutParams(param);
        view.findViewById(R.id.exercise_set_rest).setLayoutParams(param);

        // Built from the stored minutes, so a header made without the four-argument constructor
        // converts 0 and shows no name.
        String duration = ValraVanCalculations.convertToMinSec(minutes) + getContext().getResources().getString(R.string.m);
        ((TextView) view.findViewById(R.id.result_duration)).setText(duration);
        ((TextView) view.findViewById(R.id.result_name)).setText(exerciseName);
    }
}
