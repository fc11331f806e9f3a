/*
 * Shows one exercise as a selectable list row built from the favourite_option_item layout. The
 * generated subclass fills the view fields; bind then sets the title, hides the subtitle, loads a
 * thumbnail and applies the favourite highlight through setFavourite. Tapping the favourite button
 * posts an OptionsEvent on the default EventBus carrying whichever exercise was last bound.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.github.johnkil.print.PrintButton;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.favourite_option_item)
public class ExerciseSelectItemView extends LinearLayout {

    @ViewById
    TextView list_item_title;

    /**
     * Points at the same R.id.list_image view as list_image; the generated subclass copies
     * list_image into this field, and bind draws only through this one.
     */
    @ViewById(R.id.list_image)
    ImageView image;

    @ViewById
    ImageView list_image;

    @ViewById
    TextView list_item_subtitle;

    @ViewById(R.id.front)
    RelativeLayout front;

    @ViewById(R.id.favourite_option)
    PrintButton favourite_option;

    private Exercise obj;

    /**
     * Highlight state kept so toggleFavourite can flip it; setFavourite stores it before changing
     * any colours.
     */
    boolean isFavourite = false;

    public ExerciseSelectItemView(Context context) {
        super(context);
    }

    public void toggleFavourite() {
        setFavourite(!isFavourite);
    }

    /**
     * Favourite means a green background with white title and icon; otherwise a white background
     * with the text colour for both.
     */
    public void setFavourite(boolean isFavourite) {
        int white = getResources().getColor(R.color.white);
        int green = getResources().getColor(R.color.green);
        int text = getResources().getColor(R.color.text);

        this.isFavourite = isFavourite;

        if (isFavourite) {
            front.setBackgroundColor(green);
            list_item_title.setTextColor(white);
            favourite_option.setIconColor(white);

        } else {
            front.setBackgroundColor(white);
            list_item_title.setTextColor(text);
            favourite_option.setIconColor(text);
        }
    }

    @Click(R.id.favourite_option)
    void showOptions() {
        // obj is still null if bind has not yet received a non-null exercise.
        EventBus.getDefault().post(new OptionsEvent("exercise_list_select", obj));
    }

    public void bind(Exercise obj, boolean isFavourite) {
        // A null exercise leaves the row untouched, so a recycled row keeps its previous content.
        if (obj != null) {
            this.obj = obj;

            list_item_title.setText(obj.getName().trim());

            list_item_subtitle.setVisibility(View.GONE);

            if (obj.getImageUri() == null || obj.getImageUri().isEmpty()) {
                image.setImageResource(R.drawable.exercise_thumb);
            } else {
                // The width query is the row height dimension in pixels cut to an int, e.g. 72.5
                // gives "?width=72".
                String size = "?width=" + Integer.toString((int) getResources().getDimension(R.dimen.list_row_height));
                ValraVanHelpers.getImageLoader().displayImage(obj.getImageUri() + size, image);
            }
            image.setVisibility(View.VISIBLE);

            // Applied after the content so the colours match the passed state, even on a recycled
            // row.
            setFavourite(isFavourite);
        }
    }
}
