/*
 * Downloads the equipment type list from the API, mirrors it into the local EquipmentType table
 * and reports the result on the EventBus. onRun first opens the database helper and DAO, then
 * points the request client at root_url. If asked, it deletes the recorded cache entry for the
 * equipment types URL. On an OK response it records the cache headers, upserts every returned row
 * in one batch, and deletes local rows whose type tag was not returned. Listeners tell success
 * from failure by an UpdateCompleteEvent or a ListCancelledEvent, both tagged "EquipmentEvent".
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.UpdateCompleteEvent;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.containers.List_EquipmentTypes;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class EquipmentUpdate extends ApiJob {

    /**
     * Set at the start of each onRun and used both by the batch upsert and by the stale-row
     * delete.
     */
    Dao<EquipmentType, Integer> equipmentDao;
	ValraVanPreferences_ preferences;

    /**
     * Type tags seen in the latest response, filled during the batch. The delete keeps only rows
     * whose typeTag is in this list.
     */
    List<String> existingObj = new ArrayList<>();
    /**
     * When true, onRun deletes the recorded cache entry for root_url + "equipmenttypes" before
     * fetching.
     */
    boolean deleteCache;

    public EquipmentUpdate() { }

    public EquipmentUpdate (Params params) {
        super(params);
    }

    public EquipmentUpdate (String groupby)
    {
        super(groupby);
    }

    public EquipmentUpdate (String groupby,final boolean deleteCache)
    {
        super(groupby);
        this.deleteCache = deleteCache;
    }
	
	@Override
	public void onRun() throws Throwable {
		ValraVanApplication app = ValraVanApplication.getInstance();
		ValraVanApiRequests client = new ValraVanApiRequests_(app);
		preferences = new ValraVanPreferences_(app);

		try {
			// If the DAO cannot be created, the helper is released straight away and the job
			// returns without posting any event.
			this.equipmentDao = OpenHelperManager.getHelper(app, DatabaseHelper.class).getDao(EquipmentType.class);
		} catch (SQLException ex) {
			Log.e("EquipmentUpdate_", "Could not create DAO equipmentDao", ex);
			OpenHelperManager.releaseHelper();

			return;
		}
		
		client.setRootUrl(root_url);
		// Stored country code upper-cased, e.g. "gb" becomes "GB".
		this.locale = preferences.countryCode().get().toUpperCase();

		// Takes the first RestTemplate interceptor as the authenticator. Its getCurrentRequest
		// supplies the cache key used below.
		auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);

        if (deleteCache)
            CacheRecorder.delete(root_url + "equipmenttypes");

		try {
            final ResponseEntity<List_EquipmentTypes> list = client.getEquipmentTypes();

            if (list.getStatusCode().equals(HttpStatus.OK)) {
                // Cache headers are recorded only for an OK response, against the request the
                // authenticator last handled.
                CacheRecorder.record(auth.getCurrentRequest(), list.getHeaders());

                if (list.getBody() != null) {
                    // Each row's typeTag is collected before its upsert, so the keep-list matches
                    // exactly what was written.
                    equipmentDao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (EquipmentType obj : list.getBody()) {
                                existingObj.add(obj.getTypeTag());
                                equipmentDao.createOrUpdate(obj);
                            }

                            return null;
                        }
                    });
                }

                // A null or empty body leaves the list empty, so nothing is deleted. Example: the
                // server returns tags A and B while the local rows are A, B and C; only C is
                // deleted.
                if(existingObj.size() > 0) {
                    DeleteBuilder<EquipmentType, Integer> deleteBuilder = equipmentDao.deleteBuilder();
                    Where<EquipmentType, Integer> del_where = deleteBuilder.where()
                        .notIn("typeTag", existingObj);
                    deleteBuilder.delete();
                }

                // An exception anywhere in the try posts ListCancelledEvent instead, and the
                // finally block still releases the helper.
                EventBus.getDefault().post(new UpdateCompleteEvent("EquipmentEvent"));
            } else {
                EventBus.getDefault().post(new ListCancelledEvent("EquipmentEvent"));
            }

        }
        catch (Exception e) {e.printStackTrace(); EventBus.getDefault().post(new ListCancelledEvent("EquipmentEvent"));}
        finally { OpenHelperManager.releaseHelper(); }

        // Runs after the helper has been released, whatever the response was.
        super.onRun();
	}
}
