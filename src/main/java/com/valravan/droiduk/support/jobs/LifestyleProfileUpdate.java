/*
 * Sends one lifestyle profile to the v3 API and reports the result through a sticky EventBus
 * event, so a subscriber that registers later still receives it. The profile and the activity come
 * from the constructor or the setter, and the activity also supplies the access token and the
 * error handler's context. updateProfile builds the client, sets the root URL, attaches the error
 * handler, puts the token on the authenticator and then calls the API on the calling thread. The
 * runningInProgress flag is only ever set, never reset, so each instance sends at most one
 * request.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.LifeStyleProfileUpdatedEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.models.LifestyleProfile;
import com.valravan.droiduk.support.models.UserCompleteProfile;
import com.valravan.droiduk.support.requests.CustomfitRequest_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class LifestyleProfileUpdate {

    private LifestyleProfile lifestyleProfile;
    private CoreActivity context;
    CustomResponseHandler errorHandler;
    private boolean runningInProgress = false;

    public LifestyleProfileUpdate(CoreActivity c, LifestyleProfile lp) {
        lifestyleProfile = lp;
        context = c;
    }

    public void updateProfile() {
        if (runningInProgress)
            return;
        runningInProgress = true;
        CustomfitRequest_ client = new CustomfitRequest_(context);
        client.setRootUrl(ValraVanApplication.getInstance().getv3ApiRootUrl());
        errorHandler = new CustomResponseHandler();
        errorHandler.setActivityContext(context);
        client.setRestErrorHandler(errorHandler);
        // The cast expects the first interceptor to be the ValraVanApiAuthenticator, and the token
        // has to be set on it before the request is made.
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setOauthToken(context.getAccessToken());
        try {
            ResponseEntity<UserCompleteProfile> request = client.updateUserLifestyleProfile(lifestyleProfile);
            // This runs before the status check, so every response that comes back is recorded
            // with its headers, failures included.
            CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders()); //caching code

            // A 200 with a null body, or any status other than 200 and 204, matches neither branch
            // and posts no event.
            if (request.getStatusCode().equals(HttpStatus.OK) && request.getBody() != null) {
                UserCompleteProfile obj = request.getBody();
                EventBus.getDefault().postSticky(new LifeStyleProfileUpdatedEvent(true, obj));
            } else if (request.getStatusCode().equals(HttpStatus.NO_CONTENT)){
                Log.d("FF","***********NoContent: ");
                EventBus.getDefault().postSticky(new LifeStyleProfileUpdatedEvent(false, null));
            }
        } catch(Exception e){
            Log.d("FF","***********Error: " + e.toString());
            // An exception from the client posts the same failure event as a 204.
            EventBus.getDefault().postSticky(new LifeStyleProfileUpdatedEvent(false, null));
        }
    }

    public void setLifestyleProfile(LifestyleProfile lifestyleProfile) {
        this.lifestyleProfile = lifestyleProfile;
    }
}
