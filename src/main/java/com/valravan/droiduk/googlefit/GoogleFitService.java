package com.valravan.droiduk.googlefit;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.GoogleFitConnectionEvent;
import com.valravan.droiduk.support.events.GoogleFitWriteEvent;
import com.valravan.droiduk.support.jobs.LogMetricJob;
import com.valravan.droiduk.support.models.MetricModel;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Talks to the phone's fitness store (Google Fit's history) for three jobs, chosen by the
 * constructor: connect and read the member's latest weight and height, read the daily step totals
 * between two times, or write a height and weight. Results go out as the app's own events; the
 * steps and the weight read are logged as the member's metrics.
 */
public class GoogleFitService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "GoogleFitService";

    /** The request code of the authorization that the callers' onActivityResult handles. */
    private static final int REQUEST_OAUTH = 1;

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
        if (mClient == null) {
            mClient = new GoogleApiClient.Builder(context)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE)
                    .addScope(Fitness.SCOPE_BODY_READ_WRITE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        mClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "Connected");
        // The history calls wait for their results, which may not be done on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case MODE_CONNECT:
                        readWeightAndHeight();
                        break;
                    case MODE_READ_STEPS:
                        readSteps();
                        break;
                    case MODE_WRITE:
                        // The profile writes whichever of the two it holds (the other is 0).
                        EventBus.getDefault().post(new GoogleFitWriteEvent((height <= 0 || insert(DataType.TYPE_HEIGHT, Field.FIELD_HEIGHT, height / 100f))
                                && (weight <= 0 || insert(DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, weight))));
                        break;
                }
                mClient.disconnect();
            }
        }).start();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended: " + cause);
    }

    /**
     * With a resolution (the member's authorization) and a screen to show it, the resolution is
     * started once and the screen's onActivityResult connects again. Otherwise the job fails:
     * the connect and write jobs post their failure, a step sync sends nothing.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Connection failed: " + result);
        if (result.hasResolution() && context instanceof Activity) {
            if (authInProgress) {
                return;
            }
            try {
                authInProgress = true;
                result.startResolutionForResult((Activity) context, REQUEST_OAUTH);
                return;
            } catch (IntentSender.SendIntentException e) {
                authInProgress = false;
                Log.e(TAG, "Could not start the authorization", e);
            }
        }
        switch (mode) {
            case MODE_CONNECT:
                EventBus.getDefault().post(new GoogleFitConnectionEvent(false, 0f, 0f));
                break;
            case MODE_WRITE:
                EventBus.getDefault().post(new GoogleFitWriteEvent(false));
                break;
        }
    }

    /**
     * Logs each day's step total as a Steps metric, and keeps the end of the range read and
     * today's count for the next sync and the dashboard.
     */
    private void readSteps() {
        DataReadRequest request = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startDate.getMillis(), endDate.getMillis(), TimeUnit.MILLISECONDS)
                .build();
        DataReadResult result = Fitness.HistoryApi.readData(mClient, request).await(1, TimeUnit.MINUTES);
        if (!result.getStatus().isSuccess()) {
            Log.i(TAG, "Steps not read: " + result.getStatus());
            return;
        }
        List<MetricModel> metrics = new ArrayList<>();
        int todaySteps = 0;
        DateTime today = new DateTime().withTimeAtStartOfDay();
        for (Bucket bucket : result.getBuckets()) {
            int steps = 0;
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint dataPoint : dataSet.getDataPoints()) {
                    steps += dataPoint.getValue(Field.FIELD_STEPS).asInt();
                }
            }
            DateTime day = new DateTime(bucket.getStartTime(TimeUnit.MILLISECONDS));
            MetricModel metric = new MetricModel(MetricModel.STEPS);
            metric.setValue(String.valueOf(steps));
            metric.setRecordingDate(Util.convertIsoDatetoString(day));
            metrics.add(metric);
            if (!day.isBefore(today)) {
                todaySteps = steps;
            }
        }
        ValraVanPreferences_ preferences = new ValraVanPreferences_(context);
        preferences.latestStepTimeStamp().put(endDate.getMillis());
        preferences.stepCount().put(todaySteps);
        if (!metrics.isEmpty()) {
            log(metrics);
        }
    }

    /**
     * Posts the latest weight (kg) and height (cm) stored, and logs the weight as a Body Weight
     * metric at its time.
     */
    private void readWeightAndHeight() {
        DataReadRequest request = new DataReadRequest.Builder()
                .read(DataType.TYPE_WEIGHT)
                .read(DataType.TYPE_HEIGHT)
                .setTimeRange(1, new DateTime().getMillis(), TimeUnit.MILLISECONDS)
                .build();
        DataReadResult result = Fitness.HistoryApi.readData(mClient, request).await(1, TimeUnit.MINUTES);
        DataPoint latestWeight = latest(result.getDataSet(DataType.TYPE_WEIGHT));
        DataPoint latestHeight = latest(result.getDataSet(DataType.TYPE_HEIGHT));
        float readWeight = latestWeight == null ? 0f : latestWeight.getValue(Field.FIELD_WEIGHT).asFloat();
        float readHeight = latestHeight == null ? 0f : latestHeight.getValue(Field.FIELD_HEIGHT).asFloat() * 100f;
        if (latestWeight != null) {
            MetricModel metric = new MetricModel(MetricModel.WEIGHT);
            metric.setValue(String.valueOf(readWeight));
            metric.setRecordingDate(Util.convertIsoDatetoString(new DateTime(latestWeight.getTimestamp(TimeUnit.MILLISECONDS))));
            List<MetricModel> metrics = new ArrayList<>();
            metrics.add(metric);
            log(metrics);
        }
        EventBus.getDefault().post(new GoogleFitConnectionEvent(result.getStatus().isSuccess(), readWeight, readHeight));
    }

    private DataPoint latest(DataSet dataSet) {
        DataPoint latest = null;
        for (DataPoint dataPoint : dataSet.getDataPoints()) {
            if (latest == null || dataPoint.getTimestamp(TimeUnit.MILLISECONDS) > latest.getTimestamp(TimeUnit.MILLISECONDS)) {
                latest = dataPoint;
            }
        }
        return latest;
    }

    /**
     * Inserts one value of the type, now; true when the store took it.
     */
    private boolean insert(DataType dataType, Field field, float value) {
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(dataType)
                .setType(DataSource.TYPE_RAW)
                .build();
        DataSet dataSet = DataSet.create(dataSource);
        DataPoint dataPoint = dataSet.createDataPoint().setTimestamp(new DateTime().getMillis(), TimeUnit.MILLISECONDS);
        dataPoint.getValue(field).setFloat(value);
        dataSet.add(dataPoint);
        Status status = Fitness.HistoryApi.insertData(mClient, dataSet).await(1, TimeUnit.MINUTES);
        Log.i(TAG, "Inserted: " + status);
        return status.isSuccess();
    }

    private void log(List<MetricModel> metrics) {
        ValraVanApplication app = ValraVanApplication.getInstance();
        LogMetricJob logMetricJob = new LogMetricJob(context, metrics);
        logMetricJob.setOauthToken(app.getAccessToken());
        app.getJobManager().addJobInBackground(logMetricJob);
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
