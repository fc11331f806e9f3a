/*
 * Posts a reminder notification about tomorrow's bookings when notifications are enabled in
 * preferences. onReceive opens the ORMLite helper and queries DayEvent rows whose start time falls
 * in tomorrow's window. If any exist, it builds a notification that gives their count and whose
 * tap opens TopMenuActivity_ on the week fragment, then releases the helper. requestCode maps an
 * event time to a per-day integer for the reminder alarm.
 */
package com.valravan.droiduk.week;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.joda.time.LocalDate;

@EBean
public class ReminderReceiver extends BroadcastReceiver {

    @Pref
    ValraVanPreferences_ preferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        Context appContext = context.getApplicationContext();

        // Acquired before the preference check and released at the end of onReceive on every
        // normal path, including when notifications are switched off.
        DatabaseHelper db = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
        // Assigned here from the application context, so onReceive does not depend on the field
        // having been filled by ReminderReceiver_.
        preferences = new ValraVanPreferences_(appContext);

        if (preferences.enableNotifications().get()) {

            try {
                Dao<DayEvent, Integer> daoDayEvent = db.getDao(DayEvent.class);

                ClubDatabase_.getInstance_(appContext);
                ClasstypeDatabase_.getInstance_(appContext);
                WorkoutDatabase_.getInstance_(appContext);

                // Start of today plus one day, that is tomorrow at 00:00: at 15:30 on a Tuesday
                // this gives Wednesday 00:00.
                DateTime tomorrow_starting_now = DateTime.now().withTimeAtStartOfDay().withFieldAdded(DurationFieldType.days(), 1);
                // Both bounds are inclusive and compared as epoch milliseconds, so the window runs
                // from Wednesday 00:00 through Thursday 00:00, and an event at exactly Thursday
                // midnight is also counted.
                List<DayEvent> dayEvents = daoDayEvent.queryBuilder().where().ge("eventStartTime", tomorrow_starting_now.getMillis()).and().le("eventStartTime", tomorrow_starting_now.withFieldAdded(DurationFieldType.days(), 1).getMillis()).query();

                if (dayEvents.size() > 0) {

                    // The plural format is chosen for two or more events; the count and the
                    // lowercased word for tomorrow fill the format, so 3 events give the plural
                    // text with 3.
                    String notification_content = String.format(appContext.getResources().getString(dayEvents.size() > 1 ? R.string.CLASS_BOOKING_NOTIFICATION_BODY_PLURAL_FORMAT_ANDROID : R.string.CLASS_BOOKING_NOTIFICATION_BODY_FORMAT_ANDROID)+"\n\r", dayEvents.size(), appContext.getResources().getString(R.string.CLASS_LIST_WEEKDAY_TOMORROW).toLowerCase());
                    String notification_title = appContext.getResources().getString(R.string.app_name);

                    PendingIntent pending = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification.Builder builder = new Notification.Builder(context)
                    .setContentIntent(pending);
                    // API 20 and above use search_logo; KitKat and older use notification_icon.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        builder.setSmallIcon(R.drawable.search_logo);
                    } else {
                        builder.setSmallIcon(R.drawable.notification_icon);
                    }
                    Intent myweek = new Intent(appContext,  TopMenuActivity_.class);
                    myweek.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_WEEK_MAIN_FRAGMENT);
                    PendingIntent i = PendingIntent.getActivity(appContext, 0, myweek, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Replaces the content intent set on the builder above, so a tap opens the
                    // week fragment.
                    builder.setContentIntent(i);

                    builder.setContentTitle(notification_title);
                    builder.setContentText(notification_content);

                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // getNotification is the older builder call; on API 16 and above build()
                    // produces the notification instead.
                    Notification noti = builder.getNotification();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        noti = builder.build();
                    }
                    // Dismisses the notification once it is tapped.
                    noti.flags |= Notification.FLAG_AUTO_CANCEL;
                    // The fixed id of 0 makes a new reminder replace any earlier one instead of
                    // adding a second.
                    notificationManager.notify(0, noti);

                }
            } catch (SQLException e) {
                // A query failure is only printed: no notification is shown, and the helper is
                // still released below.
                e.printStackTrace();
            }
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * The request code of the reminder alarm for an event starting at this time: the event day's
     * count of days since 1970-01-01, so each day has its own alarm.
     */
    public static int requestCode(long eventStartTime) {
        // new LocalDate(millis) takes the day in the default time zone, so any time on 1970-01-03
        // gives 2, and all events on one local day share a code.
        return Days.daysBetween(new LocalDate(1970, 1, 1), new LocalDate(eventStartTime)).getDays();
    }
}
