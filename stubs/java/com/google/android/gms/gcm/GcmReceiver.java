// Stand-in for com.google.android.gms.gcm.GcmReceiver, the receiver of play-services-gcm (not
// served here) that the manifest registers for the system's push broadcast
// (com.google.android.c2dm.intent.RECEIVE). Working replacement, small: as the library's receiver
// does, it hands the delivered message on to the app's service that declares the same action.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent.getAction()).setPackage(context.getPackageName());
        ResolveInfo listener = context.getPackageManager().resolveService(service, 0);
        if (listener == null || listener.serviceInfo == null) {
            return;
        }
        context.startService(new Intent(intent).setClassName(context.getPackageName(), listener.serviceInfo.name));
    }
}
