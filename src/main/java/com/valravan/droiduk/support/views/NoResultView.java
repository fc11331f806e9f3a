/*
 * NoResultView is a placeholder layout for empty results that shows an optional title, a message
 * and an icon tinted red. NoResultView_ fills the annotated fields from R.layout.list_no_results
 * and then calls setup. Overriding setVisibility keeps the inner frame's visibility matched to the
 * view's own.
 */
package com.valravan.droiduk.support.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.list_no_results)
public class NoResultView extends RelativeLayout {

    @ViewById(R.id.no_results_title)
    TextView title;

    @ViewById(R.id.no_results_content)
    TextView content;

    @ViewById(R.id.no_results_icon)
    ImageView icon;

    @ViewById(R.id.no_results_frame)
    View frame;

    @ColorRes(R.color.red)
    int red;

    public NoResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void setup(){
        // SRC_ATOP paints red only over the icon's opaque pixels, so its shape is kept.
        icon.setColorFilter(red, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps frame's visibility in step with this view's.
        frame.setVisibility(visibility);
    }

    /**
     * Makes the view and title visible, because the one-argument bind hides the title.
     */
    public void bind(String _title, String _content){
        setVisibility(VISIBLE);
        title.setVisibility(VISIBLE);
        title.setText(_title);
        content.setText(_content);
    }

    /**
     * Nothing here shows the icon again.
     */
    public void hideLogo(){
        icon.setVisibility(GONE);
    }

    /**
     * Shows only the content text; the title is hidden.
     */
    public void bind(String _content){
        setVisibility(VISIBLE);
        title.setVisibility(GONE);
        content.setText(_content);
    }
}
