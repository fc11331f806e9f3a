/*
 * Builds push notifications on the IntentService worker thread from the extras forwarded by the
 * GCM listener. It reads "message" and "type", and drops the push if the message is empty. It then
 * resolves the app label and icon, optionally loads the attachment image synchronously, and sends
 * the push to a PushNotificationHelper method chosen by a case-insensitive type match. Untyped
 * pushes, and types with no matching branch, fall through to the simple notification.
 */
package com.valravan.droiduk.pushnotification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanHelpers;

public class HandlePushNotificationService extends IntentService {

    private static final String TAG = "HandlePushNotificationService";

    public HandlePushNotificationService() {
        super("HandlePushNotificationService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Extras hold the whole push payload, copied there by the listener service.
        final Bundle data = intent.getExtras();
        if (data != null) {
            handleNotificationReceived(data);
        }
    }

    private void handleNotificationReceived(Bundle data) {
        final String message = data.getString("message");
        // A missing type gives null, which counts as an untyped push in the checks below.
        final String pushMessageType=data.getString(CustomLocalyticsGcmListenerService.PUSH_TYPE,null);

        if (!TextUtils.isEmpty(message)) {
            try {
                final Context context = getApplicationContext();
                // Everything down to the notification call sits inside this try, so if the package
                // lookup fails, no notification is shown.
                final ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                CharSequence appLabel = context.getPackageManager().getApplicationLabel(appinfo);

                int smallIcon = R.drawable.notification_icon_push;

                // Typed pushes are always shown; untyped ones only when the app isn't open.
                final boolean isActivityFound = Util.isApplicationOpened(context);

                // Stays null when there is no attachment URL or the load throws; the helpers then
                // receive a null image.
                Bitmap largeImage = null;
                String imageUrl = data.getString("ll_attachment_url");
                if(!TextUtils.isEmpty(imageUrl)){
                    try{
                        // The blocking load is acceptable here because onHandleIntent runs off the
                        // main thread.
                        largeImage = ValraVanHelpers.getImageLoader().loadImageSync(imageUrl);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Example: with the app open and no type, nothing is shown; with the app open and
                // type "planner", the planner notification is shown.
                if (!isActivityFound || pushMessageType != null) {

                    // equalsIgnoreCase makes "Workout" and "workout" select the same branch.
                    if(pushMessageType !=null && pushMessageType.equalsIgnoreCase(CustomLocalyticsGcmListenerService.TYPE_TRY_WORKOUT)){

                        PushNotificationHelper.showTryWorkoutNotification(context, data, appLabel, message, smallIcon, pushMessageType, largeImage);
                    }else if(pushMessageType !=null && pushMessageType.equalsIgnoreCase(CustomLocalyticsGcmListenerService.TYPE_CHALLENGE)){

                        PushNotificationHelper.showChallengeNotification(context, data, appLabel, message, smallIcon, pushMessageType,largeImage);
                    }else if(pushMessageType !=null && pushMessageType.equalsIgnoreCase(CustomLocalyticsGcmListenerService.TYPE_ME)){

                        PushNotificationHelper.showMeNotification(context, data, appLabel, message, smallIcon, pushMessageType,largeImage);
                    }else if(pushMessageType!=null && pushMessageType.equalsIgnoreCase(CustomLocalyticsGcmListenerService.TYPE_EXERCISE_LIST)){

                        PushNotificationHelper.showExerciseListNotification(context, data, appLabel, message, smallIcon, pushMessageType, largeImage);
                    }
                    else if(pushMessageType!=null && pushMessageType.equalsIgnoreCase(CustomLocalyticsGcmListenerService.TYPE_WORKOUT_LIST)){

                        PushNotificationHelper.showWorkoutListNotification(context, data, appLabel, message, smallIcon, pushMessageType, largeImage);
                    }
                    else if(pushMessageType!=null && pushMessageType.equalsIgnoreCase(CustomLocalyticsGcmListenerService.TYPE_CHALLENGE_LIST)){

                        PushNotificationHelper.showChallengeListNotification(context, data, appLabel, message, smallIcon, pushMessageType,  largeImage);
                    }
                    else if(pushMessageType !=null && pushMessageType.equalsIgnoreCase(CustomLocalyticsGcmListenerService.TYPE_CLASS_TIMETABLE)){

                        PushNotificationHelper.showClassTimeTableNotification(context, data, appLabel, message, smallIcon, pushMessageType, largeImage);
                    }
                    else if(pushMessageType !=null && pushMessageType.equalsIgnoreCase(CustomLocalyticsGcmListenerService.TYPE_PLANNER)){

                        PushNotificationHelper.showPlannerNotification(context, data, appLabel, message, smallIcon, pushMessageType, largeImage);
                    }else if(pushMessageType!=null && pushMessageType.equalsIgnoreCase(CustomLocalyticsGcmListenerService.TYPE_PREMIUM_PLAN)){

                        PushNotificationHelper.showPremiumPlanNotification(context, data, appLabel, message, smallIcon, pushMessageType, largeImage);
                    }else if(pushMessageType!=null && pushMessageType.equalsIgnoreCase(CustomLocalyticsGcmListenerService.TYPE_ONDEMAND)){

                        PushNotificationHelper.showPremiumOndemandNotification(context, data, appLabel, message, smallIcon, pushMessageType, largeImage);
                    }
                    else{

                        // Reached for an untyped push while the app is closed, or for an unmatched
                        // type such as "bookingupdate", which has a constant but no branch here.
                        PushNotificationHelper.showSimpleNotification(context, data, appLabel, message, smallIcon, largeImage);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
