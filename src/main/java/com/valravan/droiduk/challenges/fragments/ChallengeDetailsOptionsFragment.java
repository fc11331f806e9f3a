/*
 * Shows a small options panel for one challenge, with buttons to share an invitation, to start
 * removing the user's own entry, and a favourites button. Once the views are bound, setup sets
 * button visibility from the fragment arguments: delete appears only when a personal best was
 * passed, and invite is hidden when showOnlyDeleteOption is true. Each click handler ends by
 * closing the panel through dismissMe.
 */
package com.valravan.droiduk.challenges.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.StartRemoveChallengeEntryEvent;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.LeaderBoard;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.challenge_details_options)
public class ChallengeDetailsOptionsFragment extends OptionsFragment
{
    @StringRes(R.string.EXERCISE_LIST_ADD_FAVOURITES)
    String add;

    @StringRes(R.string.EXERCISE_LIST_REMOVE_FAVOURITES)
    String remove;

    @ViewById
    Button invite_friends;

    @ViewById
    Button add_to_favourites;

    @ViewById
    Button deleteEntry;

    @FragmentArg
    Challenge challenge;

    @FragmentArg
    LeaderBoard personalBest;

    @FragmentArg
    boolean showOnlyDeleteOption;

    @Pref
    ValraVanPreferences_ preferences;

    @ViewById(R.id.update_all_layout)
    RelativeLayout update_all_layout;

    @AfterViews
    void setup()
    {
        // Delete is offered only when a personalBest argument was supplied; with no argument the
        // field stays null and the button is removed from the layout.
        if(personalBest==null) {
            deleteEntry.setVisibility(View.GONE);
        } else {
            deleteEntry.setVisibility(View.VISIBLE);
        }

        if (showOnlyDeleteOption) {
            invite_friends.setVisibility(View.GONE);
        } else {
            invite_friends.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.invite_friends)
    void inviteFriends()
    {
        // The localized template is filled through String.format with the challenge name, so
        // challenge must be non-null when this button is tapped.
        String message = String.format(getResources().getString(R.string.CF_CHALLENGE_INVITE_FREINDS_MESSAGE_ANDROID), challenge.getChallengeName());
        Util.shareMessage(getActivity(), message);
        // The panel closes before the analytics call, so the user sees it go even if tagging is
        // slow.
        dismissMe();
        // The shared analytics helper is obtained with the application context, and the share is
        // tagged with the challenge's tag and name.
        LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
        localyticsUtil.tagShareChallengeEvent(challenge.getChallengeTag(), challenge.getChallengeName());
    }

    @Click(R.id.deleteEntry)
    void onDeleteEntryClicked()
    {
        // No deletion happens here: the request is posted on the default EventBus, and whatever
        // subscribes to StartRemoveChallengeEntryEvent carries it out.
        EventBus.getDefault().post(new StartRemoveChallengeEntryEvent());
        dismissMe();
    }

    @Click(R.id.add_to_favourites)
    void addToFavourites()
    {
        dismissMe();
    }
}
