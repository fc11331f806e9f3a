/*
 * Dashboard card for one virtual class: a header from a string resource, the class name and
 * description, a "new" tag, and a remotely loaded image. setVirtualClass must be called before
 * inner setup, which reads the class for every field. The image view and a dots progress indicator
 * made from it go to the shared image loader, which shows the dots while loading and a placeholder
 * drawable on failure or an empty URI.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class VirtualClassCard extends DashCard {

	private VirtualClass virtualClassObj;
	ImageView classImage;
	protected DotsProgressBar dotsProgressBar;
	TextView mCardHeader;
	/**
	 * String resource id passed to the constructor, not text.
	 */
	int headerStr;
	TextView mCardTitle;
	TextView mCardDescription;
	String titleStr;
	String detailStr;
	private TextView tag_new;

	public VirtualClassCard(Context context, int stringId) {
		super(context, R.layout.card_virtual_class);
		headerStr = stringId;
	}

	public VirtualClass getVirtualClass() {
		return virtualClassObj;
	}

	public void setVirtualClass(VirtualClass virtualClass) {
		this.virtualClassObj = virtualClass;
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		mCardHeader = (TextView) parent.findViewById(R.id.card_header);
		mCardTitle = (TextView) parent.findViewById(R.id.card_title);
		mCardDescription = (TextView) parent.findViewById(R.id.card_details);
		classImage = (ImageView) parent.findViewById(R.id.member_image);
		tag_new = (TextView) parent.findViewById(R.id.tag_new);
		dotsProgressBar = new DotsProgressBar(getContext(), classImage);

		mCardHeader.setText(headerStr);
		mCardTitle.setText(virtualClassObj.getClassName());
		mCardDescription.setText(virtualClassObj.getClassDescription());
		Days d = Days.daysBetween(ValraVanHelpers
				.parseStringToDate(virtualClassObj.getCreationDate()),
				new DateTime());
		// Whole days from the creation date to now: 3 days shows the tag, exactly 7 hides it, and
		// a creation date in the future gives a negative count that also shows it.
		if (d.getDays() < 7) {
			tag_new.setVisibility(View.VISIBLE);
		} else {
			tag_new.setVisibility(View.GONE);
		}
		setVirtualClassImage();
	}

	private void setVirtualClassImage() {
		if (classImage != null)
			if (dotsProgressBar != null) {
				// With no link the image view keeps whatever it was inflated with and no load
				// starts.
				if (virtualClassObj.getImageLink() != null
						&& !virtualClassObj.getImageLink().isEmpty()) {
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(dotsProgressBar)
							.showStubImage(R.drawable.no_image)
							.showImageForEmptyUri(R.drawable.no_image)
							.showImageOnFail(R.drawable.no_image)
							.cacheOnDisc(true).build();
					// Appends the screen width in pixels as a query parameter; a 1080-pixel-wide
					// screen gives the trimmed link followed by "?width=1080".
					String queryString = "?width="
							+ Integer.toString(this.getContext()
									.getResources().getDisplayMetrics().widthPixels);
					ValraVanHelpers
							.getImageLoader()
							.displayImage(
									virtualClassObj.getImageLink().trim()
											+ queryString, classImage, options);
				}
			}
	}

}
