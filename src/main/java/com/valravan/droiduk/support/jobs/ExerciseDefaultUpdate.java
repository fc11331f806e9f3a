/*
 * Refreshes the local ExerciseDefault table from the API's exercise defaults list. onRun gets the
 * DAO, sets the client root URL and fetches the list. On an OK response it records the cache
 * headers, upserts each entry in a single batch, and deletes rows whose tag was not returned. A
 * ListUpdatedEvent tagged "exerciseDefault" follows any fetch that completes without an exception.
 * A caught exception posts an untagged ListCancelledEvent instead.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.ExerciseDefault;
import com.valravan.droiduk.support.models.containers.List_ExerciseDefaults;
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

public class ExerciseDefaultUpdate extends ApiJob {

    /**
     * Set at the start of onRun and shared by the batch upsert and the delete.
     */
    Dao<ExerciseDefault, Integer> dao;
    /**
     * Tags of the entries in the latest response; the delete uses them as the keep-list.
     */
    List<String> existingObj = new ArrayList<>();

    public ExerciseDefaultUpdate() { }

    public ExerciseDefaultUpdate (String groupby) {
        super(groupby);
    }

    public ExerciseDefaultUpdate (Params params)
    {
        super(params);
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication app = ValraVanApplication.getInstance();
        ValraVanApiRequests client = new ValraVanApiRequests_(app);

        try
        {
            // If DAO creation fails, the helper is released and the job returns without posting
            // any event.
            this.dao = OpenHelperManager.getHelper(app, DatabaseHelper.class).getDao(ExerciseDefault.class);
        }
        catch (SQLException ex)
        {
            Log.e("ExerciseDefaultUpdate_", "Could not create DAO intensityModifierDao", ex);
            OpenHelperManager.releaseHelper();

            return;
        }

        client.setRootUrl(root_url);
        // Uses the first RestTemplate interceptor as the authenticator, whose current request keys
        // the cache record.
        auth = (ValraVanApiAuthenticator)client.getRestTemplate().getInterceptors().get(0);

        try
        {
            final ResponseEntity<List_ExerciseDefaults> list = client.getExerciseDefaultsList();

            if (list.getStatusCode().equals(HttpStatus.OK)) {
                CacheRecorder.record(auth.getCurrentRequest(), list.getHeaders());


                if (list.getBody() != null ) {
                    dao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            List_ExerciseDefaults defaults = list.getBody();

                            // Walks the list by index from 0 to size - 1, collecting each tag
                            // before it upserts that entry.
                            for (int i = 0; i < defaults.size(); i++) {
                                existingObj.add(defaults.get(i).getTag());
                                dao.createOrUpdate(defaults.get(i));
                            }

                            return null;
                        }
                    });
                }

                // Only runs when at least one tag arrived. Example: the response holds tags x and
                // y while the local rows are x, y and z; z is deleted.
                if(existingObj.size() > 0) {
                    DeleteBuilder<ExerciseDefault, Integer> deleteBuilder = dao.deleteBuilder();
                    Where<ExerciseDefault, Integer> del_where = deleteBuilder.where()
                            .notIn("tag", existingObj);
                    deleteBuilder.delete();
                }
            }

            // This line is outside the status check, so it is reached for OK and non-OK responses
            // alike.
            EventBus.getDefault().post(new ListUpdatedEvent("exerciseDefault"));
        }
        catch (Exception e) {e.printStackTrace(); EventBus.getDefault().post(new ListCancelledEvent());}
        // Reached after both the normal path and the caught-exception path.
        OpenHelperManager.releaseHelper();

        // Called after the helper has been released.
        super.onRun();
    }
}
