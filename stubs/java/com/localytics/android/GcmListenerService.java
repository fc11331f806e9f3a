// Stand-in for com.localytics.android.GcmListenerService, the Localytics SDK's service that
// receives GCM push messages. Plain stand-in: there is no push registration on this device, so
// no message is ever delivered; subclasses override onMessageReceived.
package com.localytics.android;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
