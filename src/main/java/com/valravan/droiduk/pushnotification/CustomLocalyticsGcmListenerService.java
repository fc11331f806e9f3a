/*
 * Receives push messages through the Localytics GCM listener, records each receipt with
 * Localytics, and forwards the message payload to HandlePushNotificationService, which builds the
 * notification. The key and type constants here are read by that service: the value under the
 * "type" key is compared with the TYPE_ values to pick which notification to show.
 */
package com.valravan.droiduk.pushnotification;

import android.content.Intent;
import android.os.Bundle;

import com.localytics.android.GcmListenerService;
import com.localytics.android.Localytics;

public class CustomLocalyticsGcmListenerService extends GcmListenerService {

    static final String PUSH_TYPE = "type";
    /**
     * Separate ids for each notification kind, so notifications of different kinds can coexist.
     */
    public static int NOTIFICATION_ID = 11111111;
    public static int TRYWORKOUT_NOTIFICATION_ID = 11111112;
    public static int CHALLENGE_NOTIFICATION_ID = 11111113;
    public static int ME_NOTIFICATION_ID = 11111114;
    public static int EXERCISE_LIST_NOTIFICATION_ID = 11111116;
    public static int WORKOUT_LIST_NOTIFICATION_ID= 11111117;
    public static int CLASS_TIMETABLE_NOTIFICATION_ID=11111118;
    public static int CHALLENGE_LIST_NOTIFICATION_ID=11111119;
    public static int PLANNER_NOTIFICATION_ID=11111120;
    public static int PREMIUM_PLAN_NOTIFICATION_ID=11111122;
    public static int PREMIUM_ONDEMAND_NOTIFICATION_ID=11111123;

    static final String TRY_WORKOUT_TEMPLATE_ID = "templateId";
    static final String TYPE_TRY_WORKOUT = "workout";
    static final String TYPE_CHALLENGE = "challenge";
    static final String TYPE_ME = "me";
    static final String TYPE_EXERCISE_LIST = "exerciselist";
    static final String TYPE_WORKOUT_LIST = "workoutlist";
    static final String TYPE_CHALLENGE_LIST = "challengelist";
    static final String TYPE_CLASS_TIMETABLE="classtimetable";
    static final String TYPE_PLANNER = "planner";
    static final String TYPE_PREMIUM_PLAN = "premiumplan";
    static final String TYPE_ONDEMAND = "ondemand";
    static final String TYPE_CLASS_UPDATED="bookingupdate";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // The receipt is tagged before the hand-off, so it is recorded even if no notification is
        // shown later.
        Localytics.tagPushReceivedEvent(data);

        // Notification building is handed off to an IntentService
        startIntentHandlerService(from, data);
    }

    /**
     * Only the bundle's extras are copied into the intent; the sender id is not forwarded.
     */
    private void startIntentHandlerService(String from, Bundle data) {
        final Intent intent = new Intent(this, HandlePushNotificationService.class);
        intent.putExtras(data);
        startService(intent);
    }
}
