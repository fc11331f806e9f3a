/*
 * Shows a list of plans that a background job loads, then asks the Play Store app's in-app billing
 * service for each plan's price. setUp checks deep-link data, starts the load through loadContent
 * and sets up the toolbar. The job's result comes back as a BrowsePlanEvent to onEventMainThread,
 * which either shows the retry or no-results state, or fills the adapter and binds the billing
 * service. Once the service connects, fetchPrice turns each plan tag into a SKU, queries its
 * details, writes the prices into the same BrowsePlan objects the adapter shows, and then
 * refreshes the list on the UI thread.
 */
package com.valravan.droiduk.plan;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.plan.views.BrowsePlanAdapter;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.BrowsePlanEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.jobs.BrowsePlanJob;
import com.valravan.droiduk.support.models.BrowsePlan;
import com.pelnenex.util.PurchaseStateEnum;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.fragment_browse_plan)
public class BrowsePlanActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {


    public static final String TAG = "PREMIUM_PLAN";

    @ViewById(R.id.plan_list)
    ListView planList;

    @ViewById(R.id.progressBar)
    protected View progressBar;

    @ViewById(R.id.no_results)
    protected TextView noResults;

    @ViewById
    Button go_premium;

    @Bean
    CustomResponseHandler errorHandler;

    @ViewById(R.id.retry)
    Button retry;

    @ViewById(R.id.retryMessage)
    android.widget.TextView retryMessage;

    @Bean
    BrowsePlanAdapter mAdapter;

    /**
     * Plan list from the latest non-empty BrowsePlanEvent, in the same order the adapter shows.
     * onItemClick and fetchPrice both read it by position or iteration, and it stays null until a
     * list arrives.
     */
    ArrayList<BrowsePlan> planListItem;

    /**
     * Passed on to PlanAdvertActivity and GoPremiumActivity; stays UNDEFINED when the launching
     * intent carries no such extra.
     */
    @Extra
    PurchaseStateEnum purchaseState = PurchaseStateEnum.UNDEFINED;

    // In-app variables
    public static String PACKAGE_NAME;
    /**
     * Set when the billing connection is established and cleared on disconnect; onDestroy unbinds
     * only while it is non-null.
     */
    public IInAppBillingService mService;
    public String base64EncodedPublicKey;
    public String developerPayload = "valraVanPayLoad";

    /**
     * Maps SKU (plan tag with '-' replaced by '_') to the very BrowsePlan object held by the
     * adapter, so setting a price through this map changes the visible row once the adapter is
     * notified.
     */
    protected HashMap<String, BrowsePlan> planPriceHashMap = new HashMap<>();

    /**
     * True either from the launching extra or when processDeeplinkData sees the "premiumplan"
     * host; onBackPressed uses it to decide whether to reopen the top menu.
     */
    @Extra
    boolean isOpenedFromDeepLink = false;

    @AfterViews
    protected void setUp() {


        // Runs before loading so a logged-out user is redirected first; starting that activity
        // does not stop the rest of setUp from running.
        processDeeplinkData(getIntent());

        loadContent();
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbarmain);
        setUp(toolBar);

        menu_title.setText(getString(R.string.BROWSE_PLANS));
        menu_back_button.setVisibility(View.VISIBLE);
        errorHandler.setActivityContext(this);
    }

    @UiThread
    protected void loadContent() {

        // Hides any earlier failure state and shows progress; the job's outcome arrives later as a
        // BrowsePlanEvent in onEventMainThread.
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        manager.addJobInBackground(new BrowsePlanJob("", this));
    }

    /**
     * Handles the BrowsePlanJob result on the main thread, with three outcomes: a null event is a
     * failure (retry shown), a null or empty list is "no results" (retry hidden), and anything
     * else binds the list and starts price loading.
     */
    public void onEventMainThread(BrowsePlanEvent event) {

        progressBar.setVisibility(View.GONE);

        if (event == null) {

            retry.setVisibility(View.VISIBLE);

            // With a connection the failure is shown as text without an icon; offline, the
            // no-internet drawable is placed above the retry message and the no-results text is
            // blanked.
            if (isNetworkAvailable()) {
                retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                noResults.setText(R.string.NO_RESULTS_BROWSE_PLAN);
            }

            else {
                retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
                noResults.setText("");

            }

            retryMessage.setVisibility(View.VISIBLE);
            noResults.setVisibility(View.VISIBLE);
            return;
        }

        planListItem = event.getPlanList();
        // A non-null event with no plans is treated as an empty result rather than an error, so no
        // retry is offered.
        if (planListItem == null || planListItem.size() == 0) {

            retry.setVisibility(View.GONE);
            retryMessage.setVisibility(View.GONE);
            noResults.setVisibility(View.VISIBLE);
            noResults.setText(R.string.NO_RESULTS_BROWSE_PLAN);

        } else {

            retry.setVisibility(View.GONE);
            retryMessage.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);

            // Items are set before the adapter is attached, and the click listener is registered
            // on every successful load.
            mAdapter.setItems(planListItem);
            planList.setAdapter(mAdapter);
            planList.setOnItemClickListener(this);
            // Fetch prices of the plans
            setupInApp();
        }

    }

    @Click(R.id.retry)
    public void onRetryClicked() {

        loadContent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes planListItem, the same list given to the adapter, so the tag sent on
        // belongs to the tapped row.
        Intent intent = PlanAdvertActivity_.intent(this).purchaseState(purchaseState).get();
        intent.putExtra("premiumPlanTag", planListItem.get(position).getTag());
        startActivity(intent);
    }

    @Click(R.id.go_premium)
    protected void subscribe() {
        Intent intent = GoPremiumActivity_.intent(this).purchaseState(purchaseState).get();
        startActivityForResult(intent , 5180);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume so the button's visibility reflects the subscription flag each time
        // the screen returns to the foreground, e.g. after coming back from GoPremiumActivity.
        if (preferences.subscribed().get()) {
            go_premium.setVisibility(View.GONE);
        }
        else {
            go_premium.setVisibility(View.VISIBLE);
        }
    }

    protected void setupInApp() {

        // Both values are set before binding, so fetchPrice can use PACKAGE_NAME once the
        // connection callback arrives; PACKAGE_NAME is static and thus shared by all instances.
        PACKAGE_NAME = getApplicationContext().getPackageName();
        base64EncodedPublicKey = getString(R.string.base64enodedpublickey);

        bindInAppService();
    }

    //region bindInAppService
    /*---------------------------------------------------
     * This method binds the service.
	 *----------------------------------------------------
	 */
    public void bindInAppService() {

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package is required because, from Android 5.0, binding a service with an
        // implicit intent throws.
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed; the result arrives asynchronously through
        // mServiceConn.
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
    }

    ServiceConnection mServiceConn = new ServiceConnection() {
        //region onServiceDisconnected
        /*---------------------------------------------------
         * called while in the process of disconnecting the service.
         *----------------------------------------------------
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
        //endregion

        //region onServiceConnected
        /*---------------------------------------------------
         * called while in the process of establishing service connection.
         *----------------------------------------------------
         */
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // Called on the main thread, but fetchPrice is handed to a background thread by the
            // subclass, since getSkuDetails is a blocking remote call.
            fetchPrice();

        }
        //endregion
    };

    @Background
    public void fetchPrice() {

        ArrayList<String> skuList = new ArrayList<>();
        // Cleared so a repeated connection rebuilds the mapping from the current planListItem.
        planPriceHashMap.clear();

        for (BrowsePlan item : planListItem) {
            // Example: tag "gold-plan" becomes SKU "gold_plan". If two tags yield the same SKU,
            // the map keeps only the later plan while the query list contains it twice.
            String SKU_PLAN = item.getTag().replaceAll("-", "_");
            planPriceHashMap.put(SKU_PLAN, item);
            skuList.add(SKU_PLAN);
        }

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            // Billing API version 3 with type "inapp", which queries one-time products rather than
            // subscriptions.
            Bundle skuDetails = mService.getSkuDetails(3, PACKAGE_NAME, "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            // A RESPONSE_CODE of 0 means OK; any other code leaves all prices unset without
            // logging.
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                if (responseList.size() != 0) {
                    for (String thisResponse : responseList) {
                        // Each details entry is a JSON string whose "productId" matches a queried
                        // SKU and whose "price" is the formatted price text.
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        String price = object.getString("price");
                        planPriceHashMap.get(sku).setPrice(price);
                    }
                    // The list is refreshed once, after every returned price has been written.
                    notifyListUpdated();
                }
            }
        } catch (RemoteException e) {
            // Failures are only logged, so the plans stay on screen without prices.
            Log.d("", e.getMessage());
        } catch (JSONException e) {
            Log.d("", e.getMessage());
        }

    }

    @UiThread
    public void notifyListUpdated() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when a service was connected.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }
    //endregion

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If launched from a deep link, the top menu is opened on the premium plan section in a
        // new cleared task, so going back stays inside the app.
        startMyPlanTopMenuActivityIfOpenedFromDeepLink();
    }

    void startMyPlanTopMenuActivityIfOpenedFromDeepLink() {
        if (isOpenedFromDeepLink) {
            Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
            intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_PREMIUM_PLAN_FRAGMENT);
            intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentSplash);
        }
    }

    void processDeeplinkData(Intent intent) {
        Uri uri = intent.getData();
        // Any URI with a host triggers the login check below; only the "premiumplan" host,
        // compared after lowercasing, marks the deep-link flag.
        if (uri != null && uri.getHost() != null) {
            if (uri.getHost().toLowerCase().equals("premiumplan")) {
                isOpenedFromDeepLink = true;
            }

            if (!Util.isUserLoggedIn(this.getApplicationContext())) {
                // Logged-out users are sent to the top menu in a fresh task that replaces the
                // current one.
                Intent intentSplash = new Intent(this.getApplicationContext(), TopMenuActivity_.class);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            }
        }
    }

}
