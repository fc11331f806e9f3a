/*
 * Refreshes the local Exercise table from the API and queues a workout sync when exercises are
 * removed. onRun takes the database helper first, sets up the client, optionally deletes the
 * cached exercises entry, and then obtains the DAO. On an OK response it records the cache headers
 * and, in one batch, upserts each exercise with a sortable last-modified timestamp. It then
 * deletes rows whose tag is not in the response, and if any row was deleted it queues a
 * WorkoutSync in the background. Listeners receive "ExerciseSuccessEvent" only when
 * generateWorkout is set and the response is OK, then "ExerciseUpdate" completion after any fetch
 * that does not throw.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.UpdateCompleteEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.containers.List_Exercise;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ExerciseUpdate extends ApiJob {

    /**
     * Set from the helper in onRun before the fetch.
     */
    Dao<Exercise, Integer> dao;
    /**
     * Tags from the latest response that feed the keep subquery.
     */
    List<String> existingObj = new ArrayList<>();
    /**
     * When true, an OK response also posts UpdateCompleteEvent("ExerciseSuccessEvent").
     */
    boolean generateWorkout;
    /**
     * When true, the cache entry for root_url + "exercises" is deleted before fetching.
     */
    boolean deleteCache;

    public ExerciseUpdate() { }

    public ExerciseUpdate (Params params)
    {
        super(params);
    }

    public ExerciseUpdate (String groupby)
    {
        super(groupby);
    }

    /**
     * The two-argument overload sets generateWorkout, not deleteCache. The three-argument overload
     * takes deleteCache first.
     */
    public ExerciseUpdate (String groupby, final boolean generateWorkout)
    {
        super(groupby);
        this.generateWorkout = generateWorkout;
    }

    public ExerciseUpdate (String groupby, final boolean deleteCache, final boolean generateWorkout)
    {
        super(groupby);
        this.deleteCache = deleteCache;
        this.generateWorkout = generateWorkout;
    }

    @Override
    public void onRun() throws Throwable {
        // Acquired before the outer try, so the release at the end runs after both normal
        // completion and a caught exception.
        DatabaseHelper helper = OpenHelperManager.getHelper(ValraVanApplication.getInstance(), DatabaseHelper.class);
        try {
        ValraVanApplication app = ValraVanApplication.getInstance();
        ValraVanApiRequests client = new ValraVanApiRequests_(app);

        client.setRootUrl(root_url);
        auth = (ValraVanApiAuthenticator)client.getRestTemplate().getInterceptors().get(0);

        if (deleteCache)
            CacheRecorder.delete(root_url + "exercises");

        try
        {
            this.dao = helper.getDao(Exercise.class);
        }
        catch (SQLException ex)
        {
            Log.e("SystemCodeUpdate_", "Could not create DAO Exercise", ex);
            // The return leaves from inside the outer try, skipping the events, super.onRun and
            // the final release, which is why the helper is released here.
            OpenHelperManager.releaseHelper();

            return;
        }

            final ResponseEntity<List_Exercise> list = client.getExerciseList();

            if (list.getStatusCode().equals(HttpStatus.OK)) {
                CacheRecorder.record(auth.getCurrentRequest(), list.getHeaders());

                if (list.getBody() != null ) {
                    dao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            List_Exercise exercises = list.getBody();

                            for (int i = 0; i < exercises.size(); i++) {

                                if(exercises.get(i).getLastModifiedDate() != null) {
                                    // The date string is parsed and stored as milliseconds for
                                    // sorting. Entries with a null date are saved without setting
                                    // that field.
                                    DateTime d = ValraVanHelpers.parseStringToDate(exercises.get(i).getLastModifiedDate());
                                    exercises.get(i).setLastModifiedDateForSorting(d.getMillis());
                                }

                                existingObj.add(exercises.get(i).getTag());
                                dao.createOrUpdate(exercises.get(i));
                            }

                            return null;
                        }
                    });
                }

                if(existingObj.size() > 0) {

                    // The subquery selects the tags of local rows that appear in the response. The
                    // delete removes every row whose tag is outside it: with response {p, q} and
                    // local rows {p, q, r}, r is removed.
                    QueryBuilder<Exercise, Integer> subQuery = dao.queryBuilder();
                    subQuery.selectColumns("tag");
                    Where<Exercise,Integer> subWhere = subQuery.where();
                    subWhere.in("tag",existingObj);

                    DeleteBuilder<Exercise, Integer> deleteBuilder = dao.deleteBuilder();
                    Where<Exercise, Integer> del_where = deleteBuilder.where()
                            .notIn("tag", subQuery);
                    // Number of rows removed; any value above 0 triggers the workout sync.
                    int deletedRecords = deleteBuilder.delete();
                    if(deletedRecords > 0){
                        WorkoutSync workoutSync = new WorkoutSync();
                        workoutSync.setRefreshAfterExerciseUpdate(true);
                        JobManager jobManager = ValraVanApplication.getInstance().getJobManager();
                        // Queued with addJobInBackground, so this job does not wait for the sync.
                        jobManager.addJobInBackground(workoutSync);
                    }

                }
                if(generateWorkout){
                    Log.d("","Job: ExerciseSuccessEvent");
                    EventBus.getDefault().post(new UpdateCompleteEvent("ExerciseSuccessEvent"));
                }
            }
            else {
                Log.d("","1: ExerciseUpdate");
                // After this cancellation, the UpdateCompleteEvent below is still posted.
                EventBus.getDefault().post(new ListCancelledEvent("ExerciseUpdate"));
            }
            Log.d("","2: ExerciseUpdate");
            // Posted for OK and non-OK responses alike.
            EventBus.getDefault().post(new UpdateCompleteEvent("ExerciseUpdate"));
        // Inside the try, so an exception from the parent's onRun also ends in the
        // ListCancelledEvent handler.
        super.onRun();
        }
        catch (Exception e) {e.printStackTrace(); Log.d("","3: ExerciseUpdate"); EventBus.getDefault().post(new ListCancelledEvent("ExerciseUpdate"));}
        // Reached after normal completion or a caught exception, but not after the DAO-failure
        // return.
        OpenHelperManager.releaseHelper();
    }
}
