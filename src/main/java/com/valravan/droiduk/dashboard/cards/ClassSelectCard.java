/*
 * Shows the favourite-class picker inside a non-swipeable card. It embeds a new favourites
 * fragment, with its dashboard done button shown, into the card's container through the host
 * fragment's child fragment manager. Each call to setupInnerViewElements creates and commits a
 * fresh fragment, which replaces whatever sat in that container under the same tag.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.ClassFavouriteFragment_;

public class ClassSelectCard extends SelectCard {
    Fragment mFragment;
    public ClassSelectCard(Context context, Fragment fragment, int cardLayoutId) {
        super(context, cardLayoutId);
        setSwipeable(false);
        this.mFragment = fragment;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        ClassFavouriteFragment_ fragment = new ClassFavouriteFragment_();
        fragment.setDashBoardDoneButtonVisible(true);

        FragmentManager fragmentManager = mFragment.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.containerFavClass, fragment,
                fragment.getClass().getSimpleName()).commit();

    }
}
