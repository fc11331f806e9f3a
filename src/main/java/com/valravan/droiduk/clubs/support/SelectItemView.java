/*
 * Row view that shows a club or a class type as a title, optional subtitle and thumbnail, plus a
 * star icon tracking a favourite flag. Each bind overload applies the flag through setFavourite
 * before filling text from the model; the view fields are set by the subclass SelectItemView_
 * after inflation, so binding must come after that.
 */
package com.valravan.droiduk.clubs.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.ClassTypeCategory;
import com.valravan.droiduk.support.models.Club;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.springframework.util.StringUtils;

@EViewGroup(R.layout.list_favourite_item)
public class SelectItemView extends LinearLayout {

    @ViewById
    TextView list_item_title;

    @ViewById
    TextView list_item_subtitle;

    @ViewById
    ImageView list_image;

    @ViewById(R.id.favourite_star)
    ImageView favouriteButton;

    /**
     * Pixel size of the 20dp dimension, appended as the width query parameter when loading class
     * images.
     */
    @DimensionRes(R.dimen.dimen_20_dp)
    float dimen;

    /**
     * Current favourite state; it stays in step with the star icon when changed through
     * toggleFavourite, setFavourite or bind.
     */
    boolean isFavourite = false;

    public SelectItemView(Context context) {
        super(context);
    }

    public void toggleFavourite() {
        setFavourite(!isFavourite);
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
        Drawable d;
        int size = getResources().getDimensionPixelSize(R.dimen.titlebar_icon_size);
        // A favourite row shows the unfavorite drawable and any other row the outline star; both
        // get square bounds of the title bar icon size.
        if (isFavourite) {
            d = getResources().getDrawable(R.drawable.unfavorite);
            d.setBounds(0, 0, size, size);
            favouriteButton.setImageDrawable(d);
        } else {
            d = getResources().getDrawable(R.drawable.ic_star_outline_icon);
            d.setBounds(0, 0, size, size);
            favouriteButton.setImageDrawable(d);
        }
    }

    public void bind(Club club, boolean isFavourite) {
        setFavourite(isFavourite);

        if (club != null) {

            list_item_title.setText(club.getClubName().trim());
            // The city is shown only when it exists and is not already part of the club name, e.g.
            // name "Riverside Park" with city "Riverside" hides the subtitle.
            if (club.getPostalAddress() != null && club.getPostalAddress().getCity() != null && club.getClubName().contains(club.getPostalAddress().getCity()) == false) {
                list_item_subtitle.setVisibility(VISIBLE);
                list_item_subtitle.setText(club.getPostalAddress().getCity());
            } else {
                list_item_subtitle.setVisibility(GONE);
                // The hidden subtitle is also cleared so no earlier text stays in it.
                list_item_subtitle.setText("");
            }
        }
    }

    public void bind(ClassType classType, boolean isFavourite) {
        setFavourite(isFavourite);

        if (classType != null) {
            list_item_title.setText(classType.getName().trim());

            List<String> categories = new ArrayList<>();
            for (ClassTypeCategory classTypeCategory : classType.get_categoryTags()) {
                categories.add(classTypeCategory.getCategory().getName());
            }

            // Joins category names with commas, then widens every comma to comma-space, e.g. Yoga
            // and Pilates become "Yoga, Pilates"; commas inside a name are widened too, and an
            // empty tag list gives an empty subtitle.
            list_item_subtitle.setText(StringUtils.collectionToCommaDelimitedString(categories).replace(",", ", "));

            list_image.setVisibility(VISIBLE);
            if (classType.getImageUri() != null) {

                // Float.toString keeps the decimal part, so a 20.0 pixel dimension gives
                // "?width=20.0".
                String dimensionParam = "?width=" + Float.toString(dimen);
                ValraVanHelpers.getImageLoader().displayImage(classType.getImageUri() + dimensionParam, list_image);

            } else {
                list_image.setImageResource(R.drawable.class_thumb);
            }
        }
    }
}
