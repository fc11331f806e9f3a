package com.valravan.droiduk.googlefit;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.support.events.GoogleFitConnectionEvent;
import com.valravan.droiduk.support.events.GoogleFitWriteEvent;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;

/**
 * Talks to the phone's fitness store for three jobs, chosen by the constructor: connect and read
 * the member's weight and height, read the step counts between two times, or write a height and
 * weight. Results go out as the app's own events.
 *
 * The fitness store (Google Fit's history API) is not available in this build, so no client is
 * made: a connection reports failure, a write reports failure and a step sync finds nothing to
 * send.
 */
public class GoogleFitService {

    private static final String TAG = "GoogleFitService";

    private static final int MODE_CONNECT = 0;
    private static final int MODE_READ_STEPS = 1;
    private static final int MODE_WRITE = 2;

    private final Context context;
    private final int mode;

    private DateTime startDate;
    private DateTime endDate;
    private float height;
    private float weight;

    private GoogleApiClient mClient;
    private boolean authInProgress = false;

    /**
     * Connects and reads the stored weight and height.
     */
    public GoogleFitService(Context context) {
        this.context = context;
        this.mode = MODE_CONNECT;
    }

    /**
     * Reads the step counts between the two times.
     */
    public GoogleFitService(Context context, DateTime startDate, DateTime endDate) {
        this.context = context;
        this.mode = MODE_READ_STEPS;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Writes the height (cm) and weight (kg).
     */
    public GoogleFitService(Context context, float height, float weight) {
        this.context = context;
        this.mode = MODE_WRITE;
        this.height = height;
        this.weight = weight;
    }

    public void connect() {
        if (mClient != null) {
            mClient.connect();
            return;
        }
        Log.i(TAG, "Fitness store not available");
        switch (mode) {
            case MODE_CONNECT:
                EventBus.getDefault().post(new GoogleFitConnectionEvent(false, 0f, 0f));
                break;
            case MODE_WRITE:
                EventBus.getDefault().post(new GoogleFitWriteEvent(false));
                break;
            case MODE_READ_STEPS:
                Log.d(TAG, "No steps to sync from " + startDate + " to " + endDate);
                break;
        }
    }

    public GoogleApiClient getmClient() {
        return mClient;
    }

    public boolean isAuthInProgress() {
        return authInProgress;
    }

    public void setAuthInProgress(boolean authInProgress) {
        this.authInProgress = authInProgress;
    }
}
