/*
 * Shows one page of a plan advert pager. Fragment arguments supply the text, the image and
 * background resource ids, and a position, and setup fills the views once they are bound.
 */
package com.valravan.droiduk.plan.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.view_pager_plan_advert)
public class PlanAdvertPagerFragment extends ToolbarBaseFragment {
	@ViewById(R.id.bottom_view)
	LinearLayout mAdvertBgImage;

	@FragmentArg
	int advertBgImage;

	@FragmentArg
	int advertImage;

    @FragmentArg String advertText = "";

	@FragmentArg
	int position = 1;

	@ViewById(R.id.plan_advert_image)
	ImageView planAdvertImage;

    @ViewById(R.id.plan_advert_text)
    TextView planAdvertTxt;

    @ViewById(R.id.plan_advert_second_view)
    LinearLayout planAdvertSecondView;

    @AfterViews
	void setup() {
        // Position 2 shows the second layout and hides the image. Any other value, including the
        // default 1, shows the image instead.
        if (position == 2) {
            planAdvertSecondView.setVisibility(View.VISIBLE);
            planAdvertImage.setVisibility(View.GONE);
        } else {
            planAdvertSecondView.setVisibility(View.GONE);
            planAdvertImage.setVisibility(View.VISIBLE);
        }

        planAdvertTxt.setText(advertText);
        planAdvertImage.setImageResource(advertImage);
        mAdvertBgImage.setBackgroundResource(advertBgImage);
	}

	public int getPosition() {
		return position;
	}

    @Override
    public void onDestroy() {
        // Clearing the drawable on destroy drops the image view's reference to it; the null check
        // covers a destroy that happens before the views were bound.
        if (planAdvertImage != null) planAdvertImage.setImageDrawable(null);
        super.onDestroy();
    }
}
