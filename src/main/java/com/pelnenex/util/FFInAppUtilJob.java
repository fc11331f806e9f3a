/*
 * Runs one in-app billing request for a subscription, chosen by the request code given at
 * construction, and reports the outcome as InAppEvent posts on the default EventBus. The
 * constructor loads the package name, subscription SKU and public key from resources, then init
 * acts at once. A price request posts a fixed price string, a purchase-info request answers from
 * the stored subscribed preference, and a buy request starts IabHelper setup. The buy path chains
 * asynchronous callbacks: setup, then the inventory query, then the purchase flow, and each step
 * reports failure through postError. Codes other than the three request constants do nothing.
 */
package com.pelnenex.util;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.InAppEvent;
import com.valravan.droiduk.support.jobs.ApiPriorityJob;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FFInAppUtilJob extends ApiPriorityJob {

	/**
	 * Static and overwritten by every constructor call, so all instances share the package name
	 * read last.
	 */
	public static String PACKAGE_NAME;

	private ServiceConnection mServiceConn;
	private IInAppBillingService mService;
	private final int requestCode;
	public static final int REQUEST_FETCH_PRICE = 1;
	public static final int REQUEST_FETCH_PURCHASE_INFO = 2;
	public static final int REQUEST_BUY = 3;
	public static final int INAPP_SERVICE_CREATED = 4;

	private String SKU_SUBSCRIPTION;
	private String base64EncodedPublicKey;
	/**
	 * Fixed payload attached to new purchases and compared by verifyDeveloperPayload; a purchase
	 * carrying any other payload is treated as invalid.
	 */
	private String developerPayload = "valraVanPayLoad";
	/**
	 * Activity request code passed with the subscription purchase flow.
	 */
	public static final int INSUBS_REQUEST_CODE = 10002;

	CoreActivity mActivity;
	private boolean runningInProgress = false;
	private IabHelper mHelper;

	public static final String TAG = "PREMIUM_PLAN";
	ValraVanPreferences_ preferences;

	public FFInAppUtilJob(CoreActivity activity, int requestCode) {
		mActivity = activity;
		this.requestCode = requestCode;
		PACKAGE_NAME = mActivity.getApplicationContext().getPackageName();
		SKU_SUBSCRIPTION = mActivity.getString(R.string.subscription_sku);
		base64EncodedPublicKey = mActivity
				.getString(R.string.base64enodedpublickey);
		this.preferences = activity.getPreferences();
		init();

	}

	/**
	 * Called from the constructor, so the price and purchase-info events are posted during
	 * construction, before the caller holds the job.
	 */
	protected void init() {
		switch (requestCode) {
		case REQUEST_FETCH_PRICE:
			// The price is a fixed string; this branch contacts no billing service.
			EventBus.getDefault()
					.post(new InAppEvent(true, requestCode, "£5.99"));
			break;
		case REQUEST_FETCH_PURCHASE_INFO:
			// Answers from the cached preference only; the auto-renewing flag is reported as true
			// in both branches.
			if (preferences.subscribed().get()) {
				EventBus.getDefault().post(
						new InAppEvent(true, requestCode, true,
								PurchaseStateEnum.PURCHASED));
			} else {
				EventBus.getDefault()
						.post(new InAppEvent(true, requestCode, true,
								PurchaseStateEnum.NOT_PURCHASED));
			}
			break;
		case REQUEST_BUY:
			setUpInApp();
			break;
		default:
			break;
		}

	}

	/**
	 * The billing work starts from the constructor, not here; onRun only marks the job as running.
	 */
	@Override
	public void onRun() throws Throwable {
		if (!runningInProgress) {
			runningInProgress = true;
		}

	}

	/**
	 * Queries subscription details with billing API version 3 and posts one event per returned
	 * entry, carrying its formatted price string. A RESPONSE_CODE other than 0 posts nothing, an
	 * empty list posts an error, and remote or JSON failures post an error.
	 */
	protected void fetchPrice() {
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(SKU_SUBSCRIPTION);
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		try {
			Bundle skuDetails = mService.getSkuDetails(3, PACKAGE_NAME, "subs",
					querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> responseList = skuDetails
						.getStringArrayList("DETAILS_LIST");

				if (responseList.size() == 0) {
					postError();
				} else {

					for (String thisResponse : responseList) {
						JSONObject object = new JSONObject(thisResponse);
						String sku = object.getString("productId");
						String priceStr = object.getString("price");
						/* Read rest of the fetched data here if needed */
						long price_amount_micros = object
								.getLong("price_amount_micros");
						double price = price_amount_micros / 1E6F;
						String price_currency_code = object
								.getString("price_currency_code");
						EventBus.getDefault().post(
								new InAppEvent(true, requestCode, priceStr));
					}
				}
			}
		} catch (RemoteException e) {
			Log.d("", e.getMessage());
			postError();
		} catch (JSONException e) {
			Log.d("", e.getMessage());
			postError();
		}
	}

	/**
	 * A failed setup shows a toast and posts an error, and a helper that is null by the time setup
	 * finishes also posts an error. The inventory query starts only after a successful setup.
	 */
	protected void setUpInApp() {
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Toast.makeText(mActivity,
							"Problem setting up in-app billing: " + result,
							Toast.LENGTH_LONG).show();
					postError();
					return;
				}

				if (mHelper == null) {
					postError();
					return;
				}
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}

		});
	}

	/**
	 * Decides between reporting an existing subscription and starting a purchase. A subscription
	 * counts only if the inventory holds the SKU and its payload matches. For a valid one,
	 * autoRenewing is read from the purchase JSON and the state code is mapped through
	 * PurchaseStateEnum.fromCode, which gives null for codes it does not know.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (mHelper == null) {
				postError();
				return;
			}
			if (result.isFailure()) {
				Toast.makeText(mActivity,
						"Failed to query inventory: " + result,
						Toast.LENGTH_LONG).show();
				postError();
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Do we have subscription ?
			Purchase subscriptionPurchase = inventory
					.getPurchase(SKU_SUBSCRIPTION);
			boolean isSubscrptionValid = ((subscriptionPurchase != null) && verifyDeveloperPayload(subscriptionPurchase));

			if (isSubscrptionValid) {
				Log.d(TAG, "User is already subscribed");
				try {
					JSONObject object = new JSONObject(
							subscriptionPurchase.getOriginalJson());
					boolean autorenew = object.getBoolean("autoRenewing");
					int purchaseState = subscriptionPurchase.getPurchaseState();
					Log.d(TAG, "Already subscribed: Autorenewing: " + autorenew
							+ " purchaseState: " + purchaseState);
					EventBus.getDefault().post(
							new InAppEvent(true, requestCode, autorenew,
									PurchaseStateEnum.fromCode(purchaseState)));
					return;
				} catch (JSONException e) {
					// This branch does not return, so after the error is posted a buy request
					// still falls through to the purchase flow below.
					Log.d(TAG, "JSON parsing exception" + e.getMessage());
					postError();
				}

			} else {
				if (requestCode == REQUEST_FETCH_PURCHASE_INFO) {
					EventBus.getDefault().post(
							new InAppEvent(true, requestCode, false,
									PurchaseStateEnum.NOT_PURCHASED));
					return;
				}
			}

			// Reached by a buy request that has no valid subscription.
			if (requestCode == REQUEST_BUY) {
				// could not find purchase, make a fresh purchase
				mHelper.launchSubscriptionPurchaseFlow(mActivity,
						SKU_SUBSCRIPTION, INSUBS_REQUEST_CODE,
						mPurchaseFinishedListener, developerPayload);
			}

		}

	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Each failed check posts an error and stops; success is reported only through
		// checkPurchase.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				postError();
				return;
			}
			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing: " + result);
				postError();
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				Log.d(TAG, "Error purchasing. Authenticity verification failed.");
				postError();
				return;
			}

			Log.d(TAG, "Purchase successful.");

			checkPurchase(purchase.getSku());
		}
	};

	/** Verifies the developer payload of a purchase. */
	public boolean verifyDeveloperPayload(Purchase p) {

		// A null payload counts as a mismatch, and the comparison is exact and case-sensitive.
		String payload = p.getDeveloperPayload();
		if (payload != null) {
			if (payload.equals(developerPayload)) {
				return true;

			}

		}

		return false;

	}

	/**
	 * Posts the success event only for the configured subscription SKU; any other SKU produces no
	 * event at all, neither success nor error.
	 */
	public void checkPurchase(String sku) {
		if (sku.equals(SKU_SUBSCRIPTION)) {
			Log.d(TAG, "User subscribed");

			EventBus.getDefault().post(new InAppEvent(true, requestCode));

		}
	}

	/**
	 * The failure event carries this job's request code so listeners can match it to their
	 * request.
	 */
	protected void postError() {
		EventBus.getDefault().post(new InAppEvent(false, requestCode));

	}

	public ServiceConnection getmServiceConn() {
		return mServiceConn;
	}
}
