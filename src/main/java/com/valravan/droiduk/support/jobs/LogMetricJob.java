/*
 * Sends a list of metric readings to the metric API as a background job. When the server answers
 * 201 Created, it updates the locally cached UserMetrics rows for the first reading's tag. Only
 * the first MetricModel drives that update: a newer body weight is copied into preferences, the
 * personal-best flag and value are recomputed, the rows are written back in one batch, and a
 * UserMetricJob is queued to refresh them. A plain, non-sticky LogResultEvent reports the outcome,
 * while root_url and oauthToken come from ApiJob.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.LogResultEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.models.MetricModel;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.MetricRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Log Metric changes for workouts & exercises
 */
public class LogMetricJob extends ApiJob {

    /**
     * Set on the first onRun and never cleared, so running the same instance a second time returns
     * at once.
     */
    private boolean runningInProgress = false;
    CustomResponseHandler errorHandler;

    private List<MetricModel> metricModelList;

    Context context;
    /**
     * Held in a field because the batch Callable below writes through it.
     */
    Dao<UserMetrics, Integer> userMetricsDao;


    public LogMetricJob(Context c, List<MetricModel> metricModelList) {
        super("LogMetricJob");
        this.metricModelList = metricModelList;
        context = c;
    }

    @Override
    public void onRun() throws Throwable {

        if (runningInProgress)
            return;

        runningInProgress = true;

        MetricRequests_ client = new MetricRequests_(context);
        client.setRootUrl(root_url);
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setOauthToken(oauthToken);
        errorHandler = new CustomResponseHandler();
        // The job must be built with a CoreActivity, because any other Context throws
        // ClassCastException here, outside the try block.
        errorHandler.setActivityContext((CoreActivity) context);
        client.setRestErrorHandler(errorHandler);
        try {
            ResponseEntity<String> response = client.logMetric(metricModelList);
            Log.d("log metric", "" + response.getStatusCode());
            // Any other status that comes back without an exception posts no LogResultEvent at
            // all.
            if (response.getStatusCode().equals(HttpStatus.CREATED)) {
                CacheRecorder.record(auth.getCurrentRequest(), response.getHeaders()); //caching code
                DatabaseHelper helper = null;
                try {
                    ValraVanApplication app = ValraVanApplication.getInstance();
                    helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
                    userMetricsDao = helper.getDao(UserMetrics.class);
                    // The query filters on the first model's tag only, and `in` with a single
                    // value acts as an equality test.
                    final List<UserMetrics> mUserMetrics = userMetricsDao.queryBuilder().
                            where()
                            .in("metricTag", metricModelList.get(0).getMetricTag())
                            .query();

                    //update list in background on successfully logged metric
                    if (mUserMetrics != null) {
                        UserMetrics userMetric = mUserMetrics.get(0);
                        MetricModel metricModel = metricModelList.get(0);
                        // A value that is not a number throws here, and the inner catch reports it
                        // as a logged result with null rows.
                        double currentValue = Double.parseDouble(metricModel.getValue());

                        //Weight validations
                        //Consider Body Weight Metric
                        if (userMetric.getMetricType().equalsIgnoreCase("BodyWeight")) {
                            if (userMetric.getLatestValueDate() != null) {
                                DateTime lastLatestValueDate = Util.getIsoDate(userMetric.getLatestValueDate());
                                DateTime currentValueDate = Util.getIsoDate(metricModel.getRecordingDate());
                                // The weight preference only moves forward in time: a reading
                                // dated before the stored latest date leaves it as it is, and with
                                // no stored date any reading is taken.
                                if (currentValueDate.isAfter(lastLatestValueDate)) {
                                    new ValraVanPreferences_(ValraVanApplication.getInstance()).weight().put(Float.parseFloat(metricModel.getValue()));
                                }
                            } else {
                                new ValraVanPreferences_(ValraVanApplication.getInstance()).weight().put(Float.parseFloat(metricModel.getValue()));
                            }
                        }

                        // For tags containing "weight", higher is better. A best of 100 and a
                        // current value of 105 gives a personal best. For other tags, lower is
                        // better: a best of 30 and a current value of 28 gives a personal best. An
                        // equal value is never a new best, and a missing stored best always makes
                        // the reading one.
                        if (metricModel.getMetricTag().contains("weight")) {
                            if (userMetric.getPersonalBestValue() != null && !(currentValue > Double.parseDouble(userMetric.getPersonalBestValue())))

                                userMetric.setIsPersonalBest(false);
                            else
                                userMetric.setIsPersonalBest(true);

                        } else {
                            if (userMetric.getPersonalBestValue() != null && !(currentValue < Double.parseDouble(userMetric.getPersonalBestValue())))
                                userMetric.setIsPersonalBest(false);
                            else
                                userMetric.setIsPersonalBest(true);
                        }


                        // The int cast truncates non-weight bests, so 28.7 is stored as "28".
                        if (userMetric.isPersonalBest()) {
                            if (metricModel.getMetricTag().contains("weight"))
                                userMetric.setPersonalBestValue(String.valueOf(currentValue));
                            else
                                userMetric.setPersonalBestValue(String.valueOf((int) currentValue));

                            userMetric.setPersonalBestValueDate(metricModel.getRecordingDate());
                        }

                        // callBatchTasks writes every row the query returned as one batch,
                        // including the first row changed above.
                        userMetricsDao.callBatchTasks(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                for (UserMetrics userMetrics : mUserMetrics) {
                                    userMetricsDao.createOrUpdate(userMetrics);
                                }
                                return null;
                            }
                        });

                        //refresh user metrics in the background
                        JobManager jobManager = ValraVanApplication.getInstance().getJobManager();
                        jobManager.addJobInBackground(new UserMetricJob());
                    }

                    EventBus.getDefault().post(new LogResultEvent(metricModelList, true, mUserMetrics));

                } catch (Exception e) {
                    e.printStackTrace();
                    // The server has already accepted the log, so success stays true even though
                    // the local update failed and no rows are returned.
                    EventBus.getDefault().post(new LogResultEvent(metricModelList, true, null));
                } finally {
                    // The helper is released only if getHelper succeeded, which keeps the acquire
                    // and release calls in balance.
                    if (helper != null)
                        OpenHelperManager.releaseHelper();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new LogResultEvent(metricModelList, false, null));
        }
        // This is reached after the success and failure events alike, as long as nothing escapes
        // the outer catch.
        super.onRun();
    }

    public void setMetricModelList(List<MetricModel> metricModelList) {
        this.metricModelList = metricModelList;
    }

}
