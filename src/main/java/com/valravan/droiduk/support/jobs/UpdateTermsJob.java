/*
 * Records that the user accepted the terms, stamped with the current time, and stores the profile
 * the server returns in the local ORMLite database. The job calls super.onRun first, then sends
 * the agreement through a client set up with the application's API root URL and access token. A
 * 200 or 201 with a body is written with createOrUpdate. Every exception inside the request and
 * save is caught and printed, so those failures end the run normally.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.TermsAgreement;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.Params;

import java.sql.SQLException;

import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class UpdateTermsJob extends ApiPersistentJob {

    public UpdateTermsJob(Params params) {
        super(params);
    }

    public UpdateTermsJob(String groupId) {
        super(groupId);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        ValraVanApplication application = ValraVanApplication.getInstance();
        ValraVanApiRequests_ client = new ValraVanApiRequests_(application);
        // Unlike the other jobs in this package, the root URL comes from the application here
        // rather than from the inherited root_url field.
        client.setRootUrl(application.getApiRootUrl());
        // The cast sits outside the try block, so a non-matching first interceptor throws out of
        // onRun instead of being printed.
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setOauthToken(application.getAccessToken());
        try {
            ResponseEntity<CustomFitProfile> response = client.updateTermsAgreement(new TermsAgreement(ValraVanHelpers.parseDateToString(DateTime.now())));
            if (response.getStatusCode().equals(HttpStatus.CREATED) || response.getStatusCode().equals(HttpStatus.OK)) {
                CustomFitProfile profile = response.getBody();
                if (profile != null) {
                    // Each getHelper is paired with releaseHelper in the finally block, so the
                    // helper's use count is returned even when getDao or the write fails.
                    DatabaseHelper helper = OpenHelperManager.getHelper(application, DatabaseHelper.class);
                    try {
                        Dao<CustomFitProfile, Integer> dao = helper.getDao(CustomFitProfile.class);
                        dao.createOrUpdate(profile);
                    } catch (SQLException e) {
                        Log.e("ClubUpdate_", "Could not create DAO codeDao", e);
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
