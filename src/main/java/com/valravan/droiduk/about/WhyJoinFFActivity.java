/*
 * Shows the why-join screen with a back button and links to browse clubs, browse classes or join.
 * Join asks the API, off the UI thread, for a country-specific join URL and opens the result in
 * CommanWebivewActivity_. When no URL can be used, or the request fails, it reports an error or
 * offline state. init must run before joining because it creates the preferences object that
 * supplies the country code.
 */
package com.valravan.droiduk.about;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.classtypes.ClassSelectActivity_;
import com.valravan.droiduk.clubs.ClubSelectActivity_;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.CommanWebivewActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

@EActivity(R.layout.activity_why_join_ff)
public class WhyJoinFFActivity extends BaseActionBarActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolBar;

    @AfterViews
    public void init() {
        setUp(toolBar);
        menu_back_button.setVisibility(View.VISIBLE);
        setTitle(getResources().getString(R.string.CF_WHY_JOIN_FITNESS_FIRST));
        // Creates the preferences that notAMemberjoinNow reads for the country segment of the URL.
        preferences = new ValraVanPreferences_(ValraVanApplication.getInstance());
    }

    @Click(R.id.menu_back_button)
    public void onBackClicked(){
        onBackPressed();
    }

    @Click(R.id.textViewClubBrowse)
    public void onTextViewClubBrowseClicked() {
        Intent i = ClubSelectActivity_.intent(this).get();
        startActivity(i);
        useSlideInTransition();
    }

    @Click(R.id.textViewClassBrowse)
    public void ontextViewClassBrowseClicked() {
        Intent i = ClassSelectActivity_.intent(this).get();
        startActivity(i);
        useSlideInTransition();
    }

    @Click(R.id.btnJoinNow)
    void joinNow() {
        // Delegates to the background method so the HTTP request stays off the UI thread.
        notAMemberjoinNow();
    }

    @Background
    void notAMemberjoinNow() {
        try {
            showLoading(true);

            // Redirects are not followed so that the Location header can be read
            HttpClient httpClient = new CustomHttpClient().getNewHttpClient();
            HttpClientParams.setRedirecting(httpClient.getParams(), false);

            // Attempt to hit our API
            ValraVanApplication app = ValraVanApplication.getInstance();
            // Follows the same urls/<country>/<link> pattern as the About screen, with join_link
            // as the last segment.
            String finalUrl = app.getApiRootUrl() + "urls/" + this.preferences.countryCode().get() + "/" + getResources().getString(R.string.join_link);

            HttpGet request = new HttpGet(finalUrl);
            request.addHeader("Authorization", "Basic " + app.getApiAuthenticationHash());

            HttpResponse response;
            try {
                response = httpClient.execute(request);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            // A 200 opens the request URL itself. Any other status opens the Location header
            // value; without that header a connection error is reported.
            if (response.getStatusLine().getStatusCode() == 200) {
                showLoading(false);
                if(finalUrl.isEmpty()) {
                    reportError("Connection error");
                } else {
                    Intent intent = CommanWebivewActivity_.intent(this).webUrl(finalUrl).get();
                    startActivity(intent);
                    useSlideInTransition();
                }
            } else {
                Header resolvedLocation = response.getFirstHeader("Location");
                showLoading(false);
                String location = resolvedLocation != null ? resolvedLocation.getValue() : null;
                // For example, a 302 with Location set to a page URL opens that page, while a 302
                // with no header or an empty value reports Connection error.
                if(location == null || location.isEmpty()) {
                    reportError("Connection error");
                } else {
                    Intent intent = CommanWebivewActivity_.intent(this).webUrl(location).get();
                    startActivity(intent);
                    useSlideInTransition();
                }
            }
        } catch (Exception e) {
            // Covers request failures and any exception raised while reading the response or
            // starting the activity; loading is hidden before offline is reported.
            showLoading(false);
            reportOffline();
            e.printStackTrace();
        }
    }
}
