/*
 * Runs a one-off data refresh as an Android service: each start command wipes five local tables
 * (system codes, muscle groups, equipment types, exercises, user metrics) and queues background
 * jobs on the shared job manager. Each job's progress is tracked in an int status flag. The flags
 * are updated by EventBus events that the jobs post back. After every event, triggerStop checks
 * whether anything is still running. If nothing is, it notifies a bound client through
 * ServiceCallbacks and stops the service only when no tracked job failed. A bound client reaches
 * the instance through the binder, and while the service stays alive after a failure it can call
 * triggerJobs again to retry the failed jobs.
 */
package com.valravan.droiduk.locale;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.MuscleGroupUpdateEvent;
import com.valravan.droiduk.support.events.SystemCodeUpdateEvent;
import com.valravan.droiduk.support.events.UpdateCompleteEvent;
import com.valravan.droiduk.support.events.UserMetricJobEvent;
import com.valravan.droiduk.support.jobs.EquipmentUpdate;
import com.valravan.droiduk.support.jobs.ExerciseUpdate;
import com.valravan.droiduk.support.jobs.MuscleGroupUpdate;
import com.valravan.droiduk.support.jobs.SystemCodeUpdate;
import com.valravan.droiduk.support.jobs.UserMetricJob;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.MuscleGroup;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;

public class SyncDataOnLocaleChange extends Service {

    /**
     * Status values for the per-job flags: NOT_STARTED after a start command resets them, RUNNING
     * once a job is queued, then SUCCESS or FAILED when the matching event arrives.
     */
    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;
    public static String TAG = "OnLocaleChange";
    ValraVanPreferences_ preferences;
    Dao<SystemCode, Integer> systemCodeDao;
    Dao<MuscleGroup, Integer> muscleGroupDao;
    Dao<EquipmentType, Integer> EquipmentTypeDao;
    Dao<Exercise, Integer> exerciseDao;
    Dao<UserMetrics, Integer> userMetricsDao;
    IBinder syncDataOnLocaleChangeBinder = new SyncDataOnLocaleChangeBinder();
    /**
     * One flag per job, read by triggerJobs to decide what to queue or retry and by
     * isRunning/isFailed to decide when to stop.
     */
    int flagSystemCodeApi;
    int flagMuscleGroupApi;
    int flagUserMetricsApi;
    int flagExerciseApi;
    int flagEquipmentTypeApi;
    /**
     * When false, the user metrics job is never queued and its flag stays NOT_STARTED, which
     * isRunning treats the same as finished.
     */
    boolean flagIsLoggedIn = false;
    private JobManager manager;
    private ServiceCallbacks serviceCallbacks;
    ValraVanApplication app;
    private DatabaseHelper databaseHelper;

    /**
     * return the binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return syncDataOnLocaleChangeBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "ServiceStarted: Received start id " + startId + ": "
                + intent);
        // The check avoids registering this subscriber a second time when the service receives
        // another start command.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        app = ValraVanApplication.getInstance();
        preferences = new ValraVanPreferences_(app);
        // This stays true until stopMe writes false.
        preferences.isLocaleChangeServiceRunning().put(true);
        manager = ValraVanApplication.getInstance().getJobManager();
        // Logged in means the application's access token is non-null and non-empty.
        flagIsLoggedIn = (app.getAccessToken() == null || app.getAccessToken().isEmpty()) ? false : true;
        flagUserMetricsApi = STATUS_NOT_STARTED;
        flagExerciseApi = STATUS_NOT_STARTED;
        flagEquipmentTypeApi = STATUS_NOT_STARTED;
        flagMuscleGroupApi = STATUS_NOT_STARTED;
        flagSystemCodeApi = STATUS_NOT_STARTED;
        // The helper is obtained once and kept for later start commands; onDestroy releases it.
        try {
            if (databaseHelper == null) {
                databaseHelper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
            }
            systemCodeDao = databaseHelper.getDao(SystemCode.class);
            muscleGroupDao = databaseHelper.getDao(MuscleGroup.class);
            EquipmentTypeDao = databaseHelper.getDao(EquipmentType.class);
            exerciseDao = databaseHelper.getDao(Exercise.class);
            userMetricsDao = databaseHelper.getDao(UserMetrics.class);
            // Every row of all five tables is deleted before any job is queued. If a SQLException
            // occurs, it is only printed, and the jobs below are still triggered.
            systemCodeDao.deleteBuilder().delete();
            muscleGroupDao.deleteBuilder().delete();
            EquipmentTypeDao.deleteBuilder().delete();
            exerciseDao.deleteBuilder().delete();
            userMetricsDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        triggerJobs();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Queues a job for each flag that is NOT_STARTED or FAILED and marks it RUNNING first, so a
     * second call leaves running or succeeded jobs untouched and only retries failures. All jobs
     * go to the "localeQueue" group.
     */
    public void triggerJobs() {
        if (flagSystemCodeApi == STATUS_NOT_STARTED || flagSystemCodeApi == STATUS_FAILED) {
            flagSystemCodeApi = STATUS_RUNNING;
            manager.addJobInBackground(new SystemCodeUpdate("localeQueue", true));
            Log.d(TAG, "1. Running SystemCodeUpdate");
        }
        if (flagEquipmentTypeApi == STATUS_NOT_STARTED || flagEquipmentTypeApi == STATUS_FAILED) {
            flagEquipmentTypeApi = STATUS_RUNNING;
            manager.addJobInBackground(new EquipmentUpdate("localeQueue", true));
            Log.d(TAG, "2. Running EquipmentUpdate");
        }
        if (flagMuscleGroupApi == STATUS_NOT_STARTED || flagMuscleGroupApi == STATUS_FAILED) {
            flagMuscleGroupApi = STATUS_RUNNING;
            manager.addJobInBackground(new MuscleGroupUpdate("localeQueue", true));
            Log.d(TAG, "3. Running MuscleGroupUpdate");
        }
        if (flagExerciseApi == STATUS_NOT_STARTED || flagExerciseApi == STATUS_FAILED) {
            flagExerciseApi = STATUS_RUNNING;
            manager.addJobInBackground(new ExerciseUpdate("localeQueue", true, false));
            Log.d(TAG, "4. Running ExerciseUpdate");
        }
        if (flagIsLoggedIn && (flagUserMetricsApi == STATUS_NOT_STARTED || flagUserMetricsApi == STATUS_FAILED)) {
            flagUserMetricsApi = STATUS_RUNNING;
            manager.addJobInBackground(new UserMetricJob("localeQueue", true));
            Log.d(TAG, "5. Running UserMetricJob");
        }
    }

    /**
     * The success flag of the event decides between SUCCESS and FAILED. Every event handler ends
     * in triggerStop, so the last job to finish is the one that ends the run.
     */
    public void onEvent(SystemCodeUpdateEvent event) {
        Log.d(TAG, event.isSuccess() + "SystemCodeUpdateEvent>>>>");
        if (event.isSuccess()) {
            flagSystemCodeApi = STATUS_SUCCESS;
        } else {
            flagSystemCodeApi = STATUS_FAILED;
        }
        triggerStop();
    }

    public void onEvent(MuscleGroupUpdateEvent event) {
        Log.d(TAG, event.isSuccess() + "MuscleGroupUpdateEvent>>>>");
        if (event.isSuccess()) {
            flagMuscleGroupApi = STATUS_SUCCESS;
        } else {
            flagMuscleGroupApi = STATUS_FAILED;
        }
        triggerStop();
    }

    /**
     * Sources are matched case-insensitively. A completion from any other source changes no flag
     * but still runs the stop check.
     */
    public void onEvent(UpdateCompleteEvent event) {
        Log.d(TAG, event.getSource() + "UpdateCompleteEvent>>>>");
        if (event.getSource().equalsIgnoreCase("EquipmentEvent")) {
            flagEquipmentTypeApi = STATUS_SUCCESS;
        } else if (event.getSource().equalsIgnoreCase("ExerciseUpdate")) {
            flagExerciseApi = STATUS_SUCCESS;
        }
        triggerStop();
    }

    /**
     * This is the failure counterpart of the completion handler, for the same two sources.
     */
    public void onEvent(ListCancelledEvent event) {
        Log.d(TAG, event.getSource() + "ListCancelledEvent>>>>");
        if (event.getSource().equalsIgnoreCase("EquipmentEvent")) {
            flagEquipmentTypeApi = STATUS_FAILED;
        } else if (event.getSource().equalsIgnoreCase("ExerciseUpdate")) {
            flagExerciseApi = STATUS_FAILED;
        }
        triggerStop();
    }


    public void onEvent(UserMetricJobEvent event) {
        Log.d(TAG, "usermetric event " + event.isSuccess() + "stop service");
        if (event.isSuccess()) {
            flagUserMetricsApi = STATUS_SUCCESS;
        } else {
            flagUserMetricsApi = STATUS_FAILED;
        }
        triggerStop();
    }

    /**
     * Returns true while any of the equipment, muscle group, system code or user metrics flags is
     * RUNNING. The log line prints all five flags.
     */
    public boolean isRunning() {
        if (flagEquipmentTypeApi != STATUS_RUNNING && flagMuscleGroupApi != STATUS_RUNNING && flagSystemCodeApi != STATUS_RUNNING && flagUserMetricsApi != STATUS_RUNNING) {
            Log.d(TAG, "LocaleChangedReceiver: running status false");
            return false;
        } else {

            Log.d(TAG, "LocaleChangedReceiver: running status true-> equipment" + flagEquipmentTypeApi + "exercise" + flagExerciseApi + "muscle" + flagMuscleGroupApi + "system" + flagSystemCodeApi + "usermetrics" + flagUserMetricsApi);
            return true;
        }
    }

    /**
     * Returns true if the equipment, muscle group or system code flag is FAILED.
     */
    public boolean isFailed() {
        if (flagEquipmentTypeApi != STATUS_FAILED && flagMuscleGroupApi != STATUS_FAILED && flagSystemCodeApi != STATUS_FAILED) {
            Log.d(TAG, "LocaleChangedReceiver: failed status: false");
            return false;
        } else {
            Log.d(TAG, "LocaleChangedReceiver: failed status: true" + flagEquipmentTypeApi + "exercise" + flagExerciseApi + "muscle" + flagMuscleGroupApi + "system" + flagSystemCodeApi + "usermetrics" + flagUserMetricsApi);
            return true;
        }
    }

    /**
     * Example: if system codes FAIL and everything else succeeds, isRunning is false, so the
     * callback fires. isFailed is true, so the service keeps running and stays registered for a
     * retry through triggerJobs.
     */
    private void triggerStop() {
        if (!isRunning()) {
            if(serviceCallbacks!=null){
                Log.d(TAG, "in service calling callback");
                serviceCallbacks.syncDataOnLocaleCompleted();
            }
            if (!isFailed()) {
                stopMe();
            }
        }
    }

    /**
     * Set by the bound client. While it is null, completion is only logged.
     */
    public void setCallbacks(ServiceCallbacks callbacks) {
        serviceCallbacks = callbacks;
    }

    /**
     * Unbinding stops the service regardless of job state.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "SyncDataOnLocaleChange: Unbind");
        stopMe();
        return super.onUnbind(intent);
    }

    /**
     * Preferences can still be null here when onUnbind runs before any start command has created
     * them.
     */
    private void stopMe() {
        Log.d(TAG, "triggeredStop");
        if(preferences == null){
            preferences = new ValraVanPreferences_(ValraVanApplication.getInstance());
        }
        preferences.isLocaleChangeServiceRunning().put(false);
        if (EventBus.getDefault().isRegistered(SyncDataOnLocaleChange.this)) {
            EventBus.getDefault().unregister(this);
        }
        stopSelf();
    }

    /**
     * This releases the ORMLite helper obtained in onStartCommand and clears the field, so a later
     * start command gets a fresh one.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "SyncDataOnLocaleChange: Destroy");
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        super.onDestroy();
    }

    /**
     * IBinder class to bind the callback with this service.
     */
    public class SyncDataOnLocaleChangeBinder extends Binder {
        public SyncDataOnLocaleChange getService() {
            return SyncDataOnLocaleChange.this;
        }
    }
}
