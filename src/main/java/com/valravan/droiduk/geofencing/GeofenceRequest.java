/*
 * Registers a single geofence with Play services so that its transitions open the app. The
 * constructor stores the geofence, builds a GoogleApiClient with this object as its callbacks, and
 * starts connecting. Once connected, onConnected wraps the package's launch intent in a
 * PendingIntent, builds a GeofencingRequest from the list and calls addGeofences, disconnecting
 * when the result arrives, whatever its status. A suspended or failed connection is only logged,
 * so the geofence is never added.
 */
package com.valravan.droiduk.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GeofenceRequest implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    private GoogleApiClient mApiClient;
    private Context mContext;
    List<Geofence> mGeofenceList = new ArrayList<>();
    private PendingIntent mGeofenceRequestIntent;

    public GeofenceRequest(Context mContext, Geofence geofence) {
        this.mContext = mContext;
        mGeofenceList.add(geofence);
        mApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A transition opens the app.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT means every registration here shares one
        // PendingIntent, with any later intent's extras replacing the earlier ones.
        mGeofenceRequestIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The request holds only the one geofence passed to the constructor.
        GeofencingRequest request = new GeofencingRequest.Builder().addGeofences(mGeofenceList).build();
        LocationServices.GeofencingApi.addGeofences(mApiClient, request, mGeofenceRequestIntent)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        mApiClient.disconnect();
                    }
                });
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("TAO", "geofence service suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("TAO", "geofence service failed");
    }
}
