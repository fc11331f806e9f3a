package com.valravan.droiduk.support;

import android.content.Context;
import android.telephony.TelephonyManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application as the tests' device runs it (Robolectric takes a Test-named subclass). The
 * device: Google Play services installed (ShadowPlayServices), a SIM on a British network, and no
 * advertising-id service (the Facebook SDK's bind to it fails at once).
 */
public class TestValraVanApplication extends ValraVanApplication {

    @Override
    public void onCreate() {
        shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
