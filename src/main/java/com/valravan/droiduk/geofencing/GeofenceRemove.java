/*
 * Unregisters a single geofence from Play services location by its request id. The constructor
 * records the id and starts connecting a GoogleApiClient, so the actual removal happens later, in
 * onConnected. There, removeGeofences is called with the stored id, and the client disconnects
 * once a result arrives, whatever its status. If the connection is suspended or fails, the event
 * is only logged and no removal is attempted. Each instance carries out one removal.
 */
package com.valravan.droiduk.geofencing;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GeofenceRemove implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    private GoogleApiClient mApiClient;
    private Context mContext;
    List<String> mGeofenceList = new ArrayList<>();

    public GeofenceRemove(Context mContext, Geofence geofence) {
        this.mContext = mContext;
        mGeofenceList.add(geofence.getRequestId());
        mApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Removal runs only after the client reports it is connected; it is keyed by request id,
        // so the id must match the one the geofence was added with.
        LocationServices.GeofencingApi.removeGeofences(mApiClient, mGeofenceList)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // Disconnects on any result, success or failure, ending this instance's
                        // work.
                        mApiClient.disconnect();
                    }
                });
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("TAO", "geofence Remove service suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("TAO", "geofence Remove service failed");
    }
}
