/*
 * Embeds a new favourite-club fragment, with its dashboard done button shown, into the card's
 * favourites container, using the host fragment's child fragment manager. The picker therefore
 * lives inside a non-swipeable dashboard card. Every inner-view setup commits a fresh instance,
 * which replaces the previous one registered under the class's simple name.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.ClubFavouriteFragment_;

public class ClubSelectCard extends DashCard {
    Fragment mFragment;


    public ClubSelectCard(Context context, Fragment fragment, int innerLayout) {
        super(context, innerLayout);
        setSwipeable(false);
        mFragment = fragment;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        ClubFavouriteFragment_ fragment = new ClubFavouriteFragment_();
        fragment.setDashBoardDoneButtonVisible(true);

        FragmentManager fragmentManager = mFragment.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.containerFav, fragment,
                fragment.getClass().getSimpleName()).commit();

    }
}
