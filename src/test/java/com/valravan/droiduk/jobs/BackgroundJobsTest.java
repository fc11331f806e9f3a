package com.valravan.droiduk.jobs;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.app.AlertDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import java.net.HttpURLConnection;
import java.net.URL;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.StartupActivity_;
import com.valravan.droiduk.LogInSignUpOptionActivity_;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.Workout;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.valravan.droiduk.pushnotification.CustomLocalyticsGcmListenerService;
import com.valravan.droiduk.pushnotification.HandlePushNotificationService;
import com.valravan.droiduk.pushnotification.RegistrationIntentService;
import com.valravan.droiduk.pushnotification.TryWorkoutService;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32, 34 and 35: push notifications, step count sync and the background sync. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The next service that the app started of the given kind (others it started are passed over). */
    private Intent startedService(Class<?> type) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    // ---------------------------------------------------------------- job 32

    @Test
    public void theStartRegistersForPushesAndATryWorkoutPushLeadsToItsWorkout() throws Exception {
        AppRun run = new AppRun().storedLogIn("push@example.com", "secret12");
        run.launch();

        // The start asked for a push registration; the system runs the service.
        Intent registration = startedService(RegistrationIntentService.class);
        assertNotNull(registration);
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getString(RegistrationIntentService.REGISTRATION_TOKEN, null) != null);
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(app).getString(RegistrationIntentService.REGISTRATION_TOKEN, null));

        // A try-a-workout push reaches the app's listener service.
        Bundle push = new Bundle();
        push.putString("message", "Try our new workout");
        push.putString("type", "workout");
        push.putString("templateId", "tpl-leaner");
        Robolectric.buildService(CustomLocalyticsGcmListenerService.class).create().get().onMessageReceived("sender", push);
        Intent handle = startedService(HandlePushNotificationService.class);
        assertNotNull(handle);
        Robolectric.buildService(HandlePushNotificationService.class, handle).create().startCommand(0, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(CustomLocalyticsGcmListenerService.TRYWORKOUT_NOTIFICATION_ID) != null);
        Notification shown = shadowOf(notifications).getNotification(CustomLocalyticsGcmListenerService.TRYWORKOUT_NOTIFICATION_ID);
        assertNotNull(shown);
        assertEquals("Try our new workout", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The member taps it: its service starts, the open app binds to it, and its workout opens.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ServiceController<TryWorkoutService> service = Robolectric.buildService(TryWorkoutService.class, tap).create().startCommand(0, 3);
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        service.bind();
        Activity screen = run.settle();
        assertEquals(GenerateCustomFitWorkoutsActivity_.class, screen.getClass());
    }

    // ---------------------------------------------------------------- job 34

    @Test
    public void whenTheNetworkComesUpTheStepsAreSyncedAndTheDailySyncIsArmed() throws Exception {
        AppRun run = new AppRun().storedLogIn("steps@example.com", "secret12");
        // The member set up lifestyle tracking (birth date, gender, weight) on an earlier run.
        AccountManager accounts = AccountManager.get(app);
        String token = accounts.peekAuthToken(accounts.getAccountsByType(AccountGeneral.ACCOUNT_TYPE)[0], AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        HttpURLConnection put = (HttpURLConnection) new URL("http://alpha.example/api/v2/users").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "Bearer " + token);
        put.setRequestProperty("Content-Type", "application/json");
        put.getOutputStream().write("{\"birthDate\":\"1990-05-17T00:00:00\",\"gender\":\"Male\",\"latestMeasurement\":{\"totalWeightKg\":80,\"heightCm\":180}}".getBytes("UTF-8"));
        assertEquals(200, put.getResponseCode());
        run.launch();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run.settle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm daily = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            if (a.operation != null && app.getString(R.string.step_sync_receiver_action_alarm).equals(shadowOf(a.operation).getSavedIntent().getAction())) daily = a;
        }
        assertNotNull(daily);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
    }

    // ---------------------------------------------------------------- job 35

    @Test
    public void jobsQueuedWhileOfflineRunWhenTheNetworkReturns() throws Exception {
        AppRun run = new AppRun().storedLogIn("offline@example.com", "secret12");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(TopMenuActivity_.class, run.launch().getClass());
        Dao<Workout, ?> workouts = OpenHelperManager.getHelper(app, DatabaseHelper.class).getDao(Workout.class);
        assertEquals(0, workouts.countOf());

        // The network returns, as the system announces it.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run.settle();
        assertTrue(workouts.countOf() > 0);
    }

    // ---------------------------------------------------------------- job 1, a fault

    @Test
    public void anOfflineFirstStartOffersRetryWhichGoesOnOnceOnline() throws Exception {
        AppRun run = new AppRun();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(StartupActivity_.class, run.launch().getClass());
        AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(retry);
        assertTrue(retry.isShowing());
        assertEquals(app.getString(R.string.PAGE_LOAD_ERROR_MESSAGE), String.valueOf(shadowOf(retry).getMessage()));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LogInSignUpOptionActivity_.class, run.settle().getClass());
        assertTrue(OpenHelperManager.getHelper(app, DatabaseHelper.class).getDao(Club.class).countOf() > 0);
    }
}
