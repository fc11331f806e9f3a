/*
 * Shows a static map image as a button and posts the same MapReadyEvent as GoogleMapFragment once
 * its views are bound, so listeners can handle either map alike. Tapping the image opens the full
 * club map centred on centerMap, but only when that value is set.
 */
package com.valravan.droiduk.clubs;

import android.app.Fragment;
import android.content.Intent;
import android.widget.ImageButton;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.MapReadyEvent;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.static_map)
public class GoogleStaticMapFragment extends Fragment {
    static int places = 100;
    static int scale = 2;
    private LatLng centerMap;

    @ViewById(R.id.static_map)
    ImageButton button;

    @AfterViews
    void setup(){
        // Posted after views are injected, so listeners can rely on the button being bound.
        EventBus.getDefault().post(new MapReadyEvent());
    }

    @Click(R.id.static_map)
    void showMapFrag() {
        // With no centre set, the tap is ignored and no activity starts.
        if (centerMap != null) {
            Intent intent = ClubMapActivity_.intent(getActivity()).get();
            intent.putExtra("latitude", centerMap.latitude);
            intent.putExtra("longitude", centerMap.longitude);
            startActivity(intent);
        }
    }
}
