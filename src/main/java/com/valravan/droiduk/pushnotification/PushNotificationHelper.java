/*
 * Builds and posts push notifications, and registers the notification channel they are posted on.
 * Taps on the typed notifications go through TryWorkoutService; taps on showSimpleNotification's
 * notification open TopMenuActivity_ directly. Each public typed show method hands its inputs to
 * the private showNotification with a fixed notification ID. That ID becomes both the
 * PendingIntent request code and the notify ID, so each type keeps one live notification that
 * newer pushes of that type replace. On API 26 and later, createNotificationChannel must run
 * before anything is posted, because every builder here uses DEFAULT_NOTIFICATION_CHANNEL_ID.
 */
package com.valravan.droiduk.pushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.TryWorkoutPushModel;

/**
 * Holds only static methods and no state; each caller passes the Context used to build and post.
 */
public class PushNotificationHelper {

    /**
     * Channel ID used both when the channel is created and when each notification is built, so the
     * two places must keep the same value.
     */
    static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "group_01";

    /**
     * Posts the try-workout notification only when the push carries a template ID, which is packed
     * into a TryWorkoutPushModel with the texts and small icon ID. TryWorkoutService later reads
     * that model from the extras under "tryWorkoutPushModel". With no template ID, nothing is
     * shown.
     */
    public static void showTryWorkoutNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                                  String inSubText, int data, String pushMessageType, Bitmap largeIcon) {

        // The key is looked up first as "templateId" and then in lower case as "templateid", so
        // either spelling from the sender is accepted; a missing key yields the empty default.
        String templateID = extras.getString("templateId", "");
        if (templateID == null || templateID.isEmpty()) {
            templateID = extras.getString("templateId".toLowerCase(), "");
        }

        if (!templateID.isEmpty()) {

            TryWorkoutPushModel tryWorkoutPushModel = new TryWorkoutPushModel(templateID, inSubText,
                    data, defaultMessage.toString());
            if (tryWorkoutPushModel != null) {
                // The model goes into the same Bundle that showNotification copies into the
                // service intent, so it has to be added before that call.
                extras.putSerializable("tryWorkoutPushModel", tryWorkoutPushModel);
                showNotification(context, extras, defaultMessage, inSubText, data, pushMessageType,
                        CustomLocalyticsGcmListenerService.TRYWORKOUT_NOTIFICATION_ID, largeIcon);
            }
        }
    }

    /**
     * Like the other one-line show methods below, this differs from its siblings only in the
     * notification ID it passes. pushMessageType must be the string TryWorkoutService matches for
     * the intended screen, such as "challenge".
     */
    public static void showChallengeNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                                 String inSubText, int data, String pushMessageType, Bitmap largeIcon) {
        showNotification(context, extras, defaultMessage, inSubText, data, pushMessageType,
                CustomLocalyticsGcmListenerService.CHALLENGE_NOTIFICATION_ID, largeIcon);
    }

    /**
     * Opens TopMenuActivity_ with the push extras when tapped, and posts under the single
     * NOTIFICATION_ID. When no user is logged in, nothing is posted at all.
     */
    public static void showSimpleNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                              String inSubText, int data, Bitmap largeIcon) {

        if (Util.isUserLoggedIn(context)) {
            Intent intent = new Intent(context, TopMenuActivity_.class);
            // NEW_TASK lets the activity start from a notification outside any existing task, and
            // CLEAR_TASK drops whatever screens the app had open, so the top menu starts fresh.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtras(extras);

            // This PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT. An earlier
            // notification that is still visible therefore picks up the extras of the newest one.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            CharSequence title = extras.getString("ll_title");
            // A missing or empty "ll_title" extra falls back to defaultMessage; for example, no
            // title extra with defaultMessage "New workout" gives the title "New workout".
            title = TextUtils.isEmpty(title) ? defaultMessage : title;

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(data)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            String message = inSubText;
            final NotificationCompat.BigTextStyle bigTextStyle =
                    new NotificationCompat.BigTextStyle().bigText(message);

            // The public version, used on a secure lock screen, is built while the builder holds
            // only the text style, so it never includes the large picture added further down.
            builder.setPublicVersion(builder.setContentText(message)
                    .setStyle(bigTextStyle)
                    .build());

            // Re-applies the text and a fresh BigTextStyle after that build; when no picture is
            // given, this is the style the posted notification keeps.
            builder.setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

            if(largeIcon != null){
                // A builder holds one style, so BigPictureStyle replaces the text style when a
                // picture is supplied; bigLargeIcon(null) keeps the large icon out of the expanded
                // view so only the big picture shows there.
                final NotificationCompat.BigPictureStyle devListener = new NotificationCompat.BigPictureStyle()
                        .bigPicture(largeIcon)
                        .bigLargeIcon(null);

                // set to summary only if there is text.
                if (!TextUtils.isEmpty(message)) {
                    devListener.setSummaryText(message);
                }

                builder.setLargeIcon(largeIcon).setStyle(devListener);

            }

            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            final Notification notification = builder.build();

            // Reusing one ID means each new simple push replaces the previous one instead of
            // stacking.
            notificationManager.notify(CustomLocalyticsGcmListenerService.NOTIFICATION_ID, notification);
        }
    }

    public static void showMeNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                          String inSubText, int data, String pushMessageType, Bitmap largeIcon) {
        showNotification(context, extras, defaultMessage, inSubText, data, pushMessageType,
                CustomLocalyticsGcmListenerService.ME_NOTIFICATION_ID, largeIcon);
    }

    public static void showExerciseListNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                                    String inSubText, int data, String pushMessageType, Bitmap largeIcon) {
        showNotification(context, extras, defaultMessage, inSubText, data, pushMessageType,
                CustomLocalyticsGcmListenerService.EXERCISE_LIST_NOTIFICATION_ID, largeIcon);
    }

    public static void showWorkoutListNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                                   String inSubText, int data, String pushMessageType, Bitmap largeIcon) {
        showNotification(context, extras, defaultMessage, inSubText, data, pushMessageType,
                CustomLocalyticsGcmListenerService.WORKOUT_LIST_NOTIFICATION_ID, largeIcon);
    }

    public static void showClassTimeTableNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                                      String inSubText, int data, String pushMessageType, Bitmap largeIcon) {
        showNotification(context, extras, defaultMessage, inSubText, data, pushMessageType,
                CustomLocalyticsGcmListenerService.CLASS_TIMETABLE_NOTIFICATION_ID, largeIcon);
    }

    public static void showChallengeListNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                                     String inSubText, int data, String pushMessageType, Bitmap largeIcon) {
        showNotification(context, extras, defaultMessage, inSubText, data, pushMessageType,
                CustomLocalyticsGcmListenerService.CHALLENGE_LIST_NOTIFICATION_ID, largeIcon);
    }

    public static void showPlannerNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                               String inSubText, int data, String pushMessageType, Bitmap largeIcon) {
        showNotification(context, extras, defaultMessage, inSubText, data, pushMessageType,
                CustomLocalyticsGcmListenerService.PLANNER_NOTIFICATION_ID, largeIcon);
    }

    public static void showPremiumPlanNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                                   String inSubText, int data, String pushMessageType, Bitmap largeIcon) {
        showNotification(context, extras, defaultMessage, inSubText, data, pushMessageType,
                CustomLocalyticsGcmListenerService.PREMIUM_PLAN_NOTIFICATION_ID, largeIcon);
    }

    public static void showPremiumOndemandNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                                       String inSubText, int data, String pushMessageType, Bitmap largeIcon) {
        showNotification(context, extras, defaultMessage, inSubText, data, pushMessageType,
                CustomLocalyticsGcmListenerService.PREMIUM_ONDEMAND_NOTIFICATION_ID, largeIcon);
    }

    /**
     * Shared builder for every typed notification. A tap starts TryWorkoutService rather than an
     * activity, carrying all push extras plus pushMessageType, which the service uses to pick the
     * screen to open.
     */
    private static void showNotification(Context context, Bundle extras, CharSequence defaultMessage,
                                         String inSubText, int data, String pushMessageType, int notificationID, Bitmap largeIcon) {
        Intent intent = new Intent(context, TryWorkoutService.class);
        intent.putExtras(extras);
        // pushMessageType is added after the extras, so it overrides any same-named key the push
        // itself sent.
        intent.putExtra("pushMessageType", pushMessageType);

        // The intent always targets TryWorkoutService, and extras do not distinguish
        // PendingIntents. The notificationID is used as the request code, so each type has its
        // own PendingIntent, and FLAG_UPDATE_CURRENT only rewrites the extras of the same type.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                notificationID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        CharSequence title = extras.getString("ll_title");
        title = TextUtils.isEmpty(title) ? defaultMessage : title;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(data)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        String message = inSubText;
        final NotificationCompat.BigTextStyle bigTextStyle =
                new NotificationCompat.BigTextStyle().bigText(message);

        // As in showSimpleNotification, the public version is captured before any picture style is
        // set, so it shows only the text.
        builder.setPublicVersion(builder.setContentText(message)
                .setStyle(bigTextStyle)
                .build());

        builder.setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        if(largeIcon != null){
            final NotificationCompat.BigPictureStyle devListener = new NotificationCompat.BigPictureStyle()
                    .bigPicture(largeIcon)
                    .bigLargeIcon(null);

            // set to summary only if there is text.
            if (!TextUtils.isEmpty(message)) {
                devListener.setSummaryText(message);
            }

            builder.setLargeIcon(largeIcon).setStyle(devListener);

        }

        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final Notification notification = builder.build();

        // notificationID doubles as the notify ID, so a newer push of the same type replaces the
        // one shown while different types stay side by side.
        notificationManager.notify(notificationID, notification);
    }

    /**
     * Registers DEFAULT_NOTIFICATION_CHANNEL_ID with default importance, a red light and
     * vibration. Below API 26 it does nothing, since channels do not exist there. Any exception is
     * printed and swallowed, so a failure here does not stop the caller.
     */
    public static void createNotificationChannel(Context context, String channelName, String description){
        try{

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                // The pattern alternates delay and on-time in milliseconds: wait 100 ms, then
                // vibrate for 500 ms.
                mChannel.setVibrationPattern(new long[]{100, 500});
                mNotificationManager.createNotificationChannel(mChannel);
            }

        }catch (Exception er){
            er.printStackTrace();
        }
    }

}
