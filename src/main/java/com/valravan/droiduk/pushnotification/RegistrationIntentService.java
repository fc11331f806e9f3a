package com.valravan.droiduk.pushnotification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.UUID;

/**
 * Registers the install for push notifications, started by StartupActivity on every launch.
 *
 * Stand-in: the push provider's registration (play-services-gcm) is not available in this build,
 * so the service keeps a per-install registration id in the default shared preferences, made on
 * the first run and reused afterwards, and records that no push server has received it.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public static final String REGISTRATION_TOKEN = "registrationToken";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString(REGISTRATION_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        Log.i(TAG, "Registration token: " + token);
        sharedPreferences.edit()
                .putString(REGISTRATION_TOKEN, token)
                .putBoolean(SENT_TOKEN_TO_SERVER, false)
                .apply();
    }
}
