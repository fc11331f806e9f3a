/*
 * Looks up the on-demand promo video URL for the stored country code. It requests an API endpoint
 * with redirects turned off and reads the Location header of the response. A URL that is found is
 * saved in preferences and announced with ListUpdatedEvent("onDemandStartupVideo"). When there is
 * no header, the saved value is left as it was. Exceptions are printed and caught inside
 * retrieveUrl, so they do not stop the base ApiJob run.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListUpdatedEvent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

public class OnDemandPromoVideoURLUpdateJob extends ApiJob {

    public OnDemandPromoVideoURLUpdateJob() {}

    public OnDemandPromoVideoURLUpdateJob(String groupBy) {
        super(groupBy);
    }

    @Override
    public void onRun() throws Throwable {
        retrieveUrl();
        super.onRun();
    }

    void retrieveUrl() {
        HttpClient httpClient = null;
        try {
            httpClient = new CustomHttpClient().getNewHttpClient();
            // The video URL is read from the redirect's Location header
            HttpClientParams.setRedirecting(httpClient.getParams(), false);

            Locale.getDefault().getCountry();

            ValraVanApplication app = ValraVanApplication.getInstance();
            String apiBaseUrl = app.getApiRootUrl();

            // For example, country code "GB" gives the API root followed by
            // "urls/GB/ondemand-promo-video".
            String urlApiRclb = apiBaseUrl + "urls/" + ValraVanApplication.getInstance().getPreferences().countryCode().get() + "/ondemand-promo-video";
            // Uses application-level Basic credentials, not a user's OAuth token.
            final String AUTH_APPLICATION = "Basic " + app.getApiAuthenticationHash();

            HttpGet getOnDemandPromoVideo = new HttpGet(urlApiRclb);
            getOnDemandPromoVideo.addHeader("Authorization", AUTH_APPLICATION);

            HttpResponse writeOnDemandPromoVideo = httpClient.execute(getOnDemandPromoVideo);

            Header locationHeader = writeOnDemandPromoVideo.getFirstHeader("Location");
            // The body is consumed so the connection is freed before the manager is shut down.
            if (writeOnDemandPromoVideo.getEntity() != null) {
                writeOnDemandPromoVideo.getEntity().consumeContent();
            }

            String ondemandPromoVideoURL = null;
            if (locationHeader != null) {
                ondemandPromoVideoURL = locationHeader.getValue();
            }

            if (ondemandPromoVideoURL != null) {
                ValraVanApplication.getInstance().getPreferences().onDemandPromoVideoURL().put(ondemandPromoVideoURL);
                EventBus.getDefault().post(new ListUpdatedEvent("onDemandStartupVideo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                // Shuts down the client built for this single request, on success or failure
                // alike.
                httpClient.getConnectionManager().shutdown();
            }
        }

    }
}
