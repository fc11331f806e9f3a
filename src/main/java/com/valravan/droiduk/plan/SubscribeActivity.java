/*
 * Shows the subscription screen: setup styles the toolbar with close and more buttons on a dark
 * background, sets the title, then adds a SubscribeFragment built with the purchase state passed
 * in at launch.
 */
package com.valravan.droiduk.plan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;

import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.plan.fragments.SubscribeFragment_;
import com.pelnenex.util.PurchaseStateEnum;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_subscribe)
@WindowFeature({ Window.FEATURE_NO_TITLE })
public class SubscribeActivity extends BaseActionBarActivity {
    // Launch extra that stays UNDEFINED when the starting intent does not supply it.
    @Extra PurchaseStateEnum purchaseState = PurchaseStateEnum.UNDEFINED;
    @AfterViews
    void setup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        this.setUp(toolbar);
        menu_back_button.setVisibility(View.VISIBLE);
        menu_back_button.setImageResource(R.drawable.white_close);
        menu_more_button.setVisibility(View.VISIBLE);
        menu_more_button.setImageResource(R.drawable.ic_more_white_icon);
        menu_title.setTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_text_3c));
        setTitle(R.string.SUBSCRIBE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment receives purchaseState as an argument, so it sees the value the activity
        // was launched with.
        Fragment fragObj = SubscribeFragment_.builder().purchaseState(purchaseState).build();
        ft.add(R.id.frame_container, fragObj);
        ft.commit();
    }
}
