/*
 * Shows one premium plan in the premium workout card layout. It has a fixed
 * body-transformation-plan header and plan icon, the plan's trimmed title, its short card
 * description as HTML, and its plan image. Setup finds the views, builds the loading dots, sets
 * the header and icon, and then draws. refreshCardView swaps in another plan and redraws.
 * oldImageUrl remembers the last requested image URL, so an unchanged image is not loaded again.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PremiumWorkoutPlanCard extends DashCard {
    TextView list_item_title;
    TextView workout_details;
    ImageView workoutImage;
    protected DotsProgressBar dotsProgressBar;
    /**
     * Starts empty, so the first draw with any non-empty plan image URL loads it.
     */
    String oldImageUrl = "";
    DateTimeFormatter fmt = DateTimeFormat.forPattern(Util.getDatePrintableFormat());

    private PremiumPlan premiumPlan;

    public PremiumWorkoutPlanCard(Context context, boolean isLifeStyleTrackingSetupSkipped) {
        super(context, R.layout.premium_card_workout);
    }

    public PremiumPlan getPremiumPlan() {
        return premiumPlan;
    }

    public void setPremiumPlan(PremiumPlan premiumPlan) {
        this.premiumPlan = premiumPlan;
    }

    /**
     * Replaces the plan and redraws. Any exception thrown while redrawing is caught and discarded,
     * which leaves the views as they stood at that point.
     */
    public void refreshCardView(PremiumPlan premiumPlan) {
        this.premiumPlan = premiumPlan;
        try {
            invalidateData();
        } catch (Exception e) {
        }
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        list_item_title = (TextView) parent.findViewById(R.id.list_item_title);
        workout_details = (TextView) parent.findViewById(R.id.workout_details);
        workoutImage = (ImageView) parent.findViewById(R.id.workoutImage);
        // The icon and header are found locally and set only here. The title, details and image
        // views are instead kept in fields that invalidateData updates on every refresh.
        ImageView cardIcon = (ImageView) parent.findViewById(R.id.cardIcon);
        TextView headerTextView = (TextView) parent.findViewById(R.id.headerTextView);

        dotsProgressBar = new DotsProgressBar(getContext(), workoutImage);
        headerTextView.setText(getContext().getResources().getString(R.string.CF_BODY_TRANSFORMATION_PLAN));
        cardIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_premiumplan));
        invalidateData();
    }

    /**
     * Each view is touched only if setup found it. The plan must be non-null and have a title.
     */
    private void invalidateData() {

        // Set list_item_title
        if (list_item_title != null) {
            list_item_title.setText(premiumPlan.getTitle().trim());
        }

        // Plan details
        if (workout_details != null) {
            String details = "";
            if (premiumPlan.getCardShortDescription() != null) {
                details += premiumPlan.getCardShortDescription();
            }

            // An empty or null short description hides the details view. A non-empty one shows
            // it again.
            if (details.length() > 0) {
                workout_details.setText(Html.fromHtml(details));
                workout_details.setVisibility(View.VISIBLE);
            } else {
                workout_details.setVisibility(View.GONE);
            }
        }

        if (workoutImage != null && dotsProgressBar != null) {
            // A load starts only for a non-empty URL that differs from the last requested one,
            // ignoring case and surrounding spaces. For example, "plans/x.png" after " PLANS/X.PNG
            // " is skipped. A null or empty URL keeps the current image.
            if (premiumPlan.getPlanImageUrl() != null && !premiumPlan.getPlanImageUrl().isEmpty() && (oldImageUrl == null || TextUtils.isEmpty(oldImageUrl) || !oldImageUrl.equalsIgnoreCase(premiumPlan.getPlanImageUrl().trim()))) {
                // The dots bar shows while loading. An empty URI or a failed load shows the
                // no-image drawable, and images are cached on disk.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(dotsProgressBar)
                        .showStubImage(R.drawable.no_image)
                        .showImageForEmptyUri(R.drawable.no_image)
                        .showImageOnFail(R.drawable.no_image)
                        .cacheOnDisc(true)
                        .build();
                // Appends the screen width in pixels as a query. For example, a 720-pixel-wide
                // display requests the trimmed URL followed by "?width=720".
                String dimen = "?width=" + Integer.toString(getContext().getResources().getDisplayMetrics().widthPixels);
                ValraVanHelpers.getImageLoader().displayImage(premiumPlan.getPlanImageUrl().trim()+dimen, workoutImage, options);
                // Recorded when the request starts, not on success, so a failed image is not
                // requested again until the URL changes.
                oldImageUrl = premiumPlan.getPlanImageUrl().trim();
            }
        }
    }

}
