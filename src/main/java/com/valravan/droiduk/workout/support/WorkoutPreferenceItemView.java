/*
 * Shows one preference option as a row with an icon, a title, a hint and a checkbox. The @ViewById
 * fields are filled once the layout is inflated and looked up, and
 * WorkoutPreferenceItemView_.build does both. bind must only be called after that. On each bind
 * the row copies its icon, its selected styling and its texts from the WorkoutOptionList.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.CheckBox;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Names list_item_workouts_preferences as the layout whose views fill the fields below.
 */
@EViewGroup(R.layout.list_item_workouts_preferences)
public class WorkoutPreferenceItemView extends RelativeLayout {

    @ViewById
    TextView
            list_item_title,
            list_item_hint;

    @ViewById
    ImageView
            list_item_icon;

    @ViewById
    RelativeLayout
            main_layout;

    @ViewById
    LinearLayout
            ll_list_item_icon;

    @ViewById
    CheckBox
            checkbox;

    @ViewById
    View
            padding_holder;

    private WorkoutOptionList obj;
    private Context mContext;

    public WorkoutPreferenceItemView(Context context) {
        super(context);
        mContext = context;
    }

    // This method is called to bind the pojo to this class.
    public void bind(WorkoutOptionList obj) {
        // The reference is kept even when it is null, and a null object then returns with the
        // row's earlier look left unchanged.
        this.obj = obj;
        if (this.obj == null) return;

        // A resource id of 0 hides the icon container and shows padding_holder in its place. Any
        // other id does the reverse.
        if (this.obj.getImageUrl() != 0) {
            list_item_icon.setImageResource(this.obj.getImageUrl());
            ll_list_item_icon.setVisibility(View.VISIBLE);
            padding_holder.setVisibility(View.GONE);
        } else {
            ll_list_item_icon.setVisibility(View.GONE);
            padding_holder.setVisibility(View.VISIBLE);
        }

        /**
         * on every bind to the view the selected state should be used to configure the view
         */
        if (obj.isSelected) {
            // Each branch sets the background, both text colours and the checkbox, so a recycled
            // row never keeps styling from an option it showed before.
            main_layout.setBackgroundColor(getResources().getColor(R.color.preference_background));
            list_item_title.setTextColor(Color.WHITE);
            list_item_hint.setTextColor(Color.WHITE);
            checkbox.setChecked(true);
        } else {
            main_layout.setBackgroundColor(Color.TRANSPARENT);
            list_item_title.setTextColor(getResources().getColor(R.color.intro_header));
            list_item_hint.setTextColor(getResources().getColor(R.color.intro_header));
            checkbox.setChecked(false);
        }

        // A null option skips setText and leaves the previous title. Text that is not null is
        // trimmed, so " Yoga " shows as "Yoga".
        if (this.obj.getOption() != null)
            list_item_title.setText(obj.getOption().trim());

        if (this.obj.getOptionHint() != null)
            list_item_hint.setText(obj.getOptionHint().trim());
    }
}
