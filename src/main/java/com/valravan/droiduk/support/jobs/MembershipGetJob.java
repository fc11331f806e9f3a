/*
 * Fetches a membership record for a membership number, last name and country tag from the API, and
 * reports the result as a sticky MembershipGetModel on the EventBus. onRun builds a request client
 * on the application's API root and puts the calling activity's access token on the first
 * interceptor. A 4xx error becomes a status plus an optional server message. Because the event is
 * sticky, a subscriber that registers after the job ends still gets the last result.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.MembershipGetModel;
import com.valravan.droiduk.support.models.ErrorResponse;
import com.valravan.droiduk.support.models.MembershipUpdateModel;
import com.valravan.droiduk.support.requests.CustomfitRequest_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

public class MembershipGetJob extends ApiPriorityJob {

    private boolean runningInProgress = false;
    private MembershipUpdateModel object;
    CoreActivity mContext;
    String membershipnumber;
    String lastname;
    String countrytag;

    /**
     * The activity is used only to read its access token when the job runs.
     */
    public MembershipGetJob(CoreActivity context, String membershipnumber, String lastname, String countrytag) {
        super("membershipupdate");
        this.mContext = context;
        this.membershipnumber = membershipnumber;
        this.lastname = lastname;
        this.countrytag = countrytag;
    }

    @Override
    public void onRun() throws Throwable {
        // This local shadows the mContext field. The field, read as this.mContext, still supplies
        // the token below.
        ValraVanApplication mContext = ValraVanApplication.getInstance();

        CustomfitRequest_ requests = new CustomfitRequest_(mContext);
        requests.setRootUrl(mContext.getApiRootUrl());

        // The cast relies on the first interceptor of the generated client's RestTemplate being
        // the ValraVanApiAuthenticator.
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) requests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(this.mContext.getAccessToken());

        HttpStatus httpStatus;

        String message = "";

        ResponseEntity<MembershipGetModel> response = null;

        try {
            response = requests.getMembership(membershipnumber, lastname, countrytag);
            httpStatus = response.getStatusCode();
        } catch (HttpClientErrorException er) {
            er.printStackTrace();
            // A 4xx response lands here. Its status is kept and the body is parsed as an
            // ErrorResponse so its message can be passed on.
            httpStatus = er.getStatusCode();
            ErrorResponse errorResponse = Util.getGson().fromJson(er.getResponseBodyAsString(), ErrorResponse.class);
            if (errorResponse != null) {
                message = errorResponse.getMessage();
            }
        }



        // Success needs both a response and status 200. The server body itself is flagged as
        // successful and posted.
        if (response != null && httpStatus.equals(HttpStatus.OK)) {
            MembershipGetModel obj = response.getBody();
            obj.setSuccess(true);
            EventBus.getDefault().postSticky(obj);
            Log.d("membership get", "Success");

        } else if (httpStatus.equals(HttpStatus.NOT_ACCEPTABLE)){
            // A 406 and every other status post the same failure event. It carries the server
            // message, or an empty string if none was parsed.
            EventBus.getDefault().postSticky(new MembershipGetModel(false, message));
            Log.d("membership get", "Error");
        } else {
            EventBus.getDefault().postSticky(new MembershipGetModel(false, message));
            Log.d("membership get", "Error");
        }

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Exceptions other than client errors, such as server errors or I/O failures, escape
        // onRun, and the job queue runs the job again.
        runningInProgress = false;
        return true;
    }
}
