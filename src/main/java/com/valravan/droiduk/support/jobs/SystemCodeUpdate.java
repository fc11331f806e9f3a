/*
 * Replaces the locally stored table of system codes with the list fetched from the v3 API and
 * posts a SystemCodeUpdateEvent for the outcome. onRun may first delete the cache record for the
 * system codes endpoint. It then opens the ORMLite DAO, returning early if that fails, and fetches
 * the codes. On HTTP 200 it records the response headers in CacheRecorder and rewrites the table
 * inside one batch task. A failure in the fetch or the write posts a failure event and an
 * ApiFailEvent with the exception message. The helper is released both on the early return and
 * before super.onRun() at the end.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ApiFailEvent;
import com.valravan.droiduk.support.events.SystemCodeUpdateEvent;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.models.containers.List_SystemCodes;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class SystemCodeUpdate extends com.valravan.droiduk.support.jobs.ApiJob
{
    Dao<SystemCode, Integer> dao;
    /**
     * When true, the cache record for the system codes endpoint is removed before fetching; only
     * the three-argument constructor sets it, so it is false otherwise.
     */
    boolean deleteCache;

    public SystemCodeUpdate()
    {}

    public SystemCodeUpdate(String groupBy)
    {
        super(groupBy);
    }

    public SystemCodeUpdate(String groupBy, boolean deleteCache)
    {
        super(groupBy);
        this.deleteCache = deleteCache;
    }

    public SystemCodeUpdate(final Params params)
    {
        super(params);
    }

    @Override
    public void onRun() throws Throwable
    {
        ValraVanApplication app = ValraVanApplication.getInstance();
        ValraVanApiRequests client = new ValraVanApiRequests_(app);

        client.setRootUrl(app.getv3ApiRootUrl());
        // auth is a field from the base job; it is kept so the current request can be paired with
        // the response headers in CacheRecorder.
        auth = (ValraVanApiAuthenticator)client.getRestTemplate().getInterceptors().get(0);

        if( deleteCache ) CacheRecorder.delete(root_url + "systemcodes");

        try
        {
            dao = OpenHelperManager.getHelper(app, DatabaseHelper.class).getDao(SystemCode.class);

        }
        catch (SQLException e)
        {
            // On a DAO failure the helper is released and the job returns without posting any
            // event or calling super.onRun().
            Log.e("SystemCodeUpdate_", "Could not create DAO intensityModifierDao", e);
            OpenHelperManager.releaseHelper();
            return;
        }

        try
        {
            final ResponseEntity<List_SystemCodes> list = client.getSystemCodes();

            // A non-200 status that does not throw posts no event at all, but the helper is still
            // released and super.onRun() still runs.
            if( list.getStatusCode().equals(HttpStatus.OK) )
            {
                CacheRecorder.record(auth.getCurrentRequest(), list.getHeaders());

                if( list.getBody() != null )
                {
                    // The delete and all inserts run inside one callBatchTasks call, so the table
                    // is cleared and refilled as a single batch, and a throw inside it reaches the
                    // catch below.
                    dao.callBatchTasks(new Callable<Object>()
                    {
                        @Override
                        public Object call() throws Exception
                        {
                            // Every existing row is deleted first, so afterwards the table holds
                            // just the deduplicated server list.
                            dao.deleteBuilder().delete();
                            HashSet<String> typeValue = new HashSet<String>();

                            // skip duplicate type/value pairs
                            for (SystemCode obj : list.getBody())
                            {
                                // The key joins the string forms of type and value: a type of A
                                // with a value of 12 gives A12, and a later code producing the
                                // same key is skipped, so the first one wins.
                                String nthTypeValue = obj.getType() + obj.getValue();

                                if( ! typeValue.contains(nthTypeValue) )
                                {
                                    typeValue.add(nthTypeValue);

                                    // A code with an empty label is given its value's string form
                                    // as its label; a null label throws here, which ends the batch
                                    // and posts the failure events.
                                    if( obj.getLabel().isEmpty() )
                                        obj.setLabel(String.valueOf(obj.getValue()));

                                    // createIfNotExists inserts the row unless one with the same
                                    // id already exists, in which case the code is skipped.
                                    dao.createIfNotExists(obj);
                                }
                            }

                            typeValue.clear();
                            return null;
                        }
                    });
                }

                Log.d("System Code update", "success");
                // Success is posted for any 200, including a null body where the table is left
                // untouched.
                EventBus.getDefault().post(new SystemCodeUpdateEvent(true));
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
            EventBus.getDefault().post(new SystemCodeUpdateEvent(false));
            EventBus.getDefault().post(new ApiFailEvent(e.getLocalizedMessage()));
        }
        OpenHelperManager.releaseHelper();

        super.onRun();
    }
}
