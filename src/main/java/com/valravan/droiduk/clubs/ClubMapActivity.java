/*
 * Shows a map centred on a club, a given point or the last known location, and marks up to
 * CLOSEST_CLUBS clubs nearest that centre. setupMap puts a GoogleMapFragment into the layout. When
 * a MapReadyEvent arrives, displayClosestClubs works out the centre and queries the club database
 * on a background thread. It stores the result in closestClubs and hands drawing back to the UI
 * thread. The directions button opens a maps link to that centre, or to the first closest club
 * when neither a club nor a point was passed.
 */
package com.valravan.droiduk.clubs;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.Window;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.MapReadyEvent;
import com.valravan.droiduk.support.models.Club;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.WindowFeature;

/**
 * Full-screen club map around a club (clubTag extra) or a point (latitude / longitude extras),
 * showing the closest clubs; a tapped club's info window opens its details.
 */
@EActivity(R.layout.map_fullscreen)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ClubMapActivity extends CoreActivity {

    /**
     * How many of the closest clubs are marked, as on the club list's map.
     */
    private static final int CLOSEST_CLUBS = 6;

    /**
     * Used only when both latitude and longitude are given and the club lookup yields no location.
     */
    @Extra("latitude")
    Double latitude;

    @Extra("longitude")
    Double longitude;

    @Extra("clubTag")
    String clubTag;

    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDatabaseInterface;

    /**
     * Created in setupMap. renderClosestLocations checks it for null and for a map before drawing.
     */
    GoogleMapFragment mapFragment;

    /**
     * Written on the background thread in displayClosestClubs and read on the UI thread by
     * renderClosestLocations and getDirections. Each write assigns a new list; the existing one is
     * never changed in place.
     */
    private List<Club> closestClubs = new ArrayList<Club>();

    @AfterViews
    void setupMap() {
        mapFragment = GoogleMapFragment.newInstance(true);
        // replace swaps out any fragment already in the map container.
        getFragmentManager().beginTransaction().replace(R.id.map_fragment, mapFragment).commit();
    }

    /**
     * The onEventMainThread name makes EventBus deliver this event on the main thread. Clubs are
     * loaded only after the map reports it is ready.
     */
    public void onEventMainThread(MapReadyEvent event) {
        displayClosestClubs();
    }

    /**
     * The map's centre: the club's location, or the given point, or the last known location.
     */
    private Location getCentre() {
        // A tag that isn't found, or a club with no geo location, falls through to the latitude
        // and longitude extras.
        if (clubTag != null) {
            Club club = clubDatabaseInterface.get(clubTag);
            if (club != null && club.getGeoLocation() != null) {
                Location location = new Location("club");
                location.setLatitude(club.getGeoLocation().getLatitude());
                location.setLongitude(club.getGeoLocation().getLongitude());
                return location;
            }
        }
        if (latitude != null && longitude != null) {
            Location location = new Location("map");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            return location;
        }
        // When this gives null, displayClosestClubs returns without drawing anything.
        return getLastBestLocation();
    }

    @Background
    void displayClosestClubs() {
        Location centre = getCentre();
        if (centre == null) {
            return;
        }
        List<Club> clubs = clubDatabaseInterface.findClosest(centre, ValraVanApplication.getInstance().getCountry());
        // Keeps the first CLOSEST_CLUBS results, for example the first 6 of 10.
        if (clubs != null && clubs.size() > CLOSEST_CLUBS) {
            clubs = clubs.subList(0, CLOSEST_CLUBS);
        }
        // subList is a view of the query result, so it is copied into a list of its own. A null
        // result becomes an empty list.
        closestClubs = clubs != null ? new ArrayList<Club>(clubs) : new ArrayList<Club>();
        renderClosestLocations(centre);
    }

    @UiThread
    void renderClosestLocations(Location myLocation) {
        // Nothing is drawn while there is no fragment or the fragment has no map yet.
        if (mapFragment != null && mapFragment.getMap() != null) {
            mapFragment.renderFocusLocations(closestClubs, myLocation);
        }
    }

    /**
     * Opens directions to the club, or to the map's point, in the maps app.
     */
    @Click(R.id.map_directions)
    void getDirections() {
        Location destination = null;
        // When a club or a point was passed, the destination is the same centre the map uses.
        // Otherwise it is the first club in closestClubs, if that club has a location.
        if (clubTag != null || (latitude != null && longitude != null)) {
            destination = getCentre();
        } else if (!closestClubs.isEmpty() && closestClubs.get(0).getGeoLocation() != null) {
            destination = new Location("club");
            destination.setLatitude(closestClubs.get(0).getGeoLocation().getLatitude());
            destination.setLongitude(closestClubs.get(0).getGeoLocation().getLongitude());
        }
        if (destination != null) {
            // The destination goes in the daddr parameter as "latitude,longitude".
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + destination.getLatitude() + "," + destination.getLongitude()));
            startActivity(intent);
        }
    }

    @Click(R.id.map_close)
    void closeMap() {
        // The fade transition is applied after finish so it animates this activity's exit.
        finish();
        useFadeInTransition();
    }
}
