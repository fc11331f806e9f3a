/*
 * Downloads the class types for the user's country and mirrors them into the local ClassType table
 * through ORMLite. Each returned type is created or updated inside one batch and its tag is
 * collected. Rows whose tag was not returned are then deleted, and a ListUpdatedEvent("classtype")
 * is posted. A non-200 response posts a ListCancelledEvent, and an exception posts an ApiFailEvent
 * with its message. onRun performs this update before ApiJob's own onRun.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ApiFailEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.containers.List_Classtype;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ClasstypeUpdate extends ApiJob {

    List<String> existingCategories = new ArrayList<String>();
    /**
     * Tags returned by the server in the current run; it is rebuilt on each 200 response and
     * serves as the keep-list for the delete below.
     */
    List<String> existingClasses;

    Dao<ClassType, Integer> classDao;
    ValraVanPreferences_ preferences;

    public ClasstypeUpdate() {
        super();
    }

    public ClasstypeUpdate(String groupBy) {
        super(groupBy);
    }

    public ClasstypeUpdate(Params params) {
        super(params);
    }

    public ClasstypeUpdate(boolean isTimeTable) {
        super(100);
    }

    @Override
    public void onRun() throws Throwable {
        // The class-type sync finishes first; the base onRun runs only after updateClassTypes has
        // returned.
        updateClassTypes();
        super.onRun();
    }

    public void updateClassTypes() {
        final ValraVanApplication mContext = ValraVanApplication.getInstance();
        final ValraVanPreferences_ preferences = new ValraVanPreferences_(mContext);

        final ValraVanApiRequests categoryClient = new ValraVanApiRequests_(mContext);
        final ValraVanApiRequests typeClient = new ValraVanApiRequests_(mContext);

        try {
            // Every getHelper call must be paired with releaseHelper. When the DAO cannot be
            // created, the helper is released here and the method returns before any request is
            // sent.
            classDao = OpenHelperManager.getHelper(mContext, DatabaseHelper.class).getDao(ClassType.class);
        } catch (SQLException e) {
            Log.e("ClasstypeUpdate_", "Could not create DAO " + "classDao", e);
            OpenHelperManager.releaseHelper();
            return;
        }

        locale = preferences.countryCode().get().toUpperCase();
        categoryClient.setRootUrl(root_url);
        typeClient.setRootUrl(root_url);

        ValraVanApiAuthenticator typeAuth = ((ValraVanApiAuthenticator) typeClient.getRestTemplate().getInterceptors().get(0));
        // Language-header mode is switched on only for the authenticator of typeClient, the client
        // that makes the request below.
        typeAuth.setIsLaguageHeaderBasedOnLocation(true);

        try {
            // If the preference is empty, the device locale's country is used instead; for
            // example, a device set to en_GB sends "GB".
            String country = preferences.countryCode().get();
            if (country == null || country.isEmpty())
                country = mContext.getResources().getConfiguration().locale.getCountry().toUpperCase();
            final ResponseEntity<List_Classtype> list = typeClient.getClassTypeList(country);
            if (list.getStatusCode().equals(HttpStatus.OK)) {

                CacheRecorder.record(typeAuth.getCurrentRequest(), list.getHeaders());

                existingCategories = new ArrayList<String>();
                existingClasses = new ArrayList<String>();

                if (list.getBody() != null) {
                    // callBatchTasks runs all createOrUpdate calls as one batch rather than one
                    // database call at a time; the tags are collected in the same loop.
                    classDao.callBatchTasks(new Callable<Object>() {
                        public Object call() throws Exception {
                            for (ClassType c : list.getBody()) {
                                existingClasses.add(c.getTag());
                                classDao.createOrUpdate(c);
                            }
                            return null;
                        }
                    });
                }

                // If the body is missing or empty, nothing is deleted and no event is posted.
                // Otherwise, with stored tags A, B and C and a response of A and B, only row C is
                // removed.
                if (existingClasses.size() > 0) {
                    DeleteBuilder<ClassType, Integer> deleter = classDao.deleteBuilder();
                    deleter.where().notIn("tag", existingClasses);
                    deleter.delete();
                    EventBus.getDefault().post(new ListUpdatedEvent("classtype"));
                }
            } else {
                // The cancel event is posted without a list name here.
                EventBus.getDefault().post(new ListCancelledEvent());
            }
        } catch (Exception e) {
            // HTTP and database errors are caught and not rethrown, so the failure reaches
            // subscribers as an ApiFailEvent rather than reaching the job queue.
            e.printStackTrace();
            EventBus.getDefault().post(new ApiFailEvent(e.getLocalizedMessage()));
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

}
