/*
 * Decides whether to sync step data and from what start date, then hands the time window to an
 * event-bus listener or to a GoogleFitService connection. onReceive accepts three actions. It goes
 * on only if lifestyle tracking was not skipped, the access token is non-empty and a network is
 * connected, and it then makes sure the daily alarm is scheduled. The window starts at the later
 * of the stored preference timestamp and the latest value date of the first "Steps" row in the
 * database, rounded down to midnight, and ends at the current instant. The database helper comes
 * from OpenHelperManager and is released before the window is dispatched.
 */
package com.valravan.droiduk.googlefit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.UpdateStepMetric;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;

import org.joda.time.DateTime;

public class StepCountSyncReceiver extends BroadcastReceiver {


    GoogleFitService googleFitService;
    ValraVanPreferences_ valraVanPreferences;
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    private DatabaseHelper databaseHelper_;
    @Override
    public void onReceive(Context context, Intent intent) {

        // The receiver accepts the in-app sync action, connectivity changes and the daily alarm
        // action scheduled by setUpTrigger; any other action leaves it idle.
        if(intent.getAction().equals(context.getResources().getString(R.string.step_sync_receiver_action)) || intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) || intent.getAction().equals(context.getResources().getString(R.string.step_sync_receiver_action_alarm))) {
            valraVanPreferences = new ValraVanPreferences_(context);
            if (!valraVanPreferences.lifestyleTrackingSkipped().get() && ValraVanApplication.getInstance().getAccessToken() != null && !ValraVanApplication.getInstance().getAccessToken().isEmpty() && isNetworkAvailable(context)) {

                // The alarm is scheduled before any database work, so it is in place even when the
                // date lookup fails.
                setUpTrigger(context);

                databaseHelper_ = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                try {
                    userMetricDao = databaseHelper_.getDao(UserMetrics.class);
                } catch (SQLException e) {
                    Log.e("TopMenuActivity_", "Could not create DAO userMetricDao", e);
                }

                // The start defaults to today's midnight; the latest stored step date, when there
                // is one, replaces it, so days missed since then are synced too.
                DateTime startDate = new DateTime().withTimeAtStartOfDay();
                DateTime preferencesDateTime = null;
                DateTime dbDateTime = null;

                try {
                    // A stored value of 0 counts as no timestamp; any other value is read as epoch
                    // milliseconds.
                    if (valraVanPreferences.latestStepTimeStamp().get()!=0){
                        preferencesDateTime = new DateTime(valraVanPreferences.latestStepTimeStamp().get());
                    }

                    // Only the first matching row is used; its latest value date is an ISO string
                    // parsed by Util.convertStringIsoDate.
                    List<UserMetrics> userMetricsList = userMetricDao.queryBuilder().where().eq("metricType", "Steps").query();
                    if (userMetricsList.size() > 0) {
                        UserMetrics userMetric = userMetricsList.get(0);
                        String lastUpdateDateString = userMetric.getLatestValueDate();

                        if (lastUpdateDateString != null && !lastUpdateDateString.isEmpty()) {
                            dbDateTime = Util.convertStringIsoDate(lastUpdateDateString);
                        }
                    }


                    //select the latest date available from rest service date and preferences date
                    if (dbDateTime != null && preferencesDateTime != null) {
                        // When both dates exist, the later one wins.
                        if (dbDateTime.isAfter(preferencesDateTime)) {
                            startDate = dbDateTime;
                        } else {
                            startDate = preferencesDateTime;
                        }
                    }else if (dbDateTime != null) {
                        startDate = dbDateTime;
                    }else if (preferencesDateTime != null) {
                        startDate = preferencesDateTime;
                    }

                } catch (SQLException e) {
                    Log.d("", "TopMenuActivity: SQL Exception");
                }
                // This balances the getHelper call above and also runs after an SQLException,
                // because the catch does not return.
                OpenHelperManager.releaseHelper();

                // Rounded down to midnight so whole days are fetched. For example, a latest date
                // of today 09:30 gives today 00:00, and one of three days ago 18:00 gives that
                // day's 00:00.
                startDate = startDate.withTimeAtStartOfDay();
                valraVanPreferences = new ValraVanPreferences_(context);

                DateTime endDate = new DateTime();
                // The in-app action posts an UpdateStepMetric event carrying the window for
                // subscribers to act on; connectivity and alarm broadcasts instead build a
                // GoogleFitService for the same window and connect it.
                if (intent.getAction().equals(context.getResources().getString(R.string.step_sync_receiver_action))) {
                    EventBus.getDefault().post(new UpdateStepMetric(startDate, endDate));
                }else{
                    googleFitService = new GoogleFitService(context, startDate, endDate);
                    googleFitService.connect();
                }

            }
        }
    }

    public GoogleFitService getGoogleFitService(){
        return googleFitService;
    }

    /**
     * Reassigned on each qualifying broadcast from the helper's UserMetrics DAO, which is keyed by
     * Integer.
     */
    public Dao<UserMetrics, Integer> userMetricDao;
    /*
    *
    * Daily alarm to sync when app is not active
     */
    void setUpTrigger(Context context){
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntentCreate = new Intent(context.getString(R.string.step_sync_receiver_action_alarm));
        // The probe and the creation use the same action, request code 0 and no extras, so
        // FLAG_NO_CREATE finds a PendingIntent made on an earlier run and returns null only when
        // none exists yet.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,alarmIntentCreate,PendingIntent.FLAG_NO_CREATE) != null);
        if (alarmUp)
        {
            Log.d("FF", "Trigger is already active");

        }else{
            alarmIntent = PendingIntent.getBroadcast(context, 0, alarmIntentCreate, PendingIntent.FLAG_UPDATE_CURRENT);
            DateTime currentTime = new DateTime();
            // The first trigger is today's midnight, which has already passed, so the alarm
            // manager delivers it at once; later triggers follow every 24*60*60*1000 = 86,400,000
            // ms (one day) and wake the device because of RTC_WAKEUP.
            DateTime time = currentTime.withTimeAtStartOfDay();

            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, time.getMillis(), 24*60*60*1000, alarmIntent);

        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network; that counts as
        // offline, as does a network that is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
