/*
 * Row view that shows one BrowsePlan in the browse list, including its price. The constructor
 * builds the image-loading options, the target image size and a date formatter. bind fills the
 * experience level, title, description, new-plan tags, equipment, length, price and image. The
 * @ViewById fields are only set after the row layout has been inflated, so bind may only be called
 * on an inflated instance.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.enums.ExperiencelevelEnum;
import com.valravan.droiduk.support.models.BrowsePlan;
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
@EViewGroup(R.layout.row_browse_plan)
public class PlanListItemView extends LinearLayout {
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

    @ViewById
    TextView tv_price;

    @ViewById
    RelativeLayout rl_price;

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

    public PlanListItemView(Context context) {
        super(context);
        // Loading placeholder for the plan image; it is passed to the options below as the image
        // shown during loading.
        dotsProgressBar = new DotsProgressBar(context, planImg);
        // Empty URIs and failed loads show no_image, and results are cached both in memory and on
        // disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(dotsProgressBar)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Requested image height in pixels, from dimen_230, truncated to int; the width is the
        // screen width in pixels.
        dimen_height = (int) getResources().getDimension(R.dimen.dimen_230);
        dimen_width = context.getResources().getDisplayMetrics().widthPixels;

        fmt = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
    }

    /**
     * Binds plan data to the view
     *
     * @param plan
     */
    public void bind(BrowsePlan plan) {

        int level = plan.getPlanLevels();

        String experienceLevel = ExperiencelevelEnum.getExperienceLabel(getContext(), level);

        // A level with no label comes back as null and is shown as "-".
        if (experienceLevel == null) {
            plan_experience.setText("-");
        } else {
            experienceLevel = experienceLevel.toUpperCase();
            plan_experience.setText(experienceLevel.toUpperCase());
        }

        title.setText(plan.getTitle() + " ");
        planDesc.setText(plan.getCardShortDescription());

        // Whole days since the plan was created. For example, created 6 days ago gives 6, which is
        // under 7, so the tags are shown; 7 days hides them, and a future date gives a negative
        // value that shows them.
        int days = Days.daysBetween(ValraVanHelpers.parseStringToDate(plan.getCreationDate()), new DateTime()).getDays();
        Log.d("created days", plan.getCreationDate() + ">>>" + days);
        if (days < 7) { //-- does have new plans
            planTags.setVisibility(View.VISIBLE);
        } else {
            planTags.setVisibility(View.GONE);
        }


        // Both null and empty equipment show the no_equipment string; otherwise the text is shown
        // upper-cased.
        if (TextUtils.isEmpty(plan.getPlanEquipment())) {
            equipment.setText(R.string.no_equipment);
        } else {
            String equipmenttxt = plan.getPlanEquipment().toUpperCase();
            equipment.setText(equipmenttxt);
        }

        // Zero or negative lengths show an empty string. 1 gets the singular day label, and any
        // larger value, e.g. 12, shows "12 " followed by the caps plural label.
        if (plan.getPlanLength() <= 0) {
            plan_length.setText("");
        } else if (plan.getPlanLength() == 1) {
            plan_length.setText(plan.getPlanLength() + " " + getResources().getString(R.string.CF_DASHBOARD_SEGMENTED_DAY));
        } else {
            plan_length.setText(plan.getPlanLength() + " " + getResources().getString(R.string.days_text_caps));
        }


        // Only null hides the price; an empty string leaves tv_price visible with no text.
        // INVISIBLE keeps the price's space, and rl_price is made visible in every case.
        if (plan.getPrice() != null) {
            tv_price.setVisibility(View.VISIBLE);
            tv_price.setText(plan.getPrice());
        } else {
            tv_price.setVisibility(View.INVISIBLE);
        }
        rl_price.setVisibility(View.VISIBLE);

        // With a URL, the image is fetched with the row size appended, e.g.
        // "?width=1080&height=600" for a 1080-pixel screen and a height of 600.
        if (!TextUtils.isEmpty(plan.getPlanImageUrl())) {

            String widthDimen = "?width=" + dimen_width;
            String heightDimen = "&height=" + dimen_height;

            dotsProgressBar.validateWidthSize(dimen_width);
            dotsProgressBar.validateHeightSize(dimen_height);

            ValraVanHelpers.getImageLoader().displayImage(plan.getPlanImageUrl() + widthDimen + heightDimen, planImg, options);
        } else {
            // Without a URL, no_image is set directly and the loader is not used.
            planImg.setImageResource(R.drawable.no_image);
        }
    }

}
