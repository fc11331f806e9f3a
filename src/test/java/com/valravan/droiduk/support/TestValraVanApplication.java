package com.valravan.droiduk.support;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;

import com.android.providers.calendar.CalendarProvider;
import com.facebook.FacebookActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application as the tests' device runs it (Robolectric takes a Test-named subclass). The
 * device: Google Play services installed (ShadowPlayServices), a SIM on a British network, no
 * Play Store billing and no advertising-id service (binding to them fails at once, as on a device
 * without them), the manifest's normal permissions granted at install, and a calendar (the
 * calendar provider stand-in).
 */
public class TestValraVanApplication extends ValraVanApplication {

    /** The manifest's permissions of protection level normal, which a phone grants at install. */
    private static final String[] NORMAL_PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED, "com.android.vending.BILLING",
            "com.google.android.c2dm.permission.RECEIVE"};

    @Override
    public void onCreate() {
        // Each test starts the app as a new process would: with a new default event bus.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        shadowOf(this).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        shadowOf(this).grantPermissions(NORMAL_PERMISSIONS);
        // The Facebook SDK's activity, which manifest merging adds to the app from the SDK's manifest.
        shadowOf(getPackageManager()).addActivityIfNotPresent(new ComponentName(this, FacebookActivity.class));
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        super.onCreate();
    }
}
