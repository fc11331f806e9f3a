/*
 * Shows the club nearest the device. Inner-view setup caches the header, title and subtitle views,
 * fills them from the current club, and starts a location request. Each location update stores the
 * coordinates in the activity's preferences, asks the club database for the closest clubs in the
 * saved country code, and redraws with the first result. For logged-in users, a hide link posts a
 * CardUpdateEvent carrying this card and its title id on the default event bus.
 */
package com.valravan.droiduk.dashboard.cards;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.events.CardUpdateEvent;
import com.valravan.droiduk.support.location.LocationManagerFF;
import com.valravan.droiduk.support.models.Club;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NearestClubCard extends DashCard {

    private CoreActivity mActivity;
    /**
     * The club on display, replaced by the first result of each location update.
     */
    private Club club;
    int titleStr;
    boolean isUserLoggedIn;
    ClubDatabase clubfinder;
    TextView header;
    TextView name;
    TextView subtitle;

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        header = (TextView) parent.findViewById(R.id.dash_card_header);
        name = (TextView) parent.findViewById(R.id.dash_card_title);
        subtitle = (TextView) parent.findViewById(R.id.dash_card_subtitle);
        final TextView hide = (TextView) parent.findViewById(R.id.hide);
        LocationManagerFF locationManagerFF = new LocationManagerFF(mActivity, true);

        locationManagerFF.start(new LocationManagerFF.LocationListener() {

            @Override
            public void timeOut() {
            }

            @Override
            public void onLocationUpdated(Location location) {

                // save to settings
                mActivity.preferences.lastKnownLatitude().put(
                        String.valueOf(location.getLatitude()));
                mActivity.preferences.lastKnownLongitude().put(
                        String.valueOf(location.getLongitude()));

                clubfinder = ClubDatabase_.getInstance_(mActivity);

                List<Club> clubs = clubfinder.findClosest(location,
                        mActivity.preferences.countryCode().get());
                // A null or empty result keeps the club already shown, so the card is redrawn only
                // when a closest club is found.
                if(clubs != null && clubs.size() > 0) {
                    Club club = clubs.get(0);
                    setClub(club);
                    setupData();
                }
            }

        });

        // Draws at once from the club already set. A club must therefore be assigned before the
        // card's views are set up.
        setupData();

        if (isUserLoggedIn) {
            hide.setVisibility(View.VISIBLE);
            hide.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    // The card only posts the event; any change to the dashboard is left to
                    // subscribers of CardUpdateEvent.
                    EventBus.getDefault().post(new CardUpdateEvent(NearestClubCard.this, titleStr));
                }
            });
        } else {
            hide.setVisibility(View.GONE);
        }

    }

    public NearestClubCard(Context context, CoreActivity activity, int titleStr, boolean isUserLoggedIn) {
        super(context, R.layout.card_simple);
        this.mActivity = activity;
        this.titleStr = titleStr;
        this.isUserLoggedIn = isUserLoggedIn;

    }

    /**
     * Needs the three views from setupInnerViewElements and a non-null club. The subtitle shows
     * the club's local distance string as it is.
     */
    private void setupData() {
        header.setTextColor(mContext.getResources().getColor(R.color.intro_hint));
        header.setText(R.string.DASHBOARD_NEAREST_CLUB_TITLE);
        name.setText(this.club.getClubName());

        // Set the subtitle to the club's distance
        subtitle.setText(this.club.getLocalDistance());
    }
}
