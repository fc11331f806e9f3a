/*
 * Base dialog for option panels. On resume it stretches its window to match the parent in both
 * directions and sets a fade animation; the close button and a background click both dismiss it.
 * Subclasses call setTitle to reveal the title bar and the getIcon helpers to build icon-font
 * drawables sized to screen_icon_size.
 */
package com.valravan.droiduk.support;

import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.github.johnkil.print.PrintDrawable;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Generic Fragment that can be used to show a full screen panel of options.
 */
@EFragment(R.layout.share_sheet)
public class OptionsFragment extends DialogFragment {

    @ViewById(R.id.options_title)
    protected TextView options_title;

    @ViewById(R.id.options_titlebar)
    protected View options_titlebar;

    @FragmentArg
    protected boolean showTitle = true;


	@Override
    public void onResume() {
        super.onResume();
        // Set on every resume, together with the size, once the dialog window exists.
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);

        // Stretch this dialog to "fill up" the container
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getDialog().getWindow();
        // Copies the current attributes first so that only width and height change.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Click(R.id.options_titlebar_close)
    protected void close() {
        dismissMe();
    }

    @Click(R.id.fragment_options_background)
    protected void dismissMe() {
        dismiss();
    }


    protected void setTitle(String title) {
        // The title bar is only made visible here; nothing in this class hides it again.
        options_titlebar.setVisibility(View.VISIBLE);
        options_title.setText(title);
    }
    
   /**
    * Helper method to retrieve iconic drawables
    */
    protected Drawable getIcon(int icon) {
   	 
	   // Pixel size used for the bounds; the same resource sets the icon size in the builder.
	   int dimen = getResources().getDimensionPixelSize(R.dimen.screen_icon_size);
	   
   	   Drawable drawable = new PrintDrawable.Builder(getContext())
	       .iconColor(getResources().getColor(R.color.icon))
	       .iconSizeRes(R.dimen.screen_icon_size)
	       .iconText(
	           getResources().getString(icon))
	       .build();
   	   
   	   // Bounds are set so the drawable already has a size where explicit bounds are required,
   	   // such as compound drawables.
   	   drawable.setBounds(0, 0, dimen, dimen);
   	   
   	   return drawable;
     }

    /**
     * Same as the one-argument form, but takes a color resource instead of using the default icon
     * color.
     */
    protected Drawable getIcon(int icon, int color) {

        int dimen = getResources().getDimensionPixelSize(R.dimen.screen_icon_size);

        Drawable drawable = new PrintDrawable.Builder(getContext())
                .iconColor(getResources().getColor(color))
                .iconSizeRes(R.dimen.screen_icon_size)
                .iconText(
                        getResources().getString(icon))
                .build();

        drawable.setBounds(0, 0, dimen, dimen);

        return drawable;
    }


    protected Drawable getPlaceHolderIcon() {
   	 return getResources().getDrawable(R.drawable.icon_placeholder);
    }

     protected Drawable getOptionIcon(int drawableId) {
   	 return getResources().getDrawable(drawableId);
    }


    protected CoreActivity getCoreActivity() {
    	
    	// Returns null rather than throwing when hosted by another activity or when detached.
    	return (getActivity() instanceof CoreActivity) ? (CoreActivity) getActivity() : null;
    }
}
