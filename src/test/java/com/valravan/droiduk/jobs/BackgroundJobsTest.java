package com.valravan.droiduk.jobs;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.CancelWorkoutDownloadActivity_;
import com.valravan.droiduk.LogInSignUpOptionActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.StartupActivity_;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.googlefit.StepCountSyncReceiver;
import com.valravan.droiduk.pushnotification.CustomLocalyticsGcmListenerService;
import com.valravan.droiduk.pushnotification.RegistrationIntentService;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;
import com.valravan.droiduk.support.CacheModel;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.UpdateStepMetric;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.WeekMainFragment_;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications, step count sync and the background sync. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // ---------------------------------------------------------------- push notifications

    @Test
    public void theStartRegistersForPushesAndATryWorkoutPushLeadsToItsWorkout() throws Exception {
        AppRun run = new AppRun().storedLogIn("push@example.com", "secret12");
        run.launch();

        // The start asked for a push registration; the system ran the service.
        run.until(() -> PreferenceManager.getDefaultSharedPreferences(app).getString(RegistrationIntentService.REGISTRATION_TOKEN, null) != null);
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(app).getString(RegistrationIntentService.REGISTRATION_TOKEN, null));

        // A try-a-workout push, as the system delivers it.
        Bundle push = new Bundle();
        push.putString("message", "Try our new workout");
        push.putString("type", "workout");
        push.putString("templateId", "tpl-leaner");
        Notification shown = deliver(run, push, CustomLocalyticsGcmListenerService.TRYWORKOUT_NOTIFICATION_ID);
        assertNotNull(shown);
        assertEquals("Try our new workout", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The member taps it: its service starts, the open app binds to it, and its workout opens.
        shown.contentIntent.send();
        Activity screen = run.settle();
        assertEquals(GenerateCustomFitWorkoutsActivity_.class, screen.getClass());

        // A planner push: the member taps it and My week opens.
        Bundle planner = new Bundle();
        planner.putString("message", "Plan your week");
        planner.putString("type", "planner");
        shown = deliver(run, planner, CustomLocalyticsGcmListenerService.PLANNER_NOTIFICATION_ID);
        shown.contentIntent.send();
        screen = run.settle();
        assertEquals(WeekMainFragment_.class, ((TopMenuActivity_) screen).getCurrentFragment().getClass());
        // Its bar, set up after the section: no blank buttons, and the drawer toggle shows on it.
        ClassesJobsTest.barButtonsWork(screen);
    }

    /**
     * A push as the system delivers it (the RECEIVE broadcast to the app), the services that the app
     * starts for it run by the system; returns the notification of the given id that it shows.
     */
    private Notification deliver(AppRun run, Bundle push, int id) throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("from", "sender").putExtras(push));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        run.until(() -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    // ---------------------------------------------------------------- step count sync

    @Test
    public void whenTheNetworkComesUpTheStepsAreSyncedAndTheDailySyncIsArmed() throws Exception {
        AppRun run = new AppRun().storedLogIn("steps@example.com", "secret12");
        setUpLifestyle();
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
        // The sync built Google Fit's client and connected it; with no fitness store on this phone the connection ended.
        StepCountSyncReceiver sync = null;
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            if (receiver instanceof StepCountSyncReceiver) sync = (StepCountSyncReceiver) receiver;
        }
        GoogleApiClient client = sync.getGoogleFitService().getmClient();
        assertNotNull(client);
        assertFalse(client.isConnected() || client.isConnecting());
    }

    /** Steps last synced three days ago: the next sync asks for the steps from that day on, not only today's. */
    @Test
    public void aStepSyncAfterDaysAwayTakesInTheMissedDays() throws Exception {
        AppRun run = new AppRun().storedLogIn("stepsaway@example.com", "secret12");
        setUpLifestyle();
        run.launch();
        DateTime lastSync = DateTime.now().minusDays(3);
        new ValraVanPreferences_(app).latestStepTimeStamp().put(lastSync.getMillis());
        StepRange range = new StepRange();
        EventBus.getDefault().register(range);
        app.sendBroadcast(new Intent(app.getString(R.string.step_sync_receiver_action)));
        run.settle();
        EventBus.getDefault().unregister(range);
        assertEquals(lastSync.withTimeAtStartOfDay(), range.start);
    }

    /** The member set up lifestyle tracking (birth date, gender, weight) on an earlier run. */
    private void setUpLifestyle() throws Exception {
        AccountManager accounts = AccountManager.get(app);
        String token = accounts.peekAuthToken(accounts.getAccountsByType(AccountGeneral.ACCOUNT_TYPE)[0], AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        HttpURLConnection put = (HttpURLConnection) new URL("http://alpha.example/api/v2/users").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "Bearer " + token);
        put.setRequestProperty("Content-Type", "application/json");
        put.getOutputStream().write("{\"birthDate\":\"1990-05-17T00:00:00\",\"gender\":\"Male\",\"latestMeasurement\":{\"totalWeightKg\":80,\"heightCm\":180}}".getBytes("UTF-8"));
        assertEquals(200, put.getResponseCode());
    }

    /** Records the start of the step range that a sync asks for (EventBus calls only public classes' methods). */
    public static class StepRange {
        DateTime start;

        public void onEvent(UpdateStepMetric event) { start = event.getStartDate(); }
    }

    // ---------------------------------------------------------------- background sync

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

    @Test
    public void aRecordedResponseIsCachedForAnHourFromNow() throws Exception {
        AppRun run = new AppRun().storedLogIn("cache@example.com", "secret12");
        assertEquals(TopMenuActivity_.class, run.launch().getClass());
        Dao<CacheModel, ?> ledger = OpenHelperManager.getHelper(app, DatabaseHelper.class).getDao(CacheModel.class);
        run.until(() -> ledger.countOf() > 0);
        for (CacheModel entry : ledger.queryForAll()) {
            long left = entry.getExpires() - System.currentTimeMillis();
            assertTrue(entry.getRequestUrl() + " expires in " + left + " ms", left > 0 && left <= 3600000);
        }
    }

    @Test
    public void aWorkoutMadeAvailableOfflineHasItsVideosDownloaded() throws Exception {
        AppRun run = new AppRun().storedLogIn("media@example.com", "secret12");
        makeStrengthBuilderAvailableOffline(run, true);
        File videos = ValraVanApplication.getInstance().getFileCacheLocation();
        String[] names = {"goblet-squat.mp4", "db-bench-press.mp4", "bent-over-row.mp4"};
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        run.until(() -> downloaded(notifications));
        for (String name : names) assertEquals(4120, new File(videos, name).length());
        assertTrue(downloaded(notifications));
    }

    @Test
    public void cancellingTheDownloadStopsIt() throws Exception {
        AppRun run = new AppRun().storedLogIn("cancel@example.com", "secret12");
        makeStrengthBuilderAvailableOffline(run, false);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first progress shows the downloading notification with its cancel action: the member taps it.
        runMainTasksUntil(() -> shadowOf(notifications).getNotification(R.id.workout_download_notification_id) != null);
        Notification downloading = shadowOf(notifications).getNotification(R.id.workout_download_notification_id);
        assertEquals(app.getString(R.string.downloading), String.valueOf(downloading.extras.getCharSequence(Notification.EXTRA_TITLE)));
        Intent cancel = shadowOf(downloading.actions[0].actionIntent).getSavedIntent();
        assertEquals(CancelWorkoutDownloadActivity_.class.getName(), cancel.getComponent().getClassName());
        run.start(cancel);
        assertNull(shadowOf(notifications).getNotification(R.id.workout_download_notification_id));
        assertFalse(downloaded(notifications));
    }

    private boolean downloaded(NotificationManager notifications) {
        Notification n = shadowOf(notifications).getNotification(R.id.workout_download_notification_id);
        return n != null && app.getString(R.string.downloaded).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    /**
     * Workouts, Strength builder, more actions, available offline, OK: the system runs the sync
     * service asked for; unless settle, what it posts to the screen is left for the test to run.
     */
    private void makeStrengthBuilderAvailableOffline(AppRun run, boolean settle) throws Exception {
        Activity screen = run.launch();
        screen.findViewById(R.id.main_button_workouts).performClick();
        screen = run.settle();
        ListView list = screen.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Workout && "Strength builder".equals(((Workout) item).getName()))
                ClassesJobsTest.tapRowAt(list, i + list.getHeaderViewsCount());
        }
        screen = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, screen.getClass());
        screen.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        Fragment options = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("workout_options");
        options.getView().findViewById(R.id.btn_download_workout).performClick();
        run.settle();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        if (settle) {
            run.settle();
            return;
        }
        // OK starts the sync service from a background thread, which may wait on the main thread (the phone's main
        // thread runs on meanwhile): once it has, one turn of the looper starts the service.
        runMainTasksUntil(() -> shadowOf(app).peekNextStartedService() != null);
        run.until(() -> true);
    }

    /**
     * Runs the main thread's due tasks one at a time, the app's services left as they are, until done holds: at
     * most a minute, as AppRun.until waits.
     */
    private static void runMainTasksUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            else Thread.sleep(5);
        }
    }

    // ---------------------------------------------------------------- the first start, a fault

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

    // ---------------------------------------------------------------- booking sync

    /**
     * An on-demand class booked on another phone: the sync of My week puts it in the calendar with a reminder for the
     * evening before; cancelled there, the next sync takes its calendar event away.
     */
    @Test
    public void anOnDemandClassCancelledElsewhereLeavesThePhonesCalendar() throws Exception {
        AppRun run = new AppRun().storedLogIn("odcancel@example.com", "secret12");
        Activity menu = run.launch();
        String start = org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC).plusDays(2).withTime(18, 0, 0, 0).toString();
        String booked = elsewhere("POST", "", "{\"virtualClassTypeTag\":\"od-spin-30\",\"classStartTimeUtc\":\"" + start + "\"}");
        ClassesJobsTest.fromDrawer(run, menu, R.id.main_button_myweek);
        assertEquals(1, ClassesJobsTest.calendarEvents().size());
        assertEquals(1, reminderTimes().size());
        elsewhere("DELETE", "/" + booked.replaceAll("(?s).*\"tag\":\"([^\"]+)\".*", "$1"), null);
        ClassesJobsTest.fromDrawer(run, menu, R.id.main_button_club);
        ClassesJobsTest.fromDrawer(run, menu, R.id.main_button_myweek);
        assertEquals(0, ClassesJobsTest.calendarEvents().size());
    }

    /** A change to the member's on-demand bookings made on another phone, sent to the backend; its answer. */
    private static String elsewhere(String method, String tag, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v2/users/virtualclasscommitments" + tag).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + PlansJobsTest.token("odcancel@example.com"));
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes("UTF-8"));
        }
        assertTrue(c.getResponseCode() < 300);
        return json == null ? "" : new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Classes booked on Saturday and on Sunday each keep their own reminder alarm for the evening before. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    public void classesBookedOnTwoDaysEachKeepTheirReminder() throws Exception {
        AppRun run = new AppRun().storedLogIn("reminders@example.com", "secret12");
        ClassesJobsTest.todayIsThursday();
        TopMenuActivity_ menu = (TopMenuActivity_) ClassesJobsTest.favouriteLondonCentral(run);
        menu.findViewById(R.id.time_browse).performClick();
        run.settle();
        android.support.v4.view.ViewPager days = menu.getCurrentFragment().getView().findViewById(R.id.viewpager);
        for (String type : new String[] {"Yoga", "HIIT"}) { // Saturday's page, then Sunday's
            days.setCurrentItem(type.equals("Yoga") ? 2 : 3, false);
            run.settle();
            ClassesJobsTest.tapRow(ClassesJobsTest.adapterView(ClassesJobsTest.currentPage(days)), type);
            Activity detail = run.settle();
            detail.findViewById(R.id.class_action).performClick();
            run.settle().onBackPressed();
            run.settle();
            detail.onBackPressed();
            run.settle();
        }
        assertEquals(2, reminderTimes().size());
    }

    /** The times of the reminder alarms that are set and not cancelled. */
    private java.util.Set<Long> reminderTimes() {
        java.util.Set<Long> reminders = new java.util.HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent fired = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
            if (fired != null && !shadowOf(a.operation).isCanceled() && fired.getComponent() != null
                    && com.valravan.droiduk.week.ReminderReceiver.class.getName().equals(fired.getComponent().getClassName()))
                reminders.add(a.triggerAtTime);
        }
        return reminders;
    }
}
