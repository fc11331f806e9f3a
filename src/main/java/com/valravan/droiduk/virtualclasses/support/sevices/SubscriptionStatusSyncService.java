/*
 * Checks once whether the user holds the on-demand subscription through Google Play billing and
 * records the result. onCreate saves the package name and the public key, then binds to the
 * billing service. On connection, the service stores the interface, runs fetchPrice synchronously
 * and stops itself, and onDestroy unbinds. fetchPrice accepts only purchases whose signature
 * verifies and reports subscribed or not to analytics.
 */
package com.valravan.droiduk.virtualclasses.support.sevices;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.support.ValraVanApplication;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionStatusSyncService extends Service implements
	ServiceConnection {

    /**
     * Set on connection and cleared on disconnect. fetchPrice needs it non-null, and onDestroy
     * checks it to decide whether to unbind.
     */
    public IInAppBillingService mService;

    /**
     * Static, so the package name set in onCreate is shared by every instance.
     */
    public static String PACKAGE_NAME;
    public String subscriptionToken;
    public String base64EncodedPublicKey;
    public static final String ON_DEMAND_SUBSCRIPTION_ID = "ondemand_subscription";
    String subscriptionStartDate;

    @Override
    public IBinder onBind(Intent arg0) {
	return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
	super.onCreate();

	PACKAGE_NAME = getApplicationContext().getPackageName();
	base64EncodedPublicKey = getString(R.string.base64enodedpublickey);
	bindInAppService();

    }

    public void bindInAppService() {

	Intent serviceIntent = new Intent(
		"com.android.vending.billing.InAppBillingService.BIND");
	serviceIntent.setPackage("com.android.vending");
	bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
	mService = IInAppBillingService.Stub.asInterface(iBinder);
	fetchPrice();
	try {
	    // Stopping right after the check leads to onDestroy, which unbinds from the billing
	    // service.
	    stopSelf();
	} catch (Exception er) {
	    er.printStackTrace();
	}

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
	mService = null;
    }

    public void fetchPrice() {

	ArrayList<String> skuList = new ArrayList<String>();
	skuList.add(ON_DEMAND_SUBSCRIPTION_ID);

	Bundle querySkus = new Bundle();
	querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

	try {

	    // Billing API version 3 with the subscription type: one request for details of the single
	    // product id, and one for the user's owned subscriptions.
	    Bundle skuDetails = mService.getSkuDetails(3, PACKAGE_NAME, "subs",
		    querySkus);
	    Bundle skuPurchaseHistory = mService.getPurchases(3, PACKAGE_NAME,
		    "subs", null);

	    int response = skuDetails.getInt("RESPONSE_CODE");

	    // Purchases are examined only when the details request returns code 0 and a non-empty
	    // details list; otherwise nothing is tagged or stored.
	    if (response == 0) {
		ArrayList<String> responseList = skuDetails
			.getStringArrayList("DETAILS_LIST");

		ArrayList<String> responseDataList = skuPurchaseHistory
			.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

		if (responseList != null && responseList.size() != 0) {

		    ArrayList<String> signatureList = skuPurchaseHistory
			    .getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

		    if (responseDataList != null) {

			for (int i = 0; i < responseDataList.size(); i++) {

			    String thisResponse = responseDataList.get(i);
			    // Signatures pair with purchase data by index. An entry without a matching
			    // signature gets null, fails verification and is skipped.
			    String signature = (signatureList != null && i < signatureList.size())
				    ? signatureList.get(i) : null;
			    if (!verifyPurchase(thisResponse, signature)) {
				continue;
			    }

			    JSONObject object = new JSONObject(thisResponse);
			    String sku = object.getString("productId");
			    String purchaseToken = object.getString("purchaseToken");

			    // The first verified entry for the on-demand product wins: its token and purchase
			    // time are kept and the loop stops.
			    if (sku.equals(ON_DEMAND_SUBSCRIPTION_ID)) {
				if (purchaseToken != null) {
				    subscriptionToken = purchaseToken;
				    subscriptionStartDate = object.getString("purchaseTime");
				    break;
				}
			    }

			}

		    }

		    // Analytics are tagged either way, but the preference is only ever written true here;
		    // when no subscription is found, it is left unchanged.
		    if (isSubscriptionPurchased()) {
			// Tag Purchased Status
			LocalyticsUtil mLocalyticsUtil = LocalyticsUtil_
				.getInstance_(SubscriptionStatusSyncService.this);
			mLocalyticsUtil.tagOnDemandSubscriptionStatus(true,
				subscriptionStartDate);

			ValraVanApplication
				.getInstance()
				.getPreferences()
				.isOnDemandSubscriptionPurchased()
				.put(true);
		    } else {
			// Tag Cancelled/Non Subscribed Status
			LocalyticsUtil mLocalyticsUtil = LocalyticsUtil_
				.getInstance_(SubscriptionStatusSyncService.this);
			mLocalyticsUtil.tagOnDemandSubscriptionStatus(false,
				subscriptionStartDate);
		    }

		}

	    }

	} catch (RemoteException e) {
	    // A JSON error in any entry ends up here and skips the tagging for the whole run.
	    Log.d("", e.getMessage());
	} catch (JSONException e) {
	    Log.d("", e.getMessage());
	}

    }

    /**
     * Verifies a SHA1withRSA signature over the UTF-8 bytes of the purchase JSON, using the base64
     * X.509 public key from resources. Any empty input or any exception returns false.
     */
    private boolean verifyPurchase(String signedData, String signature) {
	if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)
		|| TextUtils.isEmpty(base64EncodedPublicKey)) {
	    return false;
	}
	try {
	    PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
		    new X509EncodedKeySpec(Base64.decode(base64EncodedPublicKey, Base64.DEFAULT)));
	    Signature sig = Signature.getInstance("SHA1withRSA");
	    sig.initVerify(key);
	    sig.update(signedData.getBytes("UTF-8"));
	    return sig.verify(Base64.decode(signature, Base64.DEFAULT));
	} catch (Exception e) {
	    Log.d("", String.valueOf(e.getMessage()));
	    return false;
	}
    }

    /**
     * True once fetchPrice has stored a non-empty token; nothing else in this class sets the
     * token.
     */
    public boolean isSubscriptionPurchased() {

	boolean status = false;
	if (!TextUtils.isEmpty(subscriptionToken)) {
	    status = true;

	}

	return status;

    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Skips unbinding when the connection never completed or was lost, and swallows any failure
	// from unbindService.
	if (mService != null) {
	    try {
		unbindService(SubscriptionStatusSyncService.this);
	    } catch (Exception er) {
		er.printStackTrace();

	    }
	}
    }

}
