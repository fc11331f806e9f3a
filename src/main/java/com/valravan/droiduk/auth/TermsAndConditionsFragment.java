/*
 * Shows the terms-and-conditions page in a WebView inside an activity with a close button. Once
 * the views are bound, setup styles the toolbar title and starts retrieveUrl on a background
 * thread. retrieveUrl asks the API for the page address with redirects turned off, picks which URL
 * to show, and hands it to goToLink. goToLink runs on the main thread, loads the page and hides
 * the progress bar when loading completes. Any failure in the request still loads a static link
 * resource, so the screen always gets a page.
 */
package com.valravan.droiduk.auth;

import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

@EActivity(R.layout.terms_conditions)
public class TermsAndConditionsFragment extends BaseActionBarActivity {

	@Pref
	ValraVanPreferences_ preferences;

	@ViewById(R.id.terms_view)
	WebView webView;
	@ViewById(R.id.progress_terms)
	ProgressBar progress_terms;
	@ViewById(R.id.toolbar)
	Toolbar mToolbar;

	@AfterViews
	void setup() {
		// This runs after view binding, so mToolbar and the other view fields are already set when
		// they are used here.
		setUp(mToolbar);

		findViewById(R.id.menu_close_button).setVisibility(View.VISIBLE);

		TextView menu_title = (TextView) findViewById(R.id.menu_title);
		menu_title.setFont(R.string.font_regular);
		menu_title.setTextSize(16);
		menu_title.setTextColor(getResources().getColor(R.color.dark_grey_login));
		menu_title.setSingleLine();

		setTitle(R.string.CF_TERMS_CONDITION_STRING_2);

		// The link resource is passed in as CountryCode and becomes the last path segment of the
		// request URL.
		retrieveUrl(getResources().getString(R.string.terms_app_link));
	}

	@Background(id = "cancel_on_destroy")
	void retrieveUrl(String CountryCode) {

		HttpClient client = null;
		try {
			client = new CustomHttpClient().getNewHttpClient();
			// Redirects are turned off so that a redirect comes back as a non-200 response whose
			// Location header can be read, rather than being followed.
			HttpClientParams.setRedirecting(client.getParams(), false);

			ValraVanApplication app = ValraVanApplication.getInstance();
			String language = Locale.getDefault().getCountry();
			String localCode = preferences.countryCode().get();

			// For example, with stored country code "gb" and argument "terms", the request goes to
			// the API root followed by "urls/gb/terms".
			String url = app.getApiRootUrl() + "urls/" + localCode + "/" + CountryCode;
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader("Authorization", "Basic " + app.getApiAuthenticationHash());

			HttpResponse response = client.execute(httpget);

			// On 200 the API URL itself is loaded; any other status, such as a 302, goes to the
			// Location header or to the static link.
			if (response.getStatusLine().getStatusCode() == 200) {
				goToLink(url);
			} else {
				// Fall back to the static link when the redirect carries no Location
				String link = getString(R.string.term_condition_static_link);
				Header linkVal = response.getFirstHeader("Location");
				if (linkVal != null) {
					link = linkVal.getValue();
				}
				goToLink(link);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in building or running the request still shows a page by loading the
			// static link.
			goToLink(getString(R.string.term_condition_static_link));
		} finally {
			if (client != null) {
				// Shutting down in finally releases this one-off client's connections on every
				// path, including after an exception.
				client.getConnectionManager().shutdown();
			}
		}
	}

	@UiThread
	void goToLink(String url) {
		webView.loadUrl(url);
		Log.d("URL", url + ">>>>>");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(getResources().getColor(R.color.white));
		WebChromeClient mWebChromeClient = new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// The loader is hidden only when progress reaches exactly 100, so a page that
				// never finishes keeps it visible.
				if (progress == 100) {
					progress_terms.setVisibility(View.GONE);// Hide loader
				}
			}
		};
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(mWebChromeClient);
	}

	@Click(R.id.menu_close_button)
	void exit() {
		finish();
	}
}
