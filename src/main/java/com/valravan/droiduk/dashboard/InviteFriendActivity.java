/*
 * Screen for inviting friends: after views are bound it styles a transparent toolbar with a white
 * title and back button, and the share button sends a fixed invite text through Util.shareMessage.
 */
package com.valravan.droiduk.dashboard;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.setup.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.invite_friend_activity_layout)
public class InviteFriendActivity extends BaseActionBarActivity {

    @ViewById(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Runs after toolbar is bound, so setUp gets a non-null toolbar; menu_back_button and
     * menu_title come from the base activity.
     */
    @AfterViews
    public void setup() {
        setUp(toolbar);
        setTitle(getResources().getString(R.string.invite_contact_screen_title));
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        menu_back_button.setVisibility(View.VISIBLE);
        menu_title.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onResume() {
        super.onResume();
        colorize(menu_back_button.getDrawable(), R.color.white);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets the back icon to the red tint when this screen stops; onResume makes it white
        // again.
        colorize(menu_back_button.getDrawable(), R.color.active_red);
    }

    @Click(R.id.shareButton)
    public void onShareClicked() {
        Util.shareMessage(this,getResources().getString(R.string.CF_INVITE_FRIENDS_SHARE_TEXT));
    }
}
