/*
 * Uploads a booking to the API, optionally preceded by the workout result linked to it. If a
 * result is present it is sent first and its server tag is saved against the local workout row.
 * That tag, or null if there was no result or the upload failed, is then put on the booking. The
 * booking is updated when it already has a tag and created otherwise. A newly created booking is
 * saved to the local booking database with its local identity restored. The last request and the
 * response headers go to CacheRecorder. The runningInProgress flag keeps a second onRun call on
 * the same instance from starting the work twice. shouldReRunOnThrowable clears that flag and asks
 * for a rerun.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.requests.ClassBookingRequests_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.WorkoutBookingRequests_;
import com.valravan.droiduk.support.requests.WorkoutResultRequests_;
import com.valravan.droiduk.week.support.BookingDatabase_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class BookingRate extends ApiPersistentJob {

    private ClassBooking classBooking;
    private WorkoutBooking workoutBooking;
    private WorkoutResult workoutResult;
    /**
     * Set at the start of a run and cleared only in shouldReRunOnThrowable, so a run that ends
     * normally leaves it true.
     */
    private boolean runningInProgress = false;
    ValraVanApplication application;

    /**
     * Each constructor fills only one booking type. The other stays null, which onRun uses to
     * choose the branch.
     */
    public BookingRate(ClassBooking classBooking, WorkoutResult workoutResult) {
        super("bookings");
        this.classBooking = classBooking;
        this.workoutResult = workoutResult;
    }

    public BookingRate(WorkoutBooking workoutBooking, WorkoutResult workoutResult) {
        super("bookings");
        this.workoutBooking = workoutBooking;
        this.workoutResult = workoutResult;
    }

    @Override
    public void onRun() throws Throwable {
        // When a run is already under way on this instance, the call returns at once and does
        // nothing.
        if (!runningInProgress) {
            runningInProgress = true;
            application = ValraVanApplication.getInstance();

            String oauthToken = application.getAccessToken();

            String uploadedResultTag = null;

            if (workoutResult != null) {
                WorkoutDatabase_ db = WorkoutDatabase_.getInstance_(application);
                WorkoutResultRequests_ client = new WorkoutResultRequests_(application);
                client.setRootUrl(root_url);
                ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
                auth.setOauthToken(oauthToken);

                try {
                    // A tracking result of 0 counts as unset and is replaced by the configured
                    // default before upload.
                    if (workoutResult.getTrackingResult() == 0) {
                        workoutResult.setTrackingResult(EnvironmentConfiguration.WORKOUT_TRACKING_TYPE);
                    }
                    // add it to the api
                    ResponseEntity<WorkoutResult> request = client.create(workoutResult);

                    // Either CREATED or OK counts as success. The server tag is stored against the
                    // local workout id so later calls can refer to it.
                    if (request.getStatusCode().equals(HttpStatus.CREATED) || request.getStatusCode().equals(HttpStatus.OK)) {
                        if (request.getBody() != null) {
                            WorkoutResult obj = request.getBody();
                            uploadedResultTag  = obj.getTag();
                            db.updateWorkoutTag(workoutResult.getId(), obj.getTag());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // When both booking fields are set, the class booking branch is taken and the workout
            // booking is skipped.
            if (classBooking != null) {
                classBooking.setWorkoutResultTag(uploadedResultTag);
                ClassBookingRequests_ client = new ClassBookingRequests_(application);
                client.setRootUrl(root_url);
                ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
                auth.setOauthToken(oauthToken);

                ResponseEntity<ClassBooking> result;

                // A booking with a tag already exists on the server, so it is updated and no local
                // save follows. Without a tag it is created.
                if (classBooking.getTag() != null) {
                    result = client.update(classBooking, classBooking.getTag());
                    result.getStatusCode();
                } else {
                    result = client.create(classBooking);
                    // Create is treated as successful on ACCEPTED or OK. Unlike the result upload
                    // above, CREATED is not accepted here.
                    if (result.getStatusCode().equals(HttpStatus.ACCEPTED) || result.getStatusCode().equals(HttpStatus.OK)) {
                        if (result.getBody() != null) {
                            ClassBooking returnBooking = result.getBody();

                            // The server's copy lacks local fields, so the local id and the
                            // fitness class id are copied in before saving.
                            returnBooking.setId(classBooking.getId());
                            returnBooking.setFitnessClassId(classBooking.getFitnessClassId());

                            BookingDatabase_ db = BookingDatabase_.getInstance_(application.getBaseContext());
                            db.save(returnBooking);
                        }
                    }
                }

                // Runs after both the update and the create paths. The calls in this branch are
                // outside any try, so their exceptions reach shouldReRunOnThrowable.
                CacheRecorder.record(auth.getCurrentRequest(), result.getHeaders());
            } else if (workoutBooking != null) {
                workoutBooking.setWorkoutResultTag(uploadedResultTag);
                WorkoutBookingRequests_ client = new WorkoutBookingRequests_(application);
                client.setRootUrl(root_url);
                ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
                auth.setOauthToken(oauthToken);

                ResponseEntity<WorkoutBooking> result;

                if (workoutBooking.getTag() != null) {
                    result = client.update(workoutBooking, workoutBooking.getTag());
                    result.getStatusCode();
                } else {
                    result = client.create(workoutBooking);
                    if (result.getStatusCode().equals(HttpStatus.ACCEPTED) || result.getStatusCode().equals(HttpStatus.OK)) {
                        if (result.getBody() != null) {
                            WorkoutBooking returnBooking = result.getBody();

                            // Only the local id is carried over to the server's copy for workout
                            // bookings.
                            returnBooking.setId(workoutBooking.getId());

                            BookingDatabase_ db = BookingDatabase_.getInstance_(application.getBaseContext());
                            db.save(returnBooking);
                        }
                    }
                }

                CacheRecorder.record(auth.getCurrentRequest(), result.getHeaders());
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The flag is cleared so the rerun can get past the guard in onRun. Returning true asks
        // the queue to rerun after any throwable, within the inherited cap of one attempt.
        runningInProgress = false;

        return true;
    }
}
