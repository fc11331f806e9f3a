/*
 * Shows the empty state of the week list: a frame with an optional title, a message, and buttons
 * whose visibility depends on the hosting CoreActivity's access token and entitlements. setup
 * hides the workouts button after the views are bound, bind shows the frame with the given text,
 * and setVisibility only hides it.
 */
package com.valravan.droiduk.week.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.list_no_results_week)
public class MyWeekNoResultView extends RelativeLayout {
    @ViewById(R.id.no_results_frame)
    View frame;
    @ViewById(R.id.no_results_icon)
    ImageView icon;
    @ViewById(R.id.no_results_title)
    TextView title;
    @ViewById(R.id.no_results_content)
    TextView content;
    @ViewById(R.id.find_a_class_button)
    LinearLayout find_a_class_button;
    @ViewById(R.id.workouts_button)
    LinearLayout workouts_button;
    @ViewById(R.id.workouts_separator)
    View workouts_separator;

    /**
     * Kept for setup, which casts it to CoreActivity; the view must be created with a CoreActivity
     * context or that cast throws.
     */
    private Context context;
    @ColorRes(R.color.red)
    int red;

    public MyWeekNoResultView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
    }

    @AfterViews
    void setup() {
        // HIDE the buttons for anonymous users
        if (context != null) {
            // A null or empty token hides the workouts button and its separator, and so does a
            // token without custom fit access.
            String access_token = ((CoreActivity)context).getAccessToken();
            if(access_token == null || access_token.isEmpty()) {
                workouts_button.setVisibility(GONE);
                workouts_separator.setVisibility(GONE);
            } else {
                if(!((CoreActivity)context).hasCustomFitAccess()) {
                    workouts_button.setVisibility(GONE);
                    workouts_separator.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Ignores the argument and does not call super: any call hides the frame, and only bind shows
     * it again.
     */
    @Override
    public void setVisibility(int visibility) {
        frame.setVisibility(GONE);
    }

    public void bind(String _title, String _content, CoreActivity activity) {
        frame.setVisibility(VISIBLE);
        title.setText(_title);
        content.setText(_content);
        setupClasses(activity);
    }

    /**
     * Title-less variant; the title stays hidden after later two-argument binds, since that bind
     * never makes it visible.
     */
    public void bind(String _content,CoreActivity activity) {
        frame.setVisibility(VISIBLE);
        title.setVisibility(View.GONE);
        content.setText(_content);
        setupClasses(activity);
    }

    /**
     * The find-a-class button is shown only when the activity has the Classes entitlement.
     */
    public void setupClasses(CoreActivity activity){
        if(activity.hasEntitlement("Classes")){
            find_a_class_button.setVisibility(VISIBLE);
        }else {
            find_a_class_button.setVisibility(GONE);
        }
    }
}
