/*
 * Row view that shows one PremiumPlan in a list. The constructor prepares the image-loading
 * options, the requested image size and a date formatter. bind then copies the plan's title,
 * description, experience level, creation age, equipment, length, progress and image into the
 * child views. The child fields carry @ViewById and are filled only after the layout is inflated,
 * so bind has to run after that. Plans created less than seven days ago get the tag strip shown,
 * and the image is requested at screen width and a fixed height.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.enums.ExperiencelevelEnum;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.views.CustomProgressWithTextView;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * View for showing plan list item
 */
@EViewGroup(R.layout.my_plan_row)
public class MyPlanListItemView extends LinearLayout {
    @ViewById(R.id.planTitle)
    TextView title;

    @ViewById(R.id.planDesc)
    TextView planDesc;

    @ViewById
    TextView equipment;

    @ViewById
    TextView plan_length;
    @ViewById
    TextView plan_experience;

    @ViewById(R.id.planImg)
    ImageView planImg;

    @ViewById(R.id.progressBarBottom)
    CustomProgressWithTextView progressBarBottom;

    @ViewById(R.id.planTags)
    LinearLayout planTags;

    private DotsProgressBar dotsProgressBar;
    DisplayImageOptions options;
    int dimen_height;
    int dimen_width;
    private DateTimeFormatter fmt;

    public MyPlanListItemView(Context context) {
        super(context);
        // Placeholder drawable shown while a plan image loads; options below uses it as the
        // loading image.
        dotsProgressBar = new DotsProgressBar(context, planImg);
        // Loaded images are cached in memory and on disc, and both an empty URI and a failed load
        // fall back to no_image.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(dotsProgressBar)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Height is the dimen_230 resource in pixels, truncated to int. Width is the full screen
        // width in pixels, so a 1080-pixel-wide screen requests width 1080.
        dimen_height = (int) getResources().getDimension(R.dimen.dimen_230);
        dimen_width = context.getResources().getDisplayMetrics().widthPixels;

        fmt = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
    }

    /**
     * Binds plan data to the view
     *
     * @param plan
     */
    public void bind(PremiumPlan plan) {
        title.setText(plan.getTitle() + " ");
        planDesc.setText(plan.getCardShortDescription());

        int level = plan.getPlanLevels();

        String experienceLevel = ExperiencelevelEnum.getExperienceLabel(getContext(), level);

        // getExperienceLabel can return null for a level it has no label for, and that case shows
        // a dash.
        if (experienceLevel == null) {
            plan_experience.setText("-");
        } else {
            experienceLevel = experienceLevel.toUpperCase();
            plan_experience.setText(experienceLevel.toUpperCase());
        }
        // Counts whole days from the parsed creation date to now. A plan created 3 days ago gives
        // 3 and shows planTags, while 7 or more hides them. A creation date in the future gives a
        // negative count, which also shows the tags.
        int days = Days.daysBetween(ValraVanHelpers.parseStringToDate(plan.getCreationDate()), new DateTime()).getDays();
        Log.d("created days", plan.getCreationDate()+">>>"+days);
        if (days < 7){ //-- does have new plans
            Log.d("planTags", "VISIBLE"+plan.getTitle());
            planTags.setVisibility(View.VISIBLE);
        } else {
            Log.d("planTags", "GONE"+plan.getTitle());
            planTags.setVisibility(View.GONE);
        }


        // TextUtils.isEmpty counts both null and an empty string as no equipment.
        if (TextUtils.isEmpty(plan.getPlanEquipment())) {
            equipment.setText(R.string.no_equipment);
        } else {
            String equipmenttxt = plan.getPlanEquipment().toUpperCase();
            equipment.setText(equipmenttxt);
        }

        // A length of zero or below shows nothing, and exactly 1 uses the singular day label. For
        // example, 1 gives "1 " plus the singular label, and 5 gives "5 " plus the plural caps
        // label.
        if (plan.getPlanLength() <= 0) {
            plan_length.setText("");
        } else if (plan.getPlanLength() == 1) {
            plan_length.setText(plan.getPlanLength() + " " + getResources().getString(R.string.CF_DASHBOARD_SEGMENTED_DAY));
        } else {
            plan_length.setText(plan.getPlanLength() + " " + getResources().getString(R.string.days_text_caps));
        }


        // Progress above 0 shows the bar with text such as "40 %". Otherwise the bar is reset to 0
        // and made INVISIBLE, which keeps its space in the row.
        if (plan.getPlanProgress() > 0) {
            progressBarBottom.setProgress(plan.getPlanProgress(), false);
            progressBarBottom.setText(plan.getPlanProgress() + " %");
            progressBarBottom.setVisibility(View.VISIBLE);
        } else {
            progressBarBottom.setProgress(0, false);
            progressBarBottom.setText("0 %");
            progressBarBottom.setVisibility(View.INVISIBLE);
        }

        // The size is sent as query parameters. With width 1080 and height 600 the URL ends in
        // "?width=1080&height=600".
        if (!TextUtils.isEmpty(plan.getPlanImageUrl())) {

            String widthDimen = "?width=" + dimen_width;
            String heightDimen = "&height=" + dimen_height;

            // The loading placeholder is given the same width and height that the image is
            // requested at.
            dotsProgressBar.validateWidthSize(dimen_width);
            dotsProgressBar.validateHeightSize(dimen_height);

            ValraVanHelpers.getImageLoader().displayImage(plan.getPlanImageUrl() + widthDimen + heightDimen, planImg, options);
        } else {
            // No URL, so no_image is set directly without going through the image loader.
            planImg.setImageResource(R.drawable.no_image);
        }
    }

}
