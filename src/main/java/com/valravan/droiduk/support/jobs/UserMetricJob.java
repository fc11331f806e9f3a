/*
 * Downloads the user's metric list, merges in the filter flags already stored locally, and saves
 * the result in the UserMetrics table. onRun sets up an authenticated client, optionally deletes
 * the recorded cache entry for the metrics URL, opens the ORMLite helper, fetches the list, and on
 * a 200 copies each stored isFilterActive onto the matching new metric before writing them all in
 * one batch. A UserMetricJobEvent reports success after a 200 and failure after any exception;
 * other statuses post nothing. The helper is released in finally, and super.onRun runs last.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.UserMetricJobEvent;
import com.valravan.droiduk.support.models.UserMetric;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class UserMetricJob extends ApiPersistentJob {

    boolean deleteCache = false;

    public ValraVanPreferences_ preferences;

    Dao<UserMetrics, Integer> userMetricsDao;

    public UserMetricJob() {

    }

    public UserMetricJob(String group) {
        super(group);
    }
    public UserMetricJob(String group, boolean deleteCache) {
        super(group);
        this.deleteCache = deleteCache;
    }

    public UserMetricJob(boolean isChallenge){
        super("challengeQueue", 100);
    }

    @Override
    public void onRun() throws Throwable {

        // Tracks whether getHelper succeeded so that finally calls releaseHelper only for a helper
        // that was acquired, keeping the use count balanced.
        boolean helperAcquired = false;
        try {
            ValraVanApplication app = ValraVanApplication.getInstance();
            ValraVanApiRequests client = new ValraVanApiRequests_(app);
            client.setRootUrl(root_url);
            ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
            auth.setOauthToken(app.getAccessToken());
            if (deleteCache) {
                CacheRecorder.delete(root_url + "users/metrics/master");
            }

            // A failure here is only logged and this run does not set userMetricsDao, so on a 200
            // the query below throws and the outer catch posts the failure event.
            try {
                DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
                helperAcquired = true;
                userMetricsDao = helper.getDao(UserMetrics.class);
            } catch (Exception e){
                Log.e("UserMetricJob", "Could not create DAO UserMetricJob", e);
            }

            ResponseEntity<UserMetric> userMetric = client.getUserMetric();

            if (userMetric.getStatusCode().equals(HttpStatus.OK)) {

                //Read the active status from the DB.
                List<UserMetrics> userMetricsListDB = userMetricsDao.queryBuilder().query();
                // The response body is used directly as the list of UserMetrics rows to merge and
                // save.
                final List<UserMetrics> newList = userMetric.getBody();
                if (newList != null) { // Check for null list
                    // For each new metric, the first stored row whose tag matches ignoring case
                    // supplies isFilterActive; for example, a stored tag steps with the filter off
                    // and a new tag STEPS gives the new metric the filter off. isFound is reset
                    // for every new metric.
                    int isFound = 0;
                    for (int i = 0; i < newList.size(); i++) {
                        isFound = 0;
                        if (userMetricsListDB != null) { // check for null DB values
                            for (int j = 0; j < userMetricsListDB.size(); j++) {
                                if (userMetricsListDB.get(j).getMetricTag().equalsIgnoreCase(newList.get(i).getMetricTag())) {
                                    newList.get(i).setIsFilterActive(userMetricsListDB.get(j).isFilterActive()); // set the active status
                                    isFound = 1;
                                    break;
                                }
                            }
                        }
                        // A metric with no stored match keeps the flag the server sent, except the
                        // four exercise and workout types listed here, which start with the filter
                        // off.
                        if (isFound == 0) {
                            if (newList.get(i).getMetricType().equalsIgnoreCase("ExerciseReps") ||
                                    newList.get(i).getMetricType().equalsIgnoreCase("ExerciseWeight") ||
                                    newList.get(i).getMetricType().equalsIgnoreCase("WorkoutTime") ||
                                    newList.get(i).getMetricType().equalsIgnoreCase("ExerciseMeters")) {
                                newList.get(i).setIsFilterActive(false);

                            }
                        }

                    }
                }

                // Headers are recorded only after a 200, and before the save, so a failed save
                // still leaves them recorded.
                CacheRecorder.record(auth.getCurrentRequest(), userMetric.getHeaders());


                if (userMetric.getBody() != null) {
                    // callBatchTasks runs every createOrUpdate as one batch; newList is final so
                    // the Callable can read it, and the body check above keeps it non-null.
                    userMetricsDao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (UserMetrics userMetrics : newList) {
                                userMetricsDao.createOrUpdate(userMetrics);
                            }
                            return null;
                        }
                    });

                }

                UserMetricJobEvent userMetricJobEvent = new UserMetricJobEvent();
                userMetricJobEvent.setSuccess(true);
                EventBus.getDefault().post(userMetricJobEvent);

            }
        } catch (Exception e) {
            UserMetricJobEvent userMetricJobEvent = new UserMetricJobEvent();
            userMetricJobEvent.setSuccess(false);
            EventBus.getDefault().post(userMetricJobEvent);

            if (e != null) {
                e.printStackTrace();
            }
        } finally {
            if (helperAcquired) {
                OpenHelperManager.releaseHelper();
            }
        }

        // Runs after the helper is released and whatever the outcome, since the catch above
        // swallows every exception from the request and save.
        super.onRun();
    }
}
