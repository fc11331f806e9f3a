/*
 * Refreshes the signed-in user's account data from two endpoints and reports the outcome through
 * EventBus events. Both clients get root_url and the current access token. The user request runs
 * first: its fields are copied into ValraVanPreferences_, which also decide whether lifestyle
 * tracking counts as skipped, and it sets analytics dimensions. The custom-fit request runs second
 * in its own try block, fills a missing userId from the preferences the first step may just have
 * written, saves the profile through ORMLite and posts a ListUpdatedEvent. A failure in the first
 * step posts LogoutEvent but does not stop the second.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.StartupActivity;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.LogoutEvent;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.LatestMeasurement;
import com.valravan.droiduk.support.models.User;
import com.valravan.droiduk.support.models.UserMembershipProfile;
import com.valravan.droiduk.support.models.UserUpdateEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.CustomfitRequest_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.localytics.android.Localytics;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.Calendar;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class UserUpdate extends ApiJob {

    public UserUpdate() {
        super("userQueue");
    }

    public UserUpdate(String group) {
        super(group);
    }

    public UserUpdate(Params params) {
        super(params);
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();
        ValraVanPreferences_ preferences = new ValraVanPreferences_(mContext);
        ValraVanApiRequests_ userClient  = new ValraVanApiRequests_(mContext);
        CustomfitRequest_ customfitClient  = new CustomfitRequest_(mContext);
        userClient.setRootUrl(root_url);
        // Both casts expect a ValraVanApiAuthenticator at interceptor index 0 and run before any
        // try block, so a mismatch ends onRun without posting an event.
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) userClient.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(mContext.getAccessToken());

        customfitClient.setRootUrl(root_url);
        ValraVanApiAuthenticator customfitAuth = (ValraVanApiAuthenticator) customfitClient.getRestTemplate().getInterceptors().get(0);
        customfitAuth.setOauthToken(mContext.getAccessToken());

        //update user stuff

        try {
            ResponseEntity<User> response = userClient.getUser();
            Log.d("useupdtate", "" + response.getStatusCode());
            if(response.getStatusCode().equals(HttpStatus.OK) && response.getBody() != null) {
                // Headers are recorded only for a 200 that has a body.
                CacheRecorder.record(userAuth.getCurrentRequest(), response.getHeaders());
                User user = response.getBody();
                preferences.memberName().put(user.getFirstName() + " " + user.getLastName());
                preferences.memberFirstName().put(user.getFirstName());
                preferences.memberLastName().put(user.getLastName());
                preferences.memberEmail().put(user.getEmailAddress());
                LatestMeasurement latestMeasurement = user.getLatestMeasurement();
                preferences.profileImageUrl().put(user.getProfileImageUrl());
                StartupActivity.updateCountry(preferences, user.getCountryCode(), false);
                // Without a latest measurement, weight and height keep their earlier stored
                // values, and the lifestyle check below then reads the old weight.
                if (user.getLatestMeasurement() != null) {
                    preferences.weight().put(latestMeasurement.getTotalWeightKg());
                    preferences.height().put(latestMeasurement.getHeightCm());
                }
                preferences.dob().put(user.getBirthDate());
                preferences.gender().put(user.getGender());

                Log.d("USerUpdate", user.getEmailAddress() + "---" + user.getFirstName() + " " + user.getLastName());

                if (user.getBirthDate() != null) {
                    // The birth date must match this pattern exactly; a mismatch makes
                    // parseLocalDate throw, and the catch below turns that into a LogoutEvent.
                    DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
                    LocalDate birthdate = dtf.parseLocalDate(user.getBirthDate());

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(birthdate.toDate());

                    int year = calendar.get(Calendar.YEAR);

                    // Tracking counts as not skipped only when the birth year is above 1, the
                    // stored weight is positive and Util.isValidGenderInPrefs accepts the stored
                    // gender; for example, a 1990 birth date with a stored weight of 0.0 still
                    // marks it skipped.
                    if (year > 1 && preferences.weight().get() > 0.0f && Util.isValidGenderInPrefs(mContext, preferences)) {
                        preferences.lifestyleTrackingSkipped().put(false);
                    } else {
                        preferences.lifestyleTrackingSkipped().put(true);
                    }
                } else {
                    // A missing birth date always marks lifestyle tracking as skipped.
                    preferences.lifestyleTrackingSkipped().put(true);
                }

                if (user.getMembershipProfile() != null) {
                    UserMembershipProfile profile = user.getMembershipProfile();
                    // userId is stored only when a membership profile is present; the custom-fit
                    // step below reads it back.
                    preferences.homeClub().put(profile.getClubTag());
                    preferences.membershipNumber().put(profile.getMembershipNumber());
                    preferences.joinDate().put(profile.getJoinDate());
                    preferences.userId().put(user.getUserId());
                }

                if (user.getMembershipProfile() != null) {
                    String memberShipNumber = user.getMembershipProfile().getMembershipNumber();
                    // Dimension 9 gets true or false depending on whether a membership number is
                    // set. Dimension 10 and the hasSetMembershipDimension flag are set only for a
                    // non-empty club tag, so an empty tag leaves the earlier values in place.
                    if (memberShipNumber != null && !memberShipNumber.isEmpty()){
                            Localytics.setCustomDimension(9, "true");

                    }else {
                        Localytics.setCustomDimension(9, "false");
                    }

                    String homeClubTag = user.getMembershipProfile().getClubTag();
                    if (homeClubTag != null && !homeClubTag.isEmpty()){
                        Localytics.setCustomDimension(10, homeClubTag);
                        preferences.hasSetMembershipDimension().put(true);
                    }
                }

                EventBus.getDefault().post(new UserUpdateEvent());
            }
            // This check runs even after the success branch above; an unauthorised or not-found
            // status posts LogoutEvent.
            if(response.getStatusCode().equals(HttpStatus.UNAUTHORIZED) || response.getStatusCode().equals(HttpStatus.NOT_FOUND)) {
                EventBus.getDefault().post(new LogoutEvent());
            }
        }
        catch(Exception e) {
            // Any exception in the user step, such as a network error or an unparseable birth
            // date, posts LogoutEvent, and the custom-fit step below still runs.
            e.printStackTrace();
            EventBus.getDefault().post(new LogoutEvent());
        }

        try{
            ResponseEntity<CustomFitProfile> customfit = customfitClient.getCustomFitProfile();
            Log.d("customfit profile", "" + customfit.getStatusCode());
            if(customfit.getStatusCode().equals(HttpStatus.OK) && customfit.getBody() != null) {
                CacheRecorder.record(customfitAuth.getCurrentRequest(), customfit.getHeaders());
                CustomFitProfile profile = customfit.getBody();
                // A missing userId is filled from preferences, which hold the value from this
                // run's user step or an earlier run, so the stored profile stays linked to the
                // user.
                if (profile.getUserId() == null) {
                    profile.setUserId(preferences.userId().get());
                }

                if (profile != null) {
                    // getHelper is paired with releaseHelper in finally; a save failure is only
                    // logged, and the event below is still posted.
                    DatabaseHelper helper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
                    try {
                        Dao<CustomFitProfile, Integer> dao = helper.getDao(CustomFitProfile.class);
                        dao.createOrUpdate(profile);
                    } catch (SQLException e) {
                        Log.e("ClubUpdate_", "Could not create DAO codeDao", e);
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }

                    // A profile with no skippedCustomFit value posts CustomfitFail and any value
                    // posts CustomfitSuccess. A non-200 status or an empty body posts nothing, and
                    // an exception posts CustomfitError.
                    if (profile.getSkippedCustomFit() == null) {
                        EventBus.getDefault().post(new ListUpdatedEvent("CustomfitFail"));
                    } else {
                        EventBus.getDefault().post(new ListUpdatedEvent("CustomfitSuccess"));
                    }

                }else {
                    EventBus.getDefault().post(new ListUpdatedEvent("CustomfitError"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ListUpdatedEvent("CustomfitError"));
        }

        super.onRun();
    }
}
