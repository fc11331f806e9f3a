/*
 * Sends a membership update to the API. On a 200 response it stores the membership number in
 * preferences, then posts a sticky MembershipUpdateEvent. The request setup matches the membership
 * fetch job: the application's API root, the calling activity's access token on the first
 * RestTemplate interceptor, and a 4xx error turned into a status plus a message. Other exceptions
 * escape onRun, and the job queue runs the job again.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.ErrorResponse;
import com.valravan.droiduk.support.models.MembershipUpdateEvent;
import com.valravan.droiduk.support.models.MembershipUpdateModel;
import com.valravan.droiduk.support.requests.CustomfitRequest_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

public class MembershipUpdateJob extends ApiPriorityJob {

    private boolean runningInProgress = false;
    private MembershipUpdateModel object;
    CoreActivity mContext;

    /**
     * The activity is kept to supply its access token at run time. The model is the request body.
     */
    public MembershipUpdateJob(CoreActivity context, MembershipUpdateModel object) {
        super("membershipupdate");
        this.object = object;
        this.mContext = context;
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();

        CustomfitRequest_ requests = new CustomfitRequest_(mContext);
        requests.setRootUrl(mContext.getApiRootUrl());

        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) requests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(this.mContext.getAccessToken());

        HttpStatus httpStatus;

        String message = "";

        ResponseEntity response = null;

        try {
            response = requests.updateMembership(object);
            httpStatus = response.getStatusCode();
        } catch (HttpClientErrorException er) {
            er.printStackTrace();
            httpStatus = er.getStatusCode();
            ErrorResponse error = Util.getGson().fromJson(er.getResponseBodyAsString(), ErrorResponse.class);
            // message stays empty when the body cannot be parsed or carries no message.
            if (error != null && error.getMessage() != null) {
                message = error.getMessage();
            }
        }

        if (response != null && httpStatus.equals(HttpStatus.OK)) {
            // The number is written only after the server accepts the update, so the stored value
            // changes only on success.
            ValraVanApplication.getInstance().getPreferences().membershipNumber().put(object.getMembershipNumber());
            EventBus.getDefault().postSticky(new MembershipUpdateEvent(true, message));
            Log.d("membership update", "Success");
        } else if (httpStatus.equals(HttpStatus.NOT_ACCEPTABLE)){
            EventBus.getDefault().postSticky(new MembershipUpdateEvent(false, message));
            Log.d("membership update", "Error");
        } else {
            EventBus.getDefault().postSticky(new MembershipUpdateEvent(false, message));
            Log.d("membership update", "Error");
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning true makes the job queue retry after any exception that escaped onRun.
        runningInProgress = false;
        return true;
    }
}
