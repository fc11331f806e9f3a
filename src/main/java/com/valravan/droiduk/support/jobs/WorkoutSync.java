/*
 * Fetches the user's workout list from the API and reconciles it with the local workout database,
 * matching rows by tag. A server copy replaces the local one when it is newer, and server workouts
 * with no local match are inserted. After a 200 or 404 response, uploaded local workouts missing
 * from the response are deleted, and deleted exercises can optionally be stripped from uploaded
 * workouts in one batch. When a profile exists, ListUpdatedEvent "workouts" is posted after a 200
 * or 404 and "notmodified" after any other outcome. "cancelDialog" is then posted on every run
 * that passes the re-entry guard, before super.onRun.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.containers.List_Workout;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.WorkoutRequests_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

public class WorkoutSync extends ApiPriorityPersistentJob {

    /**
     * Re-entry guard: the first onRun sets it, and since nothing in this class clears it, any
     * later onRun on the same instance returns at once.
     */
    private boolean runningInProgress = false;
    /**
     * Count reported in the ListUpdatedEvent; it starts as the number of all local workouts and is
     * replaced by the size of the uploaded-workouts list read for the deletion pass when that pass
     * runs.
     */
    int workoutSize = 0;
    /**
     * When true, the sync also removes exercises deleted from the exercise database from every
     * uploaded workout.
     */
    private boolean refreshAfterExerciseUpdate;

    /**
     * Passed unchanged as the third argument of the "workouts" and "notmodified" events.
     */
    private boolean generate;

    public WorkoutSync() {
        super("workouts");
    }

    /**
     * Uses the "classQueue" queue whatever the flag value is.
     */
    public WorkoutSync(boolean useBookingQueue) {
        super("classQueue");
    }

    public WorkoutSync(Params params) {
        super(params);
    }

    public WorkoutSync(String queue) { super(queue); }

    /**
     * Runs on the "workouts" queue and keeps generate for the events posted at the end of onRun.
     */
    public WorkoutSync(boolean generate,int workoutSize) {
        this("workouts");
        this.generate = generate;
    }

    public void setRefreshAfterExerciseUpdate(boolean refreshAfterExerciseUpdate) {
        this.refreshAfterExerciseUpdate = refreshAfterExerciseUpdate;
    }

    @Override
    public void onRun() throws Throwable {

        if(!runningInProgress) {
            runningInProgress = true;
        } else {
            return;
        }

        final ValraVanApplication context = ValraVanApplication.getInstance();
        final WorkoutDatabase_ db = WorkoutDatabase_.getInstance_(context);
        final ExerciseDatabase_ exdb = ExerciseDatabase_.getInstance_(context);
        final UserDataBean_ userDataBean = UserDataBean_.getInstance_(context);

        WorkoutRequests_ client = new WorkoutRequests_(context);
        client.setRootUrl(root_url);
        // Sets up an authenticator
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setOauthToken(context.getAccessToken());
        CustomFitProfile profile = userDataBean.getProfile();

        // Tag to last-modified time for every server workout handled in this run; the deletion
        // pass keeps only uploaded local workouts whose tag appears here.
        HashMap<String, DateTime> serverWorkouts = new LinkedHashMap<String, DateTime>();

        // Loads workouts from the API
        ResponseEntity<List_Workout> data = null;
        // A 404 counts as an empty server list: data stays null, serverWorkouts stays empty, and
        // the deletion pass then removes every uploaded local workout.
        boolean notFound = false;
        // Any other failure leaves data null and notFound false, so a run with a profile ends by
        // posting "notmodified".
        try {
            data = client.getList();
        } catch(HttpClientErrorException e) {
            notFound = e.getStatusCode().equals(HttpStatus.NOT_FOUND);
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Parallel lists, where tags.get(i) is the tag of objs.get(i); only local workouts with a
        // non-empty tag can be matched against server workouts.
        List<String> tags = new ArrayList<>();
        List<Workout> objs = new ArrayList<>();
        for(Workout obj : db.getAllWorkouts()) {
            if(obj.getTag() != null && !obj.getTag().isEmpty()) {
                tags.add(obj.getTag());
                objs.add(obj);
            }
        }

            workoutSize = db.getAllWorkouts().size();


        if(profile != null) {
            // Server data is written only for a 200 response with a body; otherwise the local
            // database is left as it was.
            if(data != null && data.getStatusCode().equals(HttpStatus.OK) && data.getBody() != null) {
                for(Workout serverObj : data.getBody()) {
                    serverObj.expandSupersets();

                    // Linear lookup by tag; if two local workouts share a tag, indexOf picks the
                    // first one.
                    if(tags.contains(serverObj.getTag())) {
                        final Workout localObj = objs.get(tags.indexOf(serverObj.getTag()));
                        final DateTime obj = serverObj.getLastModifiedObject();
                        // The server copy wins when it has no date or is strictly newer; for
                        // example, server 10:05 against local 10:00 updates the row, while equal
                        // times keep the local copy.
                        if(obj == null || obj.isAfter(localObj.getLastModifiedObject())) {
                            // Reusing the local id makes the update overwrite the existing row
                            // instead of adding a second one.
                            serverObj.setId(localObj.getId());
                            // An image is chosen from the exercise database only for non-custom
                            // workouts whose image URL is empty but not null.
                            if(!serverObj.isCustomfit() && serverObj.getImageUrl() != null && serverObj.getImageUrl().isEmpty()) {
                                serverObj.selectWorkoutImage(exdb);
                            }
                            // A server copy with no modification date is stored with the current
                            // time so that it carries a date locally.
                            if(obj == null) {
                                serverObj.setLastModifiedDate(ValraVanHelpers.parseDateToString(DateTime.now()));
                            }
                            db.update(serverObj);
                        }
                    } else {
                        if(!serverObj.isCustomfit() && serverObj.getImageUrl() != null && serverObj.getImageUrl().isEmpty()) {
                            serverObj.selectWorkoutImage(exdb);
                        }
                        // New rows fall back to their creation date when the server sent no
                        // last-modified date.
                        if(serverObj.getLastModifiedDate() == null && serverObj.getCreationDate() != null) {
                            serverObj.setLastModifiedDate(serverObj.getCreationDate());
                        }
                        db.create(serverObj, false);
                    }

                    // Recorded for every server workout, whether it was updated, skipped as older,
                    // or created.
                    serverWorkouts.put(serverObj.getTag(), serverObj.getLastModifiedObject());
                }
                CacheRecorder.record(auth.getCurrentRequest(), data.getHeaders());
            }
            // The deletion pass and the "workouts" event also run for a 200 response with a null
            // body, in which case serverWorkouts is empty.
            if (notFound || (data != null && data.getStatusCode().equals(HttpStatus.OK))) {
                try {
                    final List<Workout> localWorkouts = db.getUploadedWorkouts();
                    // Checks if the local workout tag exists against the server and if not, delete.
                    for (Workout w : localWorkouts) {
                        // An uploaded local workout whose tag is absent from this response is
                        // removed locally.
                        if (!serverWorkouts.containsKey(w.getTag())) {
                            db.delete(w);
                        }
                    }
                    workoutSize = localWorkouts.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // All changes go through one ORMLite callBatchTasks call, and only workouts whose
                // sections actually changed are written back.
                if (refreshAfterExerciseUpdate) {
                    // The helper obtained here is released in the finally block on every path.
                    DatabaseHelper databaseHelper_ = OpenHelperManager.getHelper(ValraVanApplication.getInstance(), DatabaseHelper.class);
                    try {
                        final Dao<Workout, Integer> workoutDao = databaseHelper_.getDao(Workout.class);
                        workoutDao.callBatchTasks(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                List<Workout> localWorkouts = db.getUploadedWorkouts();

                                for (Workout workout : localWorkouts) {
                                    if (workout.removeDeletedExerciseFromEachSection(exdb)) {
                                        workoutDao.update(workout);
                                    }
                                }

                                return null;
                            }
                        });
                    } catch (SQLException e) {
                        // Only SQLException is caught here; it is logged and the "workouts" event
                        // is still posted.
                        Log.e("WorkoutSync", "Could not create DAO workoutDao", e);
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }

                }


                // Notify of the workouts being loaded in.
                EventBus.getDefault().post(new ListUpdatedEvent("workouts", workoutSize,generate));
           } else {
                EventBus.getDefault().post(new ListUpdatedEvent("notmodified", workoutSize,generate));
            }
        }
        // Posted even when there is no profile, in which case it is the only event of the run.
        EventBus.getDefault().post(new ListUpdatedEvent("cancelDialog"));
        super.onRun();
    }
}
