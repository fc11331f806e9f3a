/*
 * Adds resource loading, preference and database wiring, and view binding to ClubFavouriteFragment
 * through the AndroidAnnotations runtime. onCreate runs init_ to load strings, the animation
 * duration, preferences and the club database, and to register this fragment as a view-changed
 * listener. onCreateView keeps the parent's view or falls back to inflating card_selector.
 * onViewCreated then triggers onViewChanged, which looks up the widgets, wires both button clicks
 * and calls setup. onDestroyView drops every view reference, and builder creates instances with
 * their arguments attached.
 */
package com.valravan.droiduk.clubs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubFavouriteFragment_ extends ClubFavouriteFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public ClubFavouriteFragment_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // This fragment's notifier is swapped in so that the registration inside init_ lands on
        // it, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences, clubDB and the strings are already set
        // if the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // Before onCreateView or after onDestroyView there is no view, so lookups yield null;
        // onViewChanged checks only the two buttons for null.
        if(contentView_ == null)
            return null;
        else
            return (T)contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, card_selector is inflated unattached, and the
        // container only provides layout parameters.
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.card_selector, container, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the root and every bound widget stops the fragment from keeping a destroyed
        // view hierarchy alive.
        contentView_ = null;
        favourite_container = null;
        selections = null;
        selections_list = null;
        dash_select_title = null;
        find_more = null;
        favourite_complete = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        // getActivity must be non-null here, which holds because onCreate runs while the fragment
        // is attached.
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        complete_message = resources_.getString(R.string.DASHBOARD_FAVOURITE_CLUBS_SUCCESS_MESSAGE);
        title = resources_.getString(R.string.DASHBOARD_FAVOURITE_CLUBS_TITLE);
        find = resources_.getString(R.string.CF_BROWSE_CLUBS);
        error = resources_.getString(R.string.dash_select_something);
        duration = resources_.getInteger(R.integer.animation);
        clubDB = ClubDatabase_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Passing this makes each lookup in onViewChanged search contentView_ through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews)
    {
        favourite_container = (LinearLayout)hasViews.internalFindViewById(R.id.favourite_container);
        selections = (LinearLayout)hasViews.internalFindViewById(R.id.selections);
        selections_list = (LinearLayout)hasViews.internalFindViewById(R.id.selections_list);
        dash_select_title = (TextView)hasViews.internalFindViewById(R.id.dash_select_title);
        find_more = (Button)hasViews.internalFindViewById(R.id.find_more);
        favourite_complete = (Button)hasViews.internalFindViewById(R.id.favourite_complete);
        if(find_more != null)
            find_more.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    startClubSelector();
                }

            }
);
        if(favourite_complete != null)
            favourite_complete.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    finishedFavourites();
                }

            }
);
        // setup is called last, once every widget field is bound and both click listeners are set.
        setup();
    }


    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ClubFavouriteFragment>
    {

        public ClubFavouriteFragment build()
        {
            ClubFavouriteFragment_ fragment_ = new ClubFavouriteFragment_();
            // args are the values collected by the FragmentBuilder, attached before the fragment
            // is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
