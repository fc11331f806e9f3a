/*
 * Card with a legend that lists a superset's exercises, each as an italic label with a tinted
 * circle icon. setExercises and setBackgrounds must both be called before setupInnerViewElements
 * runs. backgrounds is read at the same index as exercises, so it needs at least as many entries
 * or the loop throws IndexOutOfBoundsException.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Exercise;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

public class SupersetLegendCard extends Card {
    private Context mContext;
    private List<Exercise> exercises;
    private List<Integer> backgrounds;

    public SupersetLegendCard(Context context) {
        super(context, R.layout.superset_legend_card);
        mContext = context;
        // Swipe, click and shadow are all turned off, so the card only displays information.
        setSwipeable(false);
        setClickable(false);
        setShadow(false);
    }

    public void setExercises(List<Exercise> exercises) {
        this.exercises = exercises;
    }

    public void setBackgrounds(List<Integer> backgrounds) {
        this.backgrounds = backgrounds;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        super.setupInnerViewElements(parent, view);

        // only add the dots the first time around
        if (((LinearLayout)view.findViewById(R.id.superset_legend)).getChildCount() == 0) {
            for (int i=0;i<exercises.size();i++) {
                Exercise exercise = exercises.get(i);
                // Spacing and color are read again on every pass; half-spacing pads both sides and
                // the bottom of each label.
                float spacing_half = mContext.getResources().getDimension(R.dimen.spacing_half);
                int color = mContext.getResources().getColor(R.color.text);
                TextView text = new TextView(mContext);
                text.setFont(R.string.font_medium_italic);
                text.setText(exercise.getName());
                text.setPadding((int) spacing_half, 0, (int) spacing_half, (int) spacing_half);
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_grey_circle);
                // SRC_ATOP paints the text color over the circle's opaque pixels, so it keeps its
                // shape but takes on the color.
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                // Drawable.setAlpha takes 0 to 255, so each backgrounds entry sets how opaque that
                // exercise's dot appears.
                drawable.setAlpha(backgrounds.get(i));
                // setCompoundDrawables uses the drawable's current bounds, so without explicit
                // bounds the icon would not be drawn at its intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                text.setCompoundDrawables(drawable, null, null, null);
                ((LinearLayout) view.findViewById(R.id.superset_legend))
                        .addView(text);
            }
        }
    }
}
