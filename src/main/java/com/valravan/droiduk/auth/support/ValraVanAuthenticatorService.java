/*
 * Bound service that hands clients the binder of an account authenticator.
 */
package com.valravan.droiduk.auth.support;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ValraVanAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Each onBind call builds a new authenticator, passing this service as its context.
        ValraVanAuthenticator authenticator = new ValraVanAuthenticator(this);
        return authenticator.getIBinder();
    }
}
