/*
 * Shows clubs on an embedded map in one of three modes chosen by the factory methods: explorable,
 * a single club, or a static preview that opens the full club map when tapped. The map arrives
 * asynchronously in onActivityCreated and is set up by initMap, after which a MapReadyEvent is
 * posted on the EventBus. Marker and camera methods use the map field directly, so callers should
 * wait for that event. The render methods record each marker's id in loadedClubs so that info
 * window taps can open the matching club. The first flag lets only the earliest rendered marker
 * auto-open its info window.
 */
package com.valravan.droiduk.clubs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.MapReadyEvent;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.Location;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class GoogleMapFragment extends MapFragment {
    private GoogleMap map;
    private List<LatLng> locations;
    private List<Marker> markers;
    private Club club;

    /**
     * Selects the explorable mode in initMap; it is set only by newInstance(Boolean).
     */
    private Boolean explore = false;

    /**
     * True until a marker has been rendered; it carries over between render calls, so only one
     * info window ever opens automatically.
     */
    private boolean first = true;

    private HashMap<String, Club> loadedClubs = new HashMap<>();

    public static GoogleMapFragment newInstance() {
        return new GoogleMapFragment();
    }

    public static GoogleMapFragment newInstance(Boolean enableExploring) {
        GoogleMapFragment frag = new GoogleMapFragment();
        frag.explore = enableExploring;
        // Explorable maps never auto-open an info window.
        frag.first = false;
        return frag;
    }

    public static GoogleMapFragment newInstance(Club club) {
        GoogleMapFragment frag = new GoogleMapFragment();
        frag.club = club;
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Stored before initMap runs and before the event is posted, so handlers of
                // MapReadyEvent can call the render and focus methods.
                GoogleMapFragment.this.map = googleMap;
                GoogleMapFragment.this.initMap(GoogleMapFragment.this.map);
                EventBus.getDefault().post(new MapReadyEvent());
            }
        });
    }

    GoogleMap getMap() {
        return map;
    }

    public void focusMap(LatLng position) {
        // Fixed zoom level 13 at the given centre.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 13f));
    }

    public Marker addMarker(Double lat, Double lng, String label) {
        MarkerOptions options = new MarkerOptions().position(new LatLng(lat, lng)).title(label);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin));
        return map.addMarker(options);
    }

    /**
     * Setup Map UI according to how we want to show it.
     * Outside explore mode all gestures and buttons are disabled, so the map acts as a
     * single tappable view that opens the Club Map.
     */
    public void initMap(GoogleMap map) {
        final UiSettings settings = map.getUiSettings();
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // On API 23 and above, the my-location layer is enabled only if fine location has been
        // granted; on older versions it is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
        }

        // Explorable Map
        if (explore) {
            settings.setAllGesturesEnabled(true);
            settings.setZoomControlsEnabled(false);
            settings.setMyLocationButtonEnabled(false);
        }
        // Single Club Map
        else if (club != null) {
            final Location loc = club.getGeoLocation();

            settings.setAllGesturesEnabled(false);
            settings.setZoomControlsEnabled(false);
            settings.setMyLocationButtonEnabled(false);

            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    Intent intent = ClubMapActivity_.intent(getActivity()).get();
                    intent.putExtra("clubTag", club.getTag());
                    startActivity(intent);
                }
            });

            // Centre sits 0.001 degrees of latitude (about 111 m) north of the pin, so the pin
            // shows slightly below the middle of the view.
            focusMap(new LatLng(loc.getLatitude() + 0.001, loc.getLongitude()));
            // Added outside loadedClubs, so tapping this marker's info window finds no club and
            // does nothing.
            addMarker(loc.getLatitude(), loc.getLongitude(), club.getClubName());
        }
        else {
            settings.setAllGesturesEnabled(false);
            settings.setZoomControlsEnabled(false);
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true consumes the tap, so markers on the preview neither open info
                    // windows nor move the camera.
                    return true;
                }
            });
            settings.setMyLocationButtonEnabled(false);

            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    Intent intent = ClubMapActivity_.intent(getActivity()).get();
                    // The full club map opens at the preview's current camera centre.
                    CameraPosition pos = map.getCameraPosition();
                    intent.putExtra("latitude", pos.target.latitude);
                    intent.putExtra("longitude", pos.target.longitude);
                    startActivity(intent);
                }
            });
        }

        // Open the club detail for the tapped info window
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Club club = GoogleMapFragment.this.getSelectedClub(marker.getId());
                // Only markers placed by renderFocusLocations or renderLocations are in
                // loadedClubs; other markers are ignored.
                if (marker.getId() != null && club != null) {
                    Intent intent = ClubDetailActivity_.intent(getActivity()).get();
                    intent.putExtra("clubTag", club.getTag());

                    startActivity(intent);
                    ((CoreActivity) getActivity()).useSlideInTransition();
                }
            }
        });

    }

    public Club getSelectedClub(String id) {
        // Returns null for any marker id that was not recorded by a render method.
        return (loadedClubs.get(id) != null) ? loadedClubs.get(id) : null;
    }

    /**
     * Render and focus map view on the bounds of
     * current location and list of locations.
     */
    public void renderFocusLocations(List<Club> locations, android.location.Location currentPos) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // Starting the bounds with the current position keeps them non-empty even if no club has a
        // location; currentPos must therefore be non-null.
        bounds.include(new LatLng(currentPos.getLatitude(), currentPos.getLongitude()));

        for (Club c : locations) {
            // Clubs without a geo location are skipped for both the markers and the bounds.
            if (c.getGeoLocation() != null) {
                LatLng pos = new LatLng(c.getGeoLocation().getLatitude(), c.getGeoLocation().getLongitude());
                Marker m = addMarker(pos.latitude, pos.longitude, c.getClubName());
                loadedClubs.put(m.getId(), c);

                if (first)
                    m.showInfoWindow();
                first = false;
                bounds.include(pos);
            }
        }
        // Padding is 50 px; for example, one club plus the user's position yields a box spanning
        // both, inset by 50 px on each side.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
    }

    /**
     * Render markers for all the locations.
     * Call showInfoWindow() on the first rendered Club.
     */
    public void renderLocations(List<Club> locations, android.location.Location currentPos) {
        // Unlike renderFocusLocations, this method does not filter clubs here, so every club
        // passed in needs a geo location; the camera is left where it is.
        for (Club c : locations) {
            LatLng pos = new LatLng(c.getGeoLocation().getLatitude(), c.getGeoLocation().getLongitude());
            Marker m = addMarker(pos.latitude, pos.longitude, c.getClubName());
            loadedClubs.put(m.getId(), c);

            if (first)
                m.showInfoWindow();
            first = false;
        }
    }

    /**
     * Focus map view on the bounds of current location and list of locations.
     * Do not render any markers.
     */
    public void focusLocations(List<Club> locations, android.location.Location currentPos) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        bounds.include(new LatLng(currentPos.getLatitude(), currentPos.getLongitude()));

        for (Club c : locations) {
            LatLng pos = new LatLng(c.getGeoLocation().getLatitude(), c.getGeoLocation().getLongitude());
            bounds.include(pos);
        }
        // Uses wider 100 px padding and adds no markers, so it can reframe clubs that have already
        // been rendered.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
    }
}
