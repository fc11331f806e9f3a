/*
 * Pulls the signed-in user's workout results from the server and reconciles the local database
 * with them. It authenticates the request, then sorts server results by tag: unknown ones are
 * saved locally, and known ones only get a missing workout link filled in. On a 200 response or a
 * 404, locally tagged results whose tags the server did not return are deleted. It then posts a
 * WorkoutResultDownloadEvent saying whether anything was downloaded. Every failure is caught and
 * printed, so the job itself does not throw.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.WorkoutResultDownloadEvent;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.models.containers.List_WorkoutResult;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.WorkoutResultRequests_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

public class WorkoutResultDownload extends ApiPersistentJob {
    /**
     * Set on the first run and never cleared in this class, so a later onRun call on the same
     * instance returns without doing anything.
     */
    private boolean runningInProgress = false;

    public WorkoutResultDownload() {
        super("workouts");
    }

    @Override
    public void onRun() throws Throwable {
        if (!runningInProgress) {
            runningInProgress = true;
            ResponseEntity<List_WorkoutResult> results = null;
            Context context = ValraVanApplication.getInstance();
            WorkoutDatabase_ db = WorkoutDatabase_.getInstance_(context);
            WorkoutResultDatabase_ workoutResultDatabase = WorkoutResultDatabase_.getInstance_(context);
            WorkoutResultRequests_ client = new WorkoutResultRequests_(context);
            client.setRootUrl(root_url);
            // The first interceptor of the client's RestTemplate is assumed to be the
            // authenticator; any other type there fails this cast with a ClassCastException before
            // any request is made.
            ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
            auth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());
            HashMap<String, Workout> localWorkouts = new HashMap<String, Workout>();
            // Stays false for every other failure, including non-404 client errors, network errors
            // and a null response.
            boolean notFound = false;
            try {
                results = client.getList();
            } catch (HttpClientErrorException e) {
                // A 404 counts as "the server holds no results". serverResults then stays empty,
                // so the pruning below removes every synced (tagged) local result.
                notFound = e.getStatusCode().equals(HttpStatus.NOT_FOUND);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Maps each server result's tag to its completion time; only the key set is read,
                // by the pruning step below.
                HashMap<String, Integer> serverResults = new LinkedHashMap<String, Integer>();
                if (results != null) {
                    // Only 200 and 304 responses are recorded with CacheRecorder; any other status
                    // throws, the outer catch swallows it, and nothing is saved or pruned.
                    if (results.getStatusCode() == HttpStatus.OK || results.getStatusCode() == HttpStatus.NOT_MODIFIED) {
                        CacheRecorder.record(auth.getCurrentRequest(), results.getHeaders());
                    } else {
                        throw new ApiErrorException(results.getStatusCode().getReasonPhrase());
                    }

                    // tags and objs are filled in step, so an index in tags finds the matching
                    // local result in objs; untagged local results were never synced and are left
                    // out.
                    List<String> tags = new ArrayList<String>();
                    List<WorkoutResult> objs = new ArrayList<WorkoutResult>();

                    for (WorkoutResult obj : db.getWorkoutResults()) {
                        if (obj.getTag() != null && !obj.getTag().isEmpty()) {
                            tags.add(obj.getTag());
                            objs.add(obj);
                        }
                    }

                    // Server results point at their workout by user workout tag, so local workouts
                    // are keyed by their tag for that lookup.
                    for (Workout workout : db.getAllWorkouts()) {
                        localWorkouts.put(workout.getTag(), workout);
                    }

                    if (results.getBody() != null) {
                        for (WorkoutResult serverObj : results.getBody()) {
                            Workout w = null;
                            if (localWorkouts.containsKey(serverObj.getUserWorkoutTag())) {
                                w = localWorkouts.get(serverObj.getUserWorkoutTag());
                            }
                            // For a result already stored locally, no local field is overwritten
                            // with the server copy; only a missing workout link is filled in and
                            // saved.
                            if (tags.contains(serverObj.getTag())) {
                                WorkoutResult localObj = objs.get(tags.indexOf(serverObj.getTag()));
                                if (serverObj.getTag().equals(localObj.getTag())) {
                                    if (localObj.getWorkout() == null) {
                                        if (w != null) {
                                            localObj.setWorkout(w);
                                            db.saveWorkoutResult(localObj);
                                        }
                                    }
                                }
                            } else {
                                // A result the device has never seen is stored as sent by the
                                // server, linked to its workout only if that workout exists
                                // locally.
                                if (w != null) {
                                    serverObj.setWorkout(w);
                                }
                                db.saveWorkoutResult(serverObj);
                            }
                            int timestamp = (int) ValraVanHelpers.parseStringToDate(serverObj.getCompletedDate()).getMillis();
                            serverResults.put(serverObj.getTag(), timestamp);
                        }
                    }
                }
                // Pruning runs only on a full 200 list or a 404. A 304 or an empty body leaves
                // serverResults empty, and pruning then would delete every synced local result.
                if (notFound || results.getStatusCode().equals(HttpStatus.OK)) {
                    try { // remove local results the server no longer has
                        List<WorkoutResult> tmp = workoutResultDatabase.getAllWorkoutResults();
                        for (WorkoutResult workoutResult : tmp) {
                            // Untagged rows are local-only results still waiting to upload, so
                            // they are never pruned.
                            if (workoutResult.getTag() != null && !workoutResult.getTag().isEmpty()
                                    && !serverResults.containsKey(workoutResult.getTag())) {
                                workoutResultDatabase.delete(workoutResult);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reports true when the server held results or answered 404; a failed request or an
            // empty list reports false.
            if (notFound || (results != null && results.getBody() != null && results.getBody().size() > 0)) {
                WorkoutResultDownloadEvent workoutResultDownloadEvent = new WorkoutResultDownloadEvent();
                workoutResultDownloadEvent.setWorkoutRsultDownloaded(true);
                EventBus.getDefault().post(workoutResultDownloadEvent);
            } else {
                WorkoutResultDownloadEvent workoutResultDownloadEvent = new WorkoutResultDownloadEvent();
                workoutResultDownloadEvent.setWorkoutRsultDownloaded(false);
                EventBus.getDefault().post(workoutResultDownloadEvent);
            }
            // Reached after any caught failure as well, because nothing above lets an exception
            // out.
            super.onRun();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false stops the job queue from retrying this job after a throw.
        return false;
    }
}
