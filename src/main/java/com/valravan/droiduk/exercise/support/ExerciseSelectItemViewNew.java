/*
 * Variant of the exercise row that also switches its icon on or off by display mode. bind hides
 * the subtitle, the premium tag and the time and intensity parameter views. It shows and loads the
 * icon only when viewType matches the thumbnail-view string, then applies the favourite colours.
 * The favourite button, wired by the generated subclass, posts an OptionsEvent with the last bound
 * exercise on the default EventBus.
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
public class ExerciseSelectItemViewNew extends LinearLayout {

    @ViewById
    TextView list_item_title;

    @ViewById
    ImageView list_item_icon;

    @ViewById
    TextView tag_premium;

    @ViewById
    RelativeLayout time_parameter;

    @ViewById
    RelativeLayout intensity_parameter;

    @ViewById
    TextView list_item_subtitle;

    @ViewById(R.id.front)
    RelativeLayout front;

    @ViewById(R.id.favourite_option)
    PrintButton favourite_option;

    /**
     * Kept from the constructor so bind can resolve the thumbnail-view string.
     */
    private final Context mContext;

    private Exercise obj;

    boolean isFavourite = false;

    public ExerciseSelectItemViewNew(Context context) {
        super(context);
        mContext = context;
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
        EventBus.getDefault().post(new OptionsEvent("exercise_list_select", obj));
    }

    /**
     * viewType must be non-null because equalsIgnoreCase is called on it; a null obj skips every
     * change and keeps the row's previous content.
     */
    public void bind(Exercise obj, boolean isFavourite, String viewType) {
        if (obj != null) {
            this.obj = obj;

            list_item_title.setText(obj.getName().trim());

            list_item_subtitle.setVisibility(View.GONE);
            tag_premium.setVisibility(View.GONE);
            time_parameter.setVisibility(View.GONE);
            intensity_parameter.setVisibility(View.GONE);

            // The comparison ignores letter case; any viewType that does not match hides the icon.
            if (!viewType.equalsIgnoreCase(mContext.getString(R.string.MENU_SECTION_THUMBNAIL_VIEW))) {
                // Not the thumbnail view: no icon
                list_item_icon.setVisibility(View.GONE);
            } else {
                // This is thumbnail view
                list_item_icon.setVisibility(View.VISIBLE);
                // A missing or empty image URI falls back to the bundled exercise_thumb drawable
                // instead of a network load.
                if (obj.getImageUri() == null || obj.getImageUri().isEmpty()) {
                    list_item_icon.setImageResource(R.drawable.exercise_thumb);
                } else {
                    // Requests an image as wide as the row height in pixels, truncated to an int.
                    String size = "?width=" + Integer.toString((int) getResources().getDimension(R.dimen.list_row_height));
                    ValraVanHelpers.getImageLoader().displayImage(obj.getImageUri() + size, list_item_icon);
                }
            }


            // Applied last, after the content, so the colours reflect the passed state even on a
            // recycled row.
            setFavourite(isFavourite);
        }
    }
}
