/*
 * Shows the terms and conditions page in a WebView. After the views are bound, a background task
 * builds a country-specific API URL from the stored country preference and requests it with Basic
 * authentication and redirects turned off. A 200 response loads that URL. Any other status loads
 * the Location header target or, when that header is absent, a static fallback link. Any exception
 * also loads the fallback. goToLink runs on the UI thread, sets up the WebView, and hides the
 * progress bar once loading reaches 100.
 */
package com.valravan.droiduk.onboarding;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valravan.droiduk.R;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

@EFragment(R.layout.terms_conditions_check)
public class TermsAndConditionsCheckFragment extends Fragment {

    @ViewById(R.id.terms_view)
    WebView webView;

    @ViewById(R.id.progress_terms)
    ProgressBar progress_terms;

    @Pref
    ValraVanPreferences_ preferences;

    @AfterViews
    void setup() {
        retrieveUrl(getResources().getString(R.string.terms_app_link));
    }

    @Background(id = "cancel_on_destroy")
    void retrieveUrl(String url) {
        HttpClient httpClient;
        try {
            // The fragment may be detached while this runs in the background, and getString and
            // preferences need it attached, so the request is skipped when it is not added.
            if (isAdded()) {
                httpClient = new CustomHttpClient().getNewHttpClient();
                // With redirects off, a 3xx reply comes back to this code with its Location header
                // instead of being followed by the client.
                HttpClientParams.setRedirecting(httpClient.getParams(), false);
                ValraVanApplication instance = ValraVanApplication.getInstance();
                String countryAbreviation = Locale.getDefault().getCountry();
                countryAbreviation = preferences.countryCode().get();
                String first = "urls/";

                // The URL has the form apiRoot + "urls/" + country + "/" + link. For example,
                // country GB gives apiRoot + "urls/GB/" + the link resource.
                url = instance.getApiRootUrl() + first + countryAbreviation + "/" + url;

                HttpGet httpUriRequest = new HttpGet(url);
                httpUriRequest.addHeader("Authorization",
                        "Basic " + instance.getApiAuthenticationHash());

                HttpResponse httpResponse = httpClient.execute(httpUriRequest);
                // Only the status line and headers are read after this point, so the client's
                // connections are shut down right away.
                httpClient.getConnectionManager().shutdown();
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    goToLink(url);

                } else {
                    // Redirects are not followed automatically, so load the redirect target directly
                    Header header = httpResponse.getFirstHeader("Location");
                    String newurl = getString(R.string.term_condition_static_link);
                    if (header != null) {
                        newurl = header.getValue();
                    }
                    goToLink(newurl);

                }
            }
        } catch (Exception e) {
            // On failure the static terms page is loaded, as in auth/TermsAndConditionsFragment.
            e.printStackTrace();
            if (isAdded()) goToLink(getString(R.string.term_condition_static_link));
        }
    }

    @UiThread
    void goToLink(String url) {
        // Checked again on the UI thread because the fragment can be removed between the
        // background request and this call.
        if (isAdded()) {
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(getResources().getColor(R.color.white));
            WebChromeClient chromeClient = new WebChromeClient() {

                public void onProgressChanged(WebView view, int progress) {
                    // The progress bar is hidden only at exactly 100 percent, so a page that never
                    // finishes loading leaves it showing.
                    if (progress == 100) {
                        progress_terms.setVisibility(View.GONE);
                    }
                }
            };
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // A plain WebViewClient keeps links that are followed inside this WebView rather than
            // passing them to an external browser.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(chromeClient);
        }
    }
}
