/*
 * Shows one virtual class as a list row. bindData copies the class's name, description, intensity,
 * duration, instructor and calories into the inflated views, shows a "new" tag for recently
 * created classes, and loads the class image at a size passed in URL query parameters. The
 * constructor builds the image options and the target size once, and every later bindData call
 * reuses them.
 */
package com.valravan.droiduk.virtualclasses.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.Days;

@EViewGroup(R.layout.virtual_class_item_view)
public class VitualClassItemView extends LinearLayout {

	/**
	 * These view fields stay null until the generated subclass inflates the layout and looks them
	 * up by id, so bindData needs an instance created through VitualClassItemView_.build.
	 */
	@ViewById(R.id.list_item_title)
	TextView classTitle;
	@ViewById(R.id.class_details)
	TextView classDesc;
	
	@ViewById(R.id.time_value)
	TextView time_value;
	@ViewById(R.id.intensity_value)
	TextView intensity_value;
	@ViewById(R.id.calorie_value)
	TextView calorie_value;
	
	@ViewById
	RelativeLayout calorie_parameter;
	
	@ViewById
	TextView tag_new;
	
	@ViewById
	LinearLayout new_premium_tag;
	
	@ViewById
	TextView tag_langugae;
	
	@ViewById(R.id.classImg)
	ImageView mClassImg;
	
	@ViewById(R.id.calorie_label)
	TextView calorie_label;
	
	@ViewById(R.id.intensity_label)
	TextView intensity_label;
	
	@ViewById(R.id.time_label)
	TextView time_label;

	@ViewById(R.id.instructor_name)
	TextView mInstructorName;

	@ViewById(R.id.skill_parameter)
	RelativeLayout skillParameter;
	
	private DotsProgressBar dotsProgressBar;
	DisplayImageOptions options;
	int dimen_height;
	int dimen_width;

	public VitualClassItemView(Context context) {
		super(context);
		dotsProgressBar = new DotsProgressBar(context, mClassImg);
		
		// While the image loads, the dots progress drawable is shown. An empty URI or a failed
		// load falls back to no_image, and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(dotsProgressBar)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.no_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		// Target image size: the height comes from a dimension resource, and the width is the full
		// screen width in pixels.
		dimen_height = (int) this.getResources().getDimension(R.dimen.dimen_230);
		dimen_width = context.getResources().getDisplayMetrics().widthPixels;
		
	}

	public void bindData(VirtualClass classitem, boolean isLifeStyleTrackingSetupSkipped) {
		
		
		// The skill row is hidden and all labels and values are reset to white on every bind.
		skillParameter.setVisibility(View.GONE);
		
		calorie_label.setTextColor(getResources().getColor(R.color.white));
		intensity_label.setTextColor(getResources().getColor(R.color.white));
		time_label.setTextColor(getResources().getColor(R.color.white));
		calorie_value.setTextColor(getResources().getColor(R.color.white));
		intensity_value.setTextColor(getResources().getColor(R.color.white));
		time_value.setTextColor(getResources().getColor(R.color.white));
		
		classTitle.setText(classitem.getClassName());
		classDesc.setText(classitem.getClassDescription());
		intensity_value.setText(String.valueOf(classitem.getIntensity()));
		// Converts seconds to whole minutes, rounding up. For example, 90 seconds gives 1.5 and
		// shows 2.
		time_value.setText(String.valueOf((int)Math.ceil(classitem.getDurationSecond()/60.0)));
		mInstructorName.setText(classitem.getInstructor());
		
		DateTime todaydate = new DateTime();
		DateTime workoutDate = ValraVanHelpers.parseStringToDate(classitem.getCreationDate());
		// Counts whole days from the creation date to now. A count below seven shows the new tag,
		// and a creation date in the future gives a negative count, which also shows it.
		int days = Days.daysBetween(workoutDate, todaydate).getDays();
		Log.d("days", days+">>>"+classitem.getClassName()+">>"+classitem.getCreationDate());
		if(days <7)
		{
			tag_new.setVisibility(View.VISIBLE);
		}
		else
		{
			tag_new.setVisibility(View.GONE);
		}
		
		calorie_parameter.setVisibility(View.VISIBLE);
		// When lifestyle tracking was skipped, a dash replaces the calorie figure, but the calorie
		// row is shown either way.
		if(isLifeStyleTrackingSetupSkipped){
			calorie_value.setText("-");
		}else{
			calorie_value.setText(String.valueOf(classitem.getCalorieBurn()));	
		}
		
		
		if(!TextUtils.isEmpty(classitem.getImageLink())){
			
			// Adds the size as the first query parameters. For example, a 1080-pixel-wide screen
			// and a 690-pixel height give link?width=1080&height=690. The progress drawable is
			// given the same size.
			String widthDimen="?width="+ dimen_width;
			String heightDimen="&height="+ dimen_height;
			dotsProgressBar.validateWidthSize(dimen_width);
			dotsProgressBar.validateHeightSize(dimen_height);
			ValraVanHelpers.getImageLoader().displayImage(classitem.getImageLink()+widthDimen+heightDimen, mClassImg, options);
		}else{
			// With no image link, no_image is set directly and the loader is not used.
			mClassImg.setImageResource(R.drawable.no_image);

		}
	}
}
