/*
 * Renders the header row for one preference group, showing a title, an optional count of enabled
 * options and a plus or dash toggle icon. The injected child views must be in place before bind is
 * called, because bind reads them all. Each call first resets every visibility it may later
 * change, so nothing set by an earlier bind is carried over. The first child option then picks one
 * of three header styles.
 */
package com.valravan.droiduk.support.preferences.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.PreferenceGroup;
import com.valravan.droiduk.support.preferences.PreferenceOption;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.preference_group_view)
public class PreferenceGroupView extends RelativeLayout{

    private PreferenceGroup group;


    /**
     * Each field is filled with the child view carrying the given id in the inflated layout, and
     * bind reads all of them without null checks.
     */
    @ViewById(R.id.preference_group_title) TextView preference_group_title;
    @ViewById(R.id.preference_subtitle) TextView preference_subtitle;
    @ViewById(R.id.preference_icon_frame) View preference_icon_frame;
    @ViewById(R.id.preference_toggle) ImageView preference_toggle;
    @ViewById(R.id.no_padding_header) TextView no_padding_header;
    @ViewById(R.id.preference_heading) View preference_heading;

    public PreferenceGroupView(Context context) {
        super(context);
    }

    public void bind(PreferenceGroup group, boolean isExpanded){
        this.group = group;

        // Starts from the default style: heading and icon shown, subtitle and no-padding header
        // hidden; the branches below only depart from this.
        preference_subtitle.setVisibility(View.GONE);
        no_padding_header.setVisibility(View.GONE);
        preference_heading.setVisibility(View.VISIBLE);
        preference_icon_frame.setVisibility(View.VISIBLE);

        preference_group_title.setText(group.getName());
        no_padding_header.setText(group.getName());

        // The style is chosen from the first child alone. A time-select child keeps the default
        // heading with no subtitle. A child with a non-empty range switches to the no-padding
        // header and hides the heading and icon. Any other first child gets the enabled-count
        // subtitle. A group with no children keeps the default style.
        if(group.getChildren().size() > 0){
            if(group.getChildren().get(0).isTimeSelect()){
                preference_subtitle.setVisibility(View.GONE);
            }else if(group.getChildren().get(0).getRange().size() > 0){
                no_padding_header.setVisibility(View.VISIBLE);
            preference_heading.setVisibility(View.GONE);
            preference_icon_frame.setVisibility(View.GONE);
            }else{
                // For example, three children with two enabled give total 2, which is passed as
                // the string "2" into the format string.
                int total = 0;
                for(PreferenceOption o : group.getChildren()){
                    if(o.getEnabled()){
                        total ++;
                    }
                }

                preference_subtitle.setText(String.format(getResources().getString(R.string.FILTERS_SELECTED_NUMBER_ANDROID), Integer.toString(total)));
                // While the group is expanded, the subtitle stays hidden from the reset above.
                if(!isExpanded) {
                    preference_subtitle.setVisibility(View.VISIBLE);
                }
            }
        }



        // A plus icon marks a collapsed group and a dash marks an expanded one.
        preference_toggle.setImageDrawable(getResources().getDrawable((!isExpanded) ? R.drawable.filter_icon_plus : R.drawable.filter_icon_dash));


    }

}
