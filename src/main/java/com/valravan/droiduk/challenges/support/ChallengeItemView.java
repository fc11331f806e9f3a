/*
 * Shows one Challenge as a list row. The constructor builds the image-loading options once per
 * row: a dots progress drawable while loading, and no_image for an empty or failed URL. It also
 * fixes the thumbnail size from one dimension resource. bind then copies the challenge's name,
 * featured tag, entered marker, first club name, thumbnail and participant count into the views
 * filled in by @ViewById. Those views are only set once the row has been inflated, so bind has to
 * run on a row created through ChallengeItemView_.build.
 */
package com.valravan.droiduk.challenges.support;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.enums.ChallengeTypeEnum;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_challenges_item)
public class ChallengeItemView extends LinearLayout {

    @ViewById(R.id.challenge_title)
    TextView title;
    @ViewById
    TextView challenge_tag;
    @ViewById
    ImageView list_item_icon;
    @ViewById
    ImageView ivParticipatesNo;
    @ViewById
    TextView participants_number;
    @ViewById
    TextView club_tag;
    private DotsProgressBar dotsProgressBar;
    DisplayImageOptions options;
    int dimen_width;
    int dimen_height;

    public ChallengeItemView(Context context) {
        super(context);
        dotsProgressBar = new DotsProgressBar(ValraVanApplication.getInstance(),list_item_icon);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(dotsProgressBar)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Width and height come from the same dimension, so the requested thumbnail is always
        // square.
        dimen_height = dimen_width = (int) getResources().getDimension(R.dimen.dimen_82_dp);
    }

    public void bind(Challenge itemsView) {
        title.setText(itemsView.getChallengeName());
        title.setSelected(true);


        // A non-featured row only has its text cleared, and its visibility is left as it was.
        if (itemsView.isFeatured()) {
            challenge_tag.setVisibility(VISIBLE);
            challenge_tag.setText(R.string.CF_FEATURED);
        } else {
            challenge_tag.setText("");
        }
        if (itemsView.isPerformed()) {
            title.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.drawable.challenge_entered),null);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }

        // Only club challenges with at least one attached club get a tag, and only the first club
        // is shown. INVISIBLE keeps the tag's space in the layout.
        if (itemsView.getChallengeType() == ChallengeTypeEnum.CLUB.getValue() && itemsView.getAvailableClubs() != null && itemsView.getAvailableClubs().size() > 0) {
            club_tag.setVisibility(VISIBLE);
            club_tag.setText(itemsView.getAvailableClubs().get(0));
        } else {
            club_tag.setVisibility(INVISIBLE);
        }


        // The size goes into the URL as a query. For example, if the dimension resolves to 164 px,
        // the loader requests url + "?width=164&height=164". The same size is passed to the
        // progress drawable first so it matches the image area.
        if (!TextUtils.isEmpty(itemsView.getImageUrl())) {
            String widthDimen = "?width=" + dimen_width;
            String heightDimen = "&height=" + dimen_height;
            dotsProgressBar.validateWidthSize(dimen_width);
            dotsProgressBar.validateHeightSize(dimen_height);
            ValraVanHelpers.getImageLoader().displayImage(itemsView.getImageUrl() + widthDimen + heightDimen, list_item_icon, options);
        } else {
            list_item_icon.setImageResource(R.drawable.cf_list_no_image_thumbnail);
        }

        // Zero participants gives the grey people icon, and any other count gives the green one.
        if (itemsView.getParticipantCount() == 0) {
            ivParticipatesNo.setImageResource(R.drawable.people_icon_greyed);
        } else {
            ivParticipatesNo.setImageResource(R.drawable.people_icon_green);
        }

        participants_number.setText(String.valueOf(itemsView.getParticipantCount()));
    }
}
