/*
 * Pager adapter that shows each Step in a list as a page with an image and a description. setItems
 * must be called before the pager uses the adapter, because getCount and instantiateItem read the
 * list directly. Each page inflates exercise_step, starts the image load with a dots animation as
 * the placeholder, and is added to the pager. destroyItem removes that same view, and
 * isViewFromObject matches pages by identity.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.Step;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class StepPagerAdapter extends PagerAdapter {

    @RootContext Context context;

    private List<Step> items;

    public List<Step> getItems() {
        return items;
    }

    public void setItems(List<Step> items) {
        this.items = items;
    }

    /**
     * Holds only the placeholder of the most recently created page; each instantiateItem call
     * replaces it.
     */
    DotsProgressBar dotsProgressBar;

    /**
     * The page object is the inflated view itself, and its root must be a LinearLayout for the
     * casts here and in isViewFromObject to hold.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent; the pager receives it through addView further down.
        View viewer = LayoutInflater.from(context).inflate(R.layout.exercise_step, null);

        Step s = items.get(position);

        ImageView image = (ImageView) viewer.findViewById(R.id.exercise_step_image);
        TextView description = (TextView) viewer.findViewById(R.id.exercise_step_description);
        dotsProgressBar = new DotsProgressBar(context, image);
        // A null URI skips loading entirely, and the image view keeps what the layout gives it.
        if(s.getImageUri() != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            dotsProgressBar.validateWidthSize(width);
            // The placeholder height is dimen_175_dp turned from pixels back into dp by dividing
            // by density, for example 300 px at density 2 gives 150.
            float height = context.getResources().getDimension(R.dimen.dimen_175_dp);
            height = height / context.getResources().getDisplayMetrics().density;
            dotsProgressBar.validateHeightSize((int) height);

            // Failed loads show no_image, and loaded images are kept in the disk cache.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(dotsProgressBar)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheOnDisc(true)

                    .build();

            // Only the width goes into this query, whereas PerformWorkoutStepPagerFragment sends
            // the height as well.
            String query = "?width=" + Integer.toString(width);

            ValraVanHelpers.getImageLoader().displayImage(s.getImageUri().trim() + query, image, options);
        }
        description.setText(s.getDescription());

        ((ViewPager) container).addView(viewer, 0);

        // The view is added at index 0 and returned, so the pager later hands this same object to
        // destroyItem and isViewFromObject.
        return viewer;
    }

    @Override
    public int getCount() {
        // Throws if setItems has not been called, because items starts as null.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }
}
