package com.valravan.droiduk.support;

import android.content.ComponentName;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.valravan.droiduk.locale.SyncDataOnLocaleChange;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application as the tests' device runs it (Robolectric takes a Test-named subclass). The
 * device: Google Play services installed (ShadowPlayServices), a SIM on a British network, no
 * Play Store billing and no advertising-id service (binding to them fails at once, as on a device
 * without them).
 */
public class TestValraVanApplication extends ValraVanApplication {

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
        // Bound without BIND_AUTO_CREATE: it connects only while the locale sync runs.
        shadowOf(this).declareComponentUnbindable(new ComponentName(this, SyncDataOnLocaleChange.class));
        super.onCreate();
    }
}
