// Stand-in for com.pelnenex.util.IabHelper, the in-app billing helper (setup, inventory query,
// purchase flows). Plain stand-in: billing is unavailable on this device. Setup finishes with a
// failed IabResult, an inventory query answers a failed result with an empty Inventory (nothing
// owned), and every purchase flow fails without a Purchase, so the user always stays unpaid.
package com.pelnenex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "IabHelper";

    private boolean debugLog = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Billing service unavailable on device.");
        if (listener != null) {
            listener.onIabSetupFinished(unavailable("Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        logDebug("Inventory query: billing unavailable, nothing owned.");
        if (listener != null) {
            listener.onQueryInventoryFinished(unavailable("Billing service unavailable on device."),
                    new Inventory());
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        failPurchase(sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        failPurchase(sku, listener);
    }

    /** No purchase flow is ever started, so no activity result is the helper's to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void failPurchase(String sku, OnIabPurchaseFinishedListener listener) {
        logDebug("Purchase of " + sku + " failed: billing unavailable.");
        if (listener != null) {
            listener.onIabPurchaseFinished(unavailable("Billing service unavailable on device."),
                    null);
        }
    }

    private static IabResult unavailable(String message) {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, message);
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
