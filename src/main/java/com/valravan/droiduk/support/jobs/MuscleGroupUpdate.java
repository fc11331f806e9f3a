/*
 * Refreshes the local muscle-group table from the API. It optionally clears the cached response,
 * fetches the list, upserts every returned group in one batch, and deletes local rows whose tag
 * the server no longer returned. A MuscleGroupUpdateEvent reports success or failure on the
 * EventBus. The ORMLite helper obtained for the DAO is released on both the early-exit path and
 * the normal path. The base ApiJob onRun runs only on the normal path.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.MuscleGroupUpdateEvent;
import com.valravan.droiduk.support.models.MuscleGroup;
import com.valravan.droiduk.support.models.containers.List_MuscleGroups;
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

public class MuscleGroupUpdate extends ApiJob {
    Dao<MuscleGroup, Integer> dao;
    /**
     * Tags collected from the server response. They form the keep-list for the delete step.
     */
    List<String> existingObj = new ArrayList<String>();
    /**
     * When true, onRun removes the recorded cache entry for the muscle-groups URL before
     * requesting.
     */
    boolean deleteCache;

    public MuscleGroupUpdate() {
    }

    public MuscleGroupUpdate(Params params) {
        super(params);
    }

    public MuscleGroupUpdate(String groupBy) {
        super(groupBy);
    }

    /**
     * refresh sets deleteCache, which forces a fresh response.
     */
    public MuscleGroupUpdate(String groupBy, boolean refresh) {
        super(groupBy);
        this.deleteCache = refresh;
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();

        ValraVanApiRequests client = new ValraVanApiRequests_(mContext);
        client.setRootUrl(root_url);
        auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);

        // Drop the cached response before making network req
        if(deleteCache)
            CacheRecorder.delete(root_url + "musclegroups");

        try {
            // If the DAO cannot be created, the helper is released and the job ends without
            // posting an event or calling the base onRun.
            dao = OpenHelperManager.getHelper(mContext, DatabaseHelper.class).getDao(MuscleGroup.class);
        } catch (SQLException e) {
            Log.e("SystemCodeUpdate_", "Could not create DAO muscle group", e);
            OpenHelperManager.releaseHelper();
            return;
        }

        try {
            final ResponseEntity<List_MuscleGroups> list = client.getMuscleGroups();

            if (list.getStatusCode().equals(HttpStatus.OK)) {
                // Only a 200 response touches the table. Any other status falls through to the
                // success event with the table unchanged.
                CacheRecorder.record(auth.getCurrentRequest(), list.getHeaders());

                if (list.getBody() != null) {
                    // callBatchTasks runs all the upserts as one batch instead of separate writes.
                    dao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {

                            for(MuscleGroup obj: list.getBody()) {
                                existingObj.add(obj.getTag());
                                dao.createOrUpdate((obj));
                            }

                            return null;
                        }
                    });
                }

                // Remove muscle groups no longer returned by the server
                if(existingObj.size() > 0) {
                    DeleteBuilder<MuscleGroup, Integer> deleter = dao.deleteBuilder();
                    // For example, if the server returned only "chest" and "back", every row with
                    // another tag is deleted.
                    deleter.where().notIn("tag", existingObj);
                    deleter.delete();
                }

            }
            EventBus.getDefault().post(new MuscleGroupUpdateEvent(true));
        } catch (Exception e) {
            // Any exception during the fetch or the writes posts a failure event. The helper is
            // still released below.
            EventBus.getDefault().post(new MuscleGroupUpdateEvent(false));
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
        super.onRun();
    }

}
