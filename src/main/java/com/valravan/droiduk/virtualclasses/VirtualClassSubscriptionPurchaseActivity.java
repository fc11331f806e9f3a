/*
 * Screen offering an in-app subscription purchase. During view setup it styles the toolbar,
 * disables the purchase button and binds the billing service. Once that service connects, the
 * button is enabled and its label shows the price extra followed by a suffix string. Tapping the
 * button starts the buy flow from the returned pending intent and tags an analytics event. Tapping
 * a link in the detail text resolves a URL through a background HTTP request and opens the result
 * in an in-app web view.
 */
package com.valravan.droiduk.virtualclasses;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.setup.util.BetterLinkMovementMethod;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.SubscriptionPurchaseEvent;
import com.valravan.droiduk.workout.CommanWebivewActivity_;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

@EActivity(R.layout.activity_virtual_class_purchase_subs)
public class VirtualClassSubscriptionPurchaseActivity extends BaseActionBarActivity {

    /**
     * Stays null until onServiceConnected and is cleared again on disconnect; onDestroy uses it to
     * decide whether to unbind.
     */
    public IInAppBillingService mService;

    /**
     * Shown verbatim in the button label after the billing service connects.
     */
    @Extra
    String price;

    @ViewById(R.id.purchaseSubscription)
    RelativeLayout purchaseSubscription;

    @ViewById(R.id.priceTextView)
    TextView priceTextView;

    @ViewById(R.id.rightArrow)
    ImageView rightArrow;

    @ViewById(R.id.detail)
    TextView detail;

    @StringRes(R.string.feedback_link)
    String support;

    @StringRes(R.string.terms_app_link)
    String terms;

    @AfterViews
    protected void setUp() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbarmain);
        setUp(toolBar);

        // The back button is reused as a close control, with a white tint to match the other
        // icons.
        menu_back_button.setVisibility(View.VISIBLE);
        menu_back_button.setImageResource(R.drawable.close);
        menu_back_button.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        rightArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        // The button stays disabled until onServiceConnected enables it, so it cannot be tapped
        // before mService exists.
        purchaseSubscription.setEnabled(false);

        toolBar.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Binding is asynchronous; the price label is filled in later by the connection callback,
        // not here.
        bindInAppService();

        /**
         * Make web links in the detail text clickable
         */
        detail.setMovementMethod(BetterLinkMovementMethod.newInstance());
        Linkify.addLinks(detail, Linkify.WEB_URLS);

        // The listener consumes every tapped link by returning true and calls retrieveUrl with the
        // terms key, whatever the link's own URL was.
        BetterLinkMovementMethod linkMethod = BetterLinkMovementMethod.linkify(Linkify.WEB_URLS, this);
        linkMethod.setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
            @Override
            public boolean onClick(android.widget.TextView view, String url) {
            /*
                * click event on the link
                */
                retrieveUrl(terms, detail);
                return true;
            }
        });
    }

    /**
     * Runs on a background thread under an id, so pending work can be cancelled by that id.
     */
    @Background(id = "cancel_on_destroy")
    void retrieveUrl(String urlFrom, View view) {

        try {
            showLoading(true);
            HttpClient httpClient = new CustomHttpClient().getNewHttpClient();
            // Automatic redirects are turned off, so a redirect response reaches the code below
            // with its Location header intact.
            HttpClientParams.setRedirecting(httpClient.getParams(), false);
            String countryCode = Locale.getDefault().getCountry();
            ValraVanApplication valraVanApplication = ValraVanApplication.getInstance();
            // The request URL is the API root, then "urls/", then the stored country code, then
            // "/", then the key. For a stored code of GB, the result is the root followed by
            // urls/GB/ and the key.
            String requestUrl = valraVanApplication.getApiRootUrl() + "urls/" + preferences.countryCode().get() + "/" + urlFrom;
            HttpGet request = new HttpGet(requestUrl);
            String hash = valraVanApplication.getApiAuthenticationHash();
            request.addHeader("Authorization", "Basic " + hash);
            HttpResponse response = httpClient.execute(request);
            // The connection manager is shut down before the response is examined, and only the
            // status line and headers are read afterwards.
            httpClient.getConnectionManager().shutdown();
            // Only a 200 opens requestUrl itself. Any other status opens the Location header
            // value, or the static link when the header is absent.
            if(response.getStatusLine().getStatusCode() == 200) {
                goToLink(requestUrl, view);
            } else {
                // The fallback is chosen by matching the key against the terms and feedback
                // strings. A key that matches neither leaves the API URL as the fallback.
                if (urlFrom.equals(terms)) {
                    requestUrl = getString(R.string.term_condition_static_link);
                } else if (urlFrom.equals(support)) {
                    requestUrl = getString(R.string.feedback_static_link);
                }
                showLoading(false);
                // Follow the redirect target manually
                Header locationHeader = response.getFirstHeader("Location");
                String location = requestUrl;
                if (locationHeader != null) {
                    location = locationHeader.getValue();
                }
                // For example, a 302 carrying a Location header opens that header's value, while a
                // 404 without one opens the static terms link when the key was terms.
                goToLink(location, view);
            }
        } catch (Exception e) {
            // Any failure, network errors included, hides the loading indicator and reports the
            // screen as offline.
            showLoading(false);
            reportOffline();
            e.printStackTrace();
        }
    }

    @UiThread
    void goToLink(String url, View view) {
        // The view passed in is re-enabled before the web view activity starts.
        view.setEnabled(true);
        Intent i = CommanWebivewActivity_.intent(this).webUrl(url).get();
        startActivity(i);
        useSlideInTransition();
        showLoading(false);
    }

    public void bindInAppService() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The service intent is pinned to the store package because bindService rejects implicit
        // service intents on newer Android versions.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            purchaseSubscription.setEnabled(true);
            // The price is joined to the suffix with a single space; if the price extra is
            // missing, the text "null" appears instead.
            String priceFormLive = price + " " + getResources().getString(R.string.subscribe_button_title_2);
            priceTextView.setText(priceFormLive);
        }
    };


    String SUBS_PURCHASE_PAYLOAD = "ondemandsubscriptionpayload";

    @Click(R.id.purchaseSubscription)
    void onPurchaseClick() {
        try {
            // Requests a buy intent from billing API version 3 for a subscription-type product,
            // sending the payload field as developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                    "ondemand_subscription", "subs", SUBS_PURCHASE_PAYLOAD);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // 1081 is the request code under which the purchase result returns to
            // onActivityResult, and all three flag values are zero.
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1081, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                    Integer.valueOf(0));

            /************************** Localytics tagging for "On-Demand Purchase started" event ************************/

            LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
            localyticsUtil.tagOndemandPurchaseStartedEvent();

        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Finishes the screen once a subscription purchase event arrives.
     */
    public void onEventMainThread(SubscriptionPurchaseEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is unbound only while a connection is held; mService is null both before
        // onServiceConnected and after a disconnect.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }
}
