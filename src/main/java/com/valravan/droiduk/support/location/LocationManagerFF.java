/*
 * Obtains a single device location through Google Play services' fused location provider, with a
 * timeout. start() connects a GoogleApiClient, and onConnected then either hands back the last
 * known location or checks the location settings and requests one update while a Timer counts
 * toward the timeout. The listener gets a result through onLocationUpdated, and the failure paths
 * that reach it call timeOut. listeningLocationStatus gates the callbacks, and stoptimertask
 * clears that flag, cancels the timer and disconnects the client.
 */
package com.valravan.droiduk.support.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.Timer;
import java.util.TimerTask;

public class LocationManagerFF implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {

    private static final String TAG = "GACLocationManagerFF";
    /**
     * Built once in the constructor: 1 s interval, 10 m smallest displacement, a single update,
     * expiry after TIME_OUT_TIME, and the given priority.
     */
    private LocationRequest mLocationRequest;
    /**
     * Desired interval for active location updates, in milliseconds.
     */
    private static final long UPDATE_INTERVAL = 1 * 1000;
    private GoogleApiClient mGoogleApiClient;
    private Activity mActivity;
    private LocationListener mListener;
    /**
     * When true, onConnected returns the last known location and never requests a fresh update or
     * starts the timer.
     */
    private boolean getFromLastKnownLocation;


    // Constant used in the location update timeout
    private final int TIME_OUT_TIME = 9 * 1000;
    /**
     * Period of the timeout timer ticks, in milliseconds.
     */
    private final int TIMER_INTERVAL = 3 * 1000;


    /**
     * Created without a looper argument, so it posts to the looper of the thread that loads this
     * class; timer ticks are handed over to it instead of running on the Timer thread.
     */
    static final Handler handler = new Handler();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set by start and cleared when a location arrives, the connection fails or the timer path
     * stops; callbacks do nothing while it is false.
     */
    private boolean listeningLocationStatus = false;
    /**
     * Milliseconds counted by the timer: it starts at 1000 and grows by 3000 each tick, so ticks
     * at 1 s, 4 s and 7 s give 4000, 7000 and 10000, and the third tick passes 9000 and times out.
     */
    private int mElapsedTime = 0;

    /**
     * Callback for the single result; timeOut also reports failures such as missing permission or
     * failed connection.
     */
    public interface LocationListener {

        void onLocationUpdated(Location location);

        void timeOut();

    }

    public LocationRequest getLocationRequest() {
        return mLocationRequest;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Builds the request and client but does not connect; start does that.
     */
    public LocationManagerFF(Activity activity) {
        mActivity = activity;
        createLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
        buildGoogleApiClient();
    }

    public LocationManagerFF(Activity activity, boolean useLastKnownLocation) {
        this(activity);
        getFromLastKnownLocation = useLastKnownLocation;
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // A connection does nothing unless start has armed the listener.
        if (listeningLocationStatus) {
            // Last-location path: no timer is started, and a null last location is reported as
            // timeOut.
            if (getFromLastKnownLocation) {
                Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                // If we were able to get a location on connection, return it to the listener.
                if (mLastLocation != null && mListener != null)
                    mListener.onLocationUpdated(mLastLocation);
                else if (mListener != null) {
                    Log.d(TAG, "(Couldn't get the location from Last Location. Will try to get from LocationRequest");
                    mListener.timeOut();
                }
            } else {
                // Asks whether the device settings can satisfy mLocationRequest; the answer
                // arrives asynchronously in onResult.
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).setAlwaysShow(true);
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS://case if location settings are satisfied
                                // The update request and the timer start together, and whichever
                                // ends first, onLocationChanged or the timeout tick, stops the
                                // other.
                                startLocationUpdates();
                                startTimer();
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Shows the system dialog through the activity; its outcome is
                                    // delivered to that activity's onActivityResult with this
                                    // request code, not to this class, and no timer runs
                                    // meanwhile.
                                    status.startResolutionForResult(mActivity, EnvironmentConfiguration.REQUEST_CODE_LOCATION_SERVICES_SETTINGS);
                                } catch (IntentSender.SendIntentException e) {
                                    if (mListener != null) {
                                        mListener.timeOut();
                                    }
                                    stoptimertask();
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                //case if the location settings cannot be changed
                                mListener.timeOut();
                                stoptimertask();
                                break;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        com.valravan.droiduk.googlefit.logger.Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
        // Clearing the flag makes this failure the only report, so later callbacks are ignored.
        if (listeningLocationStatus && mListener != null) {
            listeningLocationStatus = false;
            mListener.timeOut();
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Only the first location after start reaches the listener; updates are removed and the
        // client disconnected in either case.
        if (listeningLocationStatus) {
            listeningLocationStatus = false;
            if (location != null && mListener != null) {
                mListener.onLocationUpdated(location);
            } else {
                Log.d(TAG, "(Couldn't get the location from LocationRequest");
                mListener.timeOut();
            }
        }
        stopLocationUpdates();
        stoptimertask();
    }


    // ------------------------------------------------- START BLOCK ------------------------------------------------------

    public void start(LocationListener listener) {
        // Replaces any earlier listener and arms the callbacks before connecting, since
        // onConnected checks the flag.
        mListener = listener;
        listeningLocationStatus = true;
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Builds a GoogleApiClient. Uses addApi() to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Sets up a single-update location request with the given priority that expires
     * after the timeout.
     */
    protected void createLocationRequest(int priority) {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL);

        //Set new property named setSmallestDisplacement to determine the threshold after which the location will be updated
        mLocationRequest.setSmallestDisplacement(10);  // for 10 m

        //Set the Number of default location update request
        mLocationRequest.setNumUpdates(1);

        // The request itself also expires after 9 s, on top of the Timer timeout.
        mLocationRequest.setExpirationDuration(TIME_OUT_TIME);

        // accuracy
        mLocationRequest.setPriority(priority);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startLocationUpdates() {
        // Below API 23 the permission is granted at install; from API 23 it is checked at runtime,
        // and a missing permission is reported as timeOut.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ValraVanApplication.getInstance().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } else {
            if (mListener != null) {
                mListener.timeOut();
            }
            stopLocationUpdates();
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        stoptimertask();
    }


    // start timer
    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        mElapsedTime = 1000;// initial設定
        timer.schedule(timerTask, 1000, TIMER_INTERVAL);
    }

    /**
     * method to stop the timer
     */
    private void stoptimertask() {
        // Clearing the flag first turns any late callback into a no-op; errors from disconnect are
        // only printed.
        listeningLocationStatus = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            mGoogleApiClient.disconnect();
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * method to initialize the timer task
     */
    private void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        com.valravan.droiduk.googlefit.logger.Log.d("Location listenr", "Time out exception");
                        mElapsedTime += TIMER_INTERVAL;
                        // If the flag was cleared elsewhere, the tick only stops the timer,
                        // without calling timeOut.
                        if (listeningLocationStatus && mElapsedTime > TIME_OUT_TIME) {
                            mListener.timeOut();
                            stoptimertask();
                        } else if (!listeningLocationStatus)
                            stoptimertask();
                    }
                });
            }
        };
    }
    // ---------------------------------------------- END BLOCK -------------------------------------------------


}
