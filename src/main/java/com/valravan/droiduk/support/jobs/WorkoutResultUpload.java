/*
 * Uploads workout results that exist only on this device. A job built with a saved result (id
 * above 0) creates that one result on the server, after first uploading its workout if needed. It
 * then stores the returned tag, saves any metrics passed in and queues dashboard and user-metric
 * refresh jobs. A job with no target, or an unsaved one, walks every local-only result and creates
 * each that is still untagged. The plan and challenge flags choose both the API root and which
 * create call is used, and the batch path reassigns them for each item.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.MetricLoadEvent;
import com.valravan.droiduk.support.events.UserMetricUpdateEvent;
import com.valravan.droiduk.support.events.workout.WorkoutResultUploadEvent;
import com.valravan.droiduk.support.models.PlanWorkoutResult;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.WorkoutRequests_;
import com.valravan.droiduk.support.requests.WorkoutResultRequests_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

public class WorkoutResultUpload extends ApiPersistentJob {

    private WorkoutResult target;
    private WorkoutDatabase_ db;
    private WorkoutResultRequests_ client;
    /**
     * Assigned only after a successful single create, and read inside the batch task below.
     */
    Dao<UserMetrics, Integer> userMetricsDao;
    /**
     * Metrics to store once the result is created; when null, a MetricLoadEvent(false) is posted
     * instead.
     */
    private List<UserMetrics> mUserMetrics;
    boolean isPlan;
    PlanWorkoutResult planWorkoutResult;
    boolean isChallenge;

    public WorkoutResultUpload() {
        super("workouts");
    }

    public WorkoutResultUpload(WorkoutResult target) {
        super("workouts");
        this.target = target;
    }

    public WorkoutResultUpload(WorkoutResult target, List<UserMetrics> mUserMetrics) {
        super("workouts");
        this.target = target;
        this.mUserMetrics = mUserMetrics;
    }

    public WorkoutResultUpload(WorkoutResult target, List<UserMetrics> mUserMetrics, boolean isChallenge) {
        super("challengeQueue", 100);
        this.isChallenge = isChallenge;
        this.target = target;
        this.mUserMetrics = mUserMetrics;
    }

    public WorkoutResultUpload(WorkoutResult target, List<UserMetrics> mUserMetrics, String planTag, String stageTag, String workoutRefTemplateId){
        super("challengeQueue", 100);
        isPlan = true;
        this.mUserMetrics = mUserMetrics;
        this.target = target;
        // The plan payload is built once, here. It is what a single plan upload sends instead of
        // target; a batch upload sends each plan item in a payload with the same plan data.
        planWorkoutResult = new PlanWorkoutResult(planTag, stageTag, workoutRefTemplateId, target);
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication context = ValraVanApplication.getInstance();
        db = WorkoutDatabase_.getInstance_(context);
        client = new WorkoutResultRequests_(context);
        // Plan and challenge results go to the main API root, all other results to v3. The batch
        // path resets this for each item.
        if (isChallenge || isPlan) {
            client.setRootUrl(((ValraVanApplication) context.getApplicationContext()).getApiRootUrl());
        } else {
                client.setRootUrl(((ValraVanApplication) context.getApplicationContext()).getv3ApiRootUrl());
         }
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setOauthToken(context.getAccessToken());

        // A null target, or one whose id is 0 or below, means no single saved row to send, so
        // every pending local result is uploaded instead.
        if (target != null && target.getId() > 0) {
            updateSingleWorkoutResult(target);
        } else {
            uploadAllWorkoutResults();
        }
        super.onRun();
    }

    /**
     * Creates one result on the server unless its row already holds a tag. Every exception from
     * the create onward is caught here; only a failure while uploading the workout can escape to
     * onRun.
     */
    private void updateSingleWorkoutResult(WorkoutResult target) {
        // A tracking type of 0 is treated as a plain workout before anything is sent.
        if (target.getTrackingResult() == 0) {
            target.setTrackingResult(EnvironmentConfiguration.WORKOUT_TRACKING_TYPE);
        }
        // The server result has to reference the workout by its server tag, so a workout without
        // one is uploaded first. An empty tag back from uploadWorkout leaves the result unlinked,
        // and it is still created.
        if (target.getWorkout() != null && (target.getUserWorkoutTag() == null || target.getUserWorkoutTag().isEmpty())) {
            String workoutTag = uploadWorkout(target.getWorkout());
            if (workoutTag != null && !workoutTag.isEmpty()) {
                target.setUserWorkoutTag(workoutTag);
            }
        }
             // The row is read again just before creating, so a result already tagged by another
             // run is not created twice.
             WorkoutResult tmp = db.getWorkoutResult(target.getId());
            if (tmp == null || tmp.getTag() == null || tmp.getTag().isEmpty()) {
                // A rating stored since the job was queued (the burn-rate screen writes only the
                // row's mood, and its update skips a result not yet created) goes with the create.
                if (tmp != null) {
                    target.setMood(tmp.getMood());
                }
                try {
                    ResponseEntity<WorkoutResult> request;
                    if (isPlan) {
                        request = client.createPlanResult(planWorkoutResult);
                    } else if (isChallenge) {
                        request = client.createChallengeResult(target);
                    } else {
                        request = client.create(target);
                    }
                    // Both 201 and 200 count as success; any other status, or an empty body,
                    // stores nothing and posts no events.
                    if (request.getStatusCode().equals(HttpStatus.CREATED) || request.getStatusCode().equals(HttpStatus.OK)) {
                        if (request.getBody() != null) {
                            WorkoutResult obj = request.getBody();
                            if (isChallenge) {
                                WorkoutResultUploadEvent workoutResultUploadEvent = new WorkoutResultUploadEvent(true, obj);
                                EventBus.getDefault().post(workoutResultUploadEvent);
                            }
                            // A dashboard refresh is queued before the tag is stored, so it is
                            // queued even if storing the tag fails.
                            JobManager manager = ValraVanApplication.getInstance().getJobManager();
                            DashboardJob_ dashboardJob = DashboardJob_.getInstance_(ValraVanApplication.getInstance());
                            manager.addJobInBackground(dashboardJob);

                            // Once the row holds the server tag, later batch runs and the re-check
                            // above skip it.
                            db.updateWorkoutTag(target.getId(), obj.getTag());
                            DatabaseHelper helper = null;
                            try {
                                ValraVanApplication app = ValraVanApplication.getInstance();
                                helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
                                userMetricsDao = helper.getDao(UserMetrics.class);
                                if (mUserMetrics != null) {
                                    // All metric rows are written in one batch through
                                    // createOrUpdate, so rows already stored are updated, not
                                    // duplicated.
                                    userMetricsDao.callBatchTasks(new Callable<Object>() {
                                        @Override
                                        public Object call() throws Exception {
                                            for (UserMetrics userMetrics : mUserMetrics) {
                                                userMetricsDao.createOrUpdate(userMetrics);
                                            }
                                            return null;
                                        }
                                    });
                                    if(mUserMetrics!=null){
                                        EventBus.getDefault().post(new UserMetricUpdateEvent(mUserMetrics));
                                    }
                                } else {
                                    EventBus.getDefault().post(new MetricLoadEvent(false));
                                }
                                // Challenge uploads queue the user-metric job built with true,
                                // others the no-argument job.
                                if (isChallenge) {
                                    manager.addJobInBackground(new UserMetricJob(true));
                                } else {
                                    manager.addJobInBackground(new UserMetricJob());
                                }
                            } catch (Exception er) {
                                er.printStackTrace();
                            } finally {
                                // The helper is released only when it was obtained, which keeps
                                // each getHelper call paired with one releaseHelper.
                                if (helper != null) {
                                    OpenHelperManager.releaseHelper();
                                }
                            }
                        }
                    }
                } catch (Exception er) {
                    // Any failure from the create onward reports a failed metric load to
                    // listeners.
                    EventBus.getDefault().post(new MetricLoadEvent(false));
                    er.printStackTrace();
                }
            }
    }

    /**
     * Creates every local-only result whose row is still untagged when re-read. Each item gets its
     * own root URL and create call, and a failure on one item does not stop the rest.
     * HttpClientErrorException is caught per item, but any other exception ends the loop and
     * leaves this method.
     */
    private void uploadAllWorkoutResults() {
        List<WorkoutResult> list = db.getWorkoutResultsLocalOnly();
        for (WorkoutResult w : list) {
            if (w.getTag() == null || w.getTag().isEmpty()) {
                WorkoutResult tmp = db.getWorkoutResult(w.getId());
                if (tmp == null || tmp.getTag() == null || tmp.getTag().isEmpty()) {
                    // These fields are overwritten on each pass, so after the loop they hold the
                    // last item's values, not the ones the job was built with.
                    isChallenge = (w.getTrackingResult() == EnvironmentConfiguration.CHALLENGE_TRACKING_TYPE) ? true : false;
                    isPlan = (w.getTrackingResult() == EnvironmentConfiguration.PREMIUM_PLAN_TRACKING_TYPE) ? true : false;
                    ValraVanApplication context = ValraVanApplication.getInstance();
                    if (isChallenge || isPlan) {
                        client.setRootUrl(((ValraVanApplication) context.getApplicationContext()).getApiRootUrl());
                    } else {
                        client.setRootUrl(((ValraVanApplication) context.getApplicationContext()).getv3ApiRootUrl());
                    }
                    // The flags above are computed before this default, so a result with type 0 is
                    // sent to the v3 root as a plain create.
                    if (w.getTrackingResult() == 0) {
                        w.setTrackingResult(EnvironmentConfiguration.WORKOUT_TRACKING_TYPE);
                    }
                    try {
                        ResponseEntity<WorkoutResult> request;
                        // A plan item is sent as a plan result, its own result with this job's
                        // plan data, only when this job was built with plan data. Otherwise it
                        // falls through to a plain create.
                        if (isPlan && planWorkoutResult!=null) {
                            request = client.createPlanResult(new PlanWorkoutResult(planWorkoutResult.getPlanTag(), planWorkoutResult.getStageTag(), planWorkoutResult.getWorkoutTemplateTag(), w));
                        } else if (isChallenge) {
                            request = client.createChallengeResult(w);
                        } else {
                            request = client.create(w);
                        }
                        if ((request.getStatusCode().equals(HttpStatus.CREATED) || request.getStatusCode().equals(HttpStatus.OK))) {
                            if (request.getBody() != null) {
                                WorkoutResult obj = request.getBody();
                                db.updateWorkoutTag(w.getId(), obj.getTag());
                            }
                        }
                    } catch (HttpClientErrorException e) {
                        e.printStackTrace();
                        // A 409 from the server is taken to mean it already holds this result, so
                        // the local row is deleted.
                        if (e.getStatusCode() == HttpStatus.CONFLICT) {
                            if (tmp != null) {
                                db.deleteWorkoutResult(tmp.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the workout on the server under the parent job's root_url and stores the returned
     * tag on the local workout row. It returns that tag, or an empty string when the workout is
     * null or the response is not 202 or 200 with a body.
     */
    private String uploadWorkout(Workout workout) {
        ValraVanApplication context = ValraVanApplication.getInstance();
        WorkoutRequests_ client = new WorkoutRequests_(context);
        client.setRootUrl(root_url);
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setOauthToken(context.getAccessToken());
        if (workout != null) {
            ResponseEntity<Workout> request = client.create(workout);
            // Success here is 202 or 200; a 201 falls through to the empty-string return.
            if (request.getStatusCode().equals(HttpStatus.ACCEPTED) || request.getStatusCode().equals(HttpStatus.OK)) {
                if (request.getBody() != null) {
                    Workout obj = request.getBody();
                    WorkoutDatabase_ db = WorkoutDatabase_.getInstance_(context);
                    workout.setTag(obj.getTag());
                    db.update(workout);
                    return obj.getTag();
                }
            }

        }
        return "";
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false stops the job queue from retrying this job after a throw.
        return false;
    }
}
