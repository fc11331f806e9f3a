/*
 * Shows one premium workout: its trimmed name, its description rendered as HTML, and an image
 * loaded from its premium image URL. setupInnerViewElements finds the views, creates the dots
 * progress bar shown while an image loads, and draws. refreshCardView swaps in a new workout and
 * redraws. oldImageUrl holds the last requested URL, so a redraw with an unchanged image does not
 * start another load.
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
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PremiumWorkoutCard extends DashCard {
    TextView list_item_title;
    TextView workout_details;
    ImageView workoutImage;
    protected DotsProgressBar dotsProgressBar;
    /**
     * Starts empty, so the first draw with any non-empty image URL loads it.
     */
    String oldImageUrl = "";
    boolean isLifeStyleTrackingSetupSkipped;
    DateTimeFormatter fmt = DateTimeFormat.forPattern(Util.getDatePrintableFormat());

    private Workout workout;

    public PremiumWorkoutCard(Context context, boolean isLifeStyleTrackingSetupSkipped) {
        super(context, R.layout.premium_card_workout);
        this.isLifeStyleTrackingSetupSkipped = isLifeStyleTrackingSetupSkipped;
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }

    public Workout getWorkout() {
        return workout;
    }

    /**
     * Replaces the workout and redraws. Any exception thrown while redrawing is caught and
     * discarded, which leaves the views as they stood at that point.
     */
    public void refreshCardView(Workout workout) {
        this.workout = workout;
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

        dotsProgressBar = new DotsProgressBar(getContext(), workoutImage);
        invalidateData();
    }

    /**
     * Each view is updated only if it was found, so a call before setup skips the view work. The
     * workout itself must be non-null and have a name.
     */
    private void invalidateData() {
        workout.getDurationMinutes();

        // Set list_item_title
        if (list_item_title != null) {
            list_item_title.setText(workout.getName().trim());
        }

        // Workout details
        if (workout_details != null) {
            String details = "";
            if (workout.getDescription() != null) {
                details += workout.getDescription();
            }

            // An empty or null description hides the details view, and a non-empty one shows it
            // again.
            if (details.length() > 0) {
                workout_details.setText(Html.fromHtml(details));
                workout_details.setVisibility(View.VISIBLE);
            } else {
                workout_details.setVisibility(View.GONE);
            }
        }

        // Work out image
        if (workoutImage != null && dotsProgressBar != null) {
            // A load starts only when the new URL is non-empty and differs from the last one
            // requested, ignoring case and surrounding spaces. For example, " IMG/A.JPG " after
            // "img/a.jpg" is skipped. A null or empty URL also skips the load and leaves the
            // current image in place.
            if (workout.getPremiumImageUrl() != null && !workout.getPremiumImageUrl().isEmpty() && (oldImageUrl == null || TextUtils.isEmpty(oldImageUrl) || !oldImageUrl.equalsIgnoreCase(workout.getPremiumImageUrl().trim()))) {
                // The dots bar shows while loading. An empty URI or a failed load shows the
                // no-image drawable, and results are cached on disk.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(dotsProgressBar)
                        .showStubImage(R.drawable.no_image)
                        .showImageForEmptyUri(R.drawable.no_image)
                        .showImageOnFail(R.drawable.no_image)
                        .cacheOnDisc(true)
                        .build();
                // The screen width in pixels is appended as a width query. For example, on a
                // display 1080 pixels wide the request ends with "?width=1080".
                String dimen = "?width=" + Integer.toString(getContext().getResources().getDisplayMetrics().widthPixels);
                ValraVanHelpers.getImageLoader().displayImage(workout.getPremiumImageUrl().trim()+dimen, workoutImage, options);
                // Recorded when the request starts, not when it succeeds, so a failed load is not
                // retried for the same URL.
                oldImageUrl = workout.getPremiumImageUrl().trim();
            }
        }
    }

}
