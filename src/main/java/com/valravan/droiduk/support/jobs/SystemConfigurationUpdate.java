/*
 * Fetches the system configuration from the API, saves its country list as a JSON string
 * preference and reports the outcome on the default EventBus. All work happens in one onRun call.
 * A success event carries the list. A failure posts a status string that separates a 404
 * ("noItemAvailable") from any other error ("error").
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.SystemConfigurationEvent;
import com.valravan.droiduk.support.models.SystemConfigurationModel;
import com.valravan.droiduk.support.models.containers.List_SystemConfiguration;
import com.valravan.droiduk.support.requests.CustomfitRequest_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class SystemConfigurationUpdate extends ApiJob {

    CustomfitRequest_ customfitRequests;
    /**
     * Set before the request and never reset, so one instance performs the request at most once;
     * any later run of the same object does nothing.
     */
    private boolean runningInProgress = false;

    public SystemConfigurationUpdate(String groupBy) {
        super(groupBy);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        if (!runningInProgress) {
            runningInProgress = true;
            try {
                ValraVanApplication application = ValraVanApplication.getInstance();
                customfitRequests = new CustomfitRequest_(application);
                customfitRequests.setRootUrl(application.getApiRootUrl());
                ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) customfitRequests.getRestTemplate().getInterceptors().get(0);
                ResponseEntity<List_SystemConfiguration> response = customfitRequests.getSystemConfiguration();
                ArrayList<SystemConfigurationModel> list = response.getBody().getCountry();
                // The country list is serialized with Gson so it fits in a single string
                // preference; anything reading it back must parse the JSON into
                // SystemConfigurationModel entries.
                String countryListJSONString = new Gson().toJson(list);
                ValraVanApplication.getInstance().getPreferences().SystemConfigurationJSONString().put(countryListJSONString);
                // Posted only after the preference is written, so a subscriber that reads the
                // preference on "success" sees the new value.
                EventBus.getDefault().post(new SystemConfigurationEvent("success", list));
            } catch (Exception er) {
                // A 404 status is reported as "noItemAvailable" whether it arrives as a client or
                // a server exception; every other exception becomes "error", including a null
                // pointer from a response with no body.
                if ((er instanceof HttpClientErrorException &&
                        ((HttpClientErrorException) er).getStatusCode().value() == 404) || (er instanceof HttpServerErrorException &&
                        ((HttpServerErrorException) er).getStatusCode().value() == 404)) {
                    EventBus.getDefault().post(new SystemConfigurationEvent("noItemAvailable"));
                } else {
                    EventBus.getDefault().post(new SystemConfigurationEvent("error"));
                }
                er.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }
}
