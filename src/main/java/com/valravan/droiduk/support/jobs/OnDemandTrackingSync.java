/*
 * Uploads every locally stored on-demand tracking record to the server and deletes each record the
 * server accepts with HTTP 200, so records that fail stay in the table for a later run. onRun gets
 * the DAO from the ORMLite helper and queries all rows. It then posts the rows one at a time
 * through the generated request client. The helper is released in a finally block before the base
 * job's onRun runs.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.OnDemandTrackingModel;
import com.valravan.droiduk.support.requests.VirtualClassRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.Params;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class OnDemandTrackingSync extends ApiPriorityPersistentJob {

    Dao<OnDemandTrackingModel, Integer> daoOnDemandTracking;

    /**
     * Set before any work and not cleared in this class, so a repeated onRun on the same object
     * skips the sync and the base onRun call.
     */
    private boolean runningInProgress = false;
    int workoutSize = 0;

    public OnDemandTrackingSync() {
        super("ondemandtracking");
    }

    public OnDemandTrackingSync(String groupID) {
        super(groupID);
    }

    public OnDemandTrackingSync(Params params) {
        super(params);
    }

    public OnDemandTrackingSync(boolean isBooking) {
        super("classQueue");
    }

    @Override
    public void onRun() throws Throwable {
        if (!runningInProgress) {
            runningInProgress = true;
            ValraVanApplication context = ValraVanApplication.getInstance();
            try {
            daoOnDemandTracking = OpenHelperManager.getHelper(context,
                    DatabaseHelper.class).getDao(OnDemandTrackingModel.class);

            final List<OnDemandTrackingModel> dbList = daoOnDemandTracking.queryBuilder()
                    .query();

            if (dbList != null && dbList.size() > 0) {
                VirtualClassRequests_ client = new VirtualClassRequests_(context);
                client.setRootUrl(root_url);
                try {
                    for (OnDemandTrackingModel item : dbList) {
                        // The per-item try means one failed post only logs and moves on to the
                        // next record, instead of abandoning the rest of the list; the failed
                        // record is not deleted.
                        try {
                            ResponseEntity data = client.postOnDemandTrackingData(item);
                            // Only an exact 200 deletes the row; any other status that does not
                            // throw leaves it stored for the next sync.
                            if (data.getStatusCode().equals(HttpStatus.OK)) {
                                daoOnDemandTracking.delete(item);
                            }
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            } finally {
                // Balances the getHelper call above and runs even when the DAO lookup or query
                // throws.
                OpenHelperManager.releaseHelper();
            }
            super.onRun();
        }
    }
}
