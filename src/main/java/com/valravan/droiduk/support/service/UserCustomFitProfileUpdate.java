/*
 * Refreshes the signed-in user's account details and custom-fit profile from the API in two
 * independent steps. The first step stores name, email, country and membership data in
 * preferences, then posts UserUpdateEvent, or LogoutEvent for 401 and 404. The second step saves
 * the returned CustomFitProfile to the local ORMLite database and posts a ListUpdatedEvent
 * carrying the generateWorkout flag. Both requests run synchronously inside update(), and a
 * failure in the first step does not stop the second.
 */
package com.valravan.droiduk.support.service;

import android.util.Log;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.StartupActivity;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.LogoutEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.User;
import com.valravan.droiduk.support.models.UserMembershipProfile;
import com.valravan.droiduk.support.models.UserUpdateEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.CustomfitRequest_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class UserCustomFitProfileUpdate {
    CoreActivity context;
    CustomResponseHandler errorHandler;
    /**
     * Passed unchanged into every ListUpdatedEvent so the receiver can decide whether to generate
     * a workout next.
     */
    boolean generateWorkout;

    public UserCustomFitProfileUpdate(CoreActivity context, boolean generateWorkout) {
        this.generateWorkout = generateWorkout;
        this.context = context;
    }

    public void update() {
        ValraVanApplication mContext = ValraVanApplication.getInstance();
        ValraVanPreferences_ preferences = new ValraVanPreferences_(mContext);
        ValraVanApiRequests_ userClient = new ValraVanApiRequests_(mContext);
        CustomfitRequest_ customfitClient = new CustomfitRequest_(mContext);

        // Only the custom-fit client gets this handler bound to the activity; the user client
        // keeps its own.
        errorHandler = new CustomResponseHandler();
        errorHandler.setActivityContext(context);
        customfitClient.setRestErrorHandler(errorHandler);

        //set up clients
        userClient.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());
        // The first interceptor is taken as the authenticator for each client, and each gets the
        // current access token before any call is made.
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) userClient.getRestTemplate()
                .getInterceptors().get(0);
        userAuth.setOauthToken(mContext.getAccessToken());
        // Uses getApiRootUrl, not the v3 root used for workout generation.
        customfitClient.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());
        ValraVanApiAuthenticator customfitAuth = (ValraVanApiAuthenticator) customfitClient.getRestTemplate()
                .getInterceptors().get(0);
        customfitAuth.setOauthToken(mContext.getAccessToken());


        /*get user profile for user name*/
        try {

            // An exception here is only printed, so the custom-fit step below still runs.
            ResponseEntity<User> userResponse = userClient.getUser();
            Log.d("useupdtate", "" + userResponse.getStatusCode());
            //update preferences
            if (userResponse.getStatusCode().equals(HttpStatus.OK) && userResponse.getBody() != null) {
                CacheRecorder.record(userAuth.getCurrentRequest(), userResponse.getHeaders());

                User user = userResponse.getBody();
                // The full name is first and last joined by one space, for example "Ann" and "Lee"
                // gives "Ann Lee".
                preferences.memberName().put(user.getFirstName() + " " + user.getLastName());
                preferences.memberFirstName().put(user.getFirstName());
                preferences.memberLastName().put(user.getLastName());
                preferences.memberEmail().put(user.getEmailAddress());
                // The country is updated through StartupActivity.updateCountry, with false as its
                // last argument.
                StartupActivity.updateCountry(preferences, user.getCountryCode(), false);

                // Club, membership number, join date and user id are written only when a
                // membership profile exists; otherwise the values stored earlier stay.
                if (user.getMembershipProfile() != null) {
                    UserMembershipProfile profile = user.getMembershipProfile();
                    preferences.homeClub().put(profile.getClubTag());
                    preferences.membershipNumber().put(profile.getMembershipNumber());
                    preferences.joinDate().put(profile.getJoinDate());
                    preferences.userId().put(user.getUserId());
                }
                //post user update event
                EventBus.getDefault().post(new UserUpdateEvent());
            }

            /**
             * If the user call is unauthorized or the user is not found,
             * log out and show the login page.
             */
            if (userResponse.getStatusCode().equals(HttpStatus.UNAUTHORIZED)
                    || userResponse.getStatusCode().equals(HttpStatus.NOT_FOUND))
                EventBus.getDefault().post(new LogoutEvent());

        } catch (Exception e) {
            // No event is posted for a failed user fetch, so listeners hear nothing about it.
            e.printStackTrace();
        }


        /*customfit profile*/

        try {

            // Runs whatever the user step returned, even after a LogoutEvent was posted.
            ResponseEntity<CustomFitProfile> customfit = customfitClient.getCustomFitProfile();
            Log.d("customfit profile", "" + customfit.getStatusCode());
            //store the profile in the local database
            if (customfit.getStatusCode().equals(HttpStatus.OK) && customfit.getBody() != null) {
                CacheRecorder.record(customfitAuth.getCurrentRequest(), customfit.getHeaders());

                CustomFitProfile profile = customfit.getBody();
                if (profile != null) {
                    // The helper is obtained for each update and released in finally, which keeps
                    // OpenHelperManager's count balanced even when getting the DAO fails.
                    DatabaseHelper helper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
                    try {
                        Dao<CustomFitProfile, Integer> daoCustomfit = helper.getDao(CustomFitProfile.class);
                        // createOrUpdate inserts a new row or updates the row with the same id.
                        daoCustomfit.createOrUpdate(profile);

                    } catch (SQLException e) {
                        // A database error is only logged; the event below is still posted as if
                        // the profile was handled.
                        Log.e("ClubUpdate_", "Could not create DAO codeDao", e);
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }

                    // Success or failure is decided by whether skippedCustomFit is null, not by
                    // whether the database write worked.
                    if (profile.getSkippedCustomFit() == null)
                        EventBus.getDefault().post(new ListUpdatedEvent("CustomfitProfileFail", generateWorkout));
                    else
                        EventBus.getDefault().post(new ListUpdatedEvent("CustomfitProfileSuccess", generateWorkout));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in this step, including from the request, posts "failed". A non-OK
            // status without an exception posts no event.
            EventBus.getDefault().post(new ListUpdatedEvent("failed", generateWorkout));

        }
    }
}
