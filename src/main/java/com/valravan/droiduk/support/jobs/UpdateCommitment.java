/*
 * Pushes one edited booking to the bookings API as a persistent queued job and saves the server's
 * copy locally. The constructor used decides which field is set, and onRun picks its branch by
 * testing classBooking first, then premiumPlan, then workoutBooking. The class-booking and
 * workout-booking branches each build a request client, give it the OAuth token, send the update
 * with the booking's tag, record the response headers with CacheRecorder, and save the returned
 * booking on a 200 or 202 that has a body. The runningInProgress flag blocks a second run of the
 * same instance unless shouldReRunOnThrowable has cleared it after a failure.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.requests.ClassBookingRequests_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.WorkoutBookingRequests_;
import com.valravan.droiduk.week.support.BookingDatabase_;
import com.valravan.droiduk.week.support.DayEventDatabase_;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class UpdateCommitment extends ApiPersistentJob {

    private ClassBooking classBooking;
    private PremiumPlan premiumPlan;
    private WorkoutBooking workoutBooking;

    /**
     * Set at the start of onRun and cleared only in shouldReRunOnThrowable, so once a run returns
     * normally, later onRun calls on this instance do nothing.
     */
    private boolean runningInProgress = false;

    private int position;
    private long scheduledTime;

    DayEventDatabase_ eventDB;

    public UpdateCommitment(ClassBooking classBooking) {
        super("bookings");
        this.classBooking = classBooking;
    }

    public UpdateCommitment(PremiumPlan premiumPlan, int position, long scheduledTime) {
        super("bookings");
        this.premiumPlan = premiumPlan;
        this.position = position;
        this.scheduledTime = scheduledTime;
    }

    public UpdateCommitment(WorkoutBooking workoutBooking) {
        super("bookings");
        this.workoutBooking = workoutBooking;
    }

    @Override
    public void onRun() throws Throwable {
        if (!runningInProgress) {
            runningInProgress = true;
            ValraVanApplication application = ValraVanApplication.getInstance();
            // The token is read from the application when the job runs, not when it is built, so a
            // job that waited in the persistent queue sends the token current at run time;
            // super.onRun is called only after it is set.
            setOauthToken(application.getAccessToken());
            super.onRun();
            if (classBooking != null) {
                ClassBookingRequests_ client = new ClassBookingRequests_(application);
                client.setRootUrl(root_url);
                // This relies on the client's first interceptor being a
                // ValraVanApiAuthenticator. A different interceptor at index 0 makes the cast
                // throw.
                ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
                auth.setOauthToken(oauthToken);
                ResponseEntity<ClassBooking> result = client.update(classBooking, classBooking.getTag());
                // Headers are recorded before the status check, so they are kept whatever status
                // the server returns.
                CacheRecorder.record(auth.getCurrentRequest(), result.getHeaders());
                if ((result.getStatusCode().equals(HttpStatus.ACCEPTED) || result.getStatusCode().equals(HttpStatus.OK)) && result.getBody() != null) {
                    ClassBooking returnBooking = result.getBody();
                    // The server's copy takes the local id and fitness class id of the booking
                    // that was sent, so the saved record keeps those links whatever the response
                    // body carries.
                    returnBooking.setId(classBooking.getId());
                    returnBooking.setFitnessClassId(classBooking.getFitnessClassId());
                    BookingDatabase_ db = BookingDatabase_.getInstance_(application.getBaseContext());
                    db.save(returnBooking);

                }
            } else if (premiumPlan != null) {
                WorkoutBookingRequests_ client = new WorkoutBookingRequests_(application);
                client.setRootUrl(root_url);
                ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
                auth.setOauthToken(oauthToken);
                ResponseEntity<WorkoutBooking> result = client.update(workoutBooking, workoutBooking.getTag());
                CacheRecorder.record(auth.getCurrentRequest(), result.getHeaders());
                if ((result.getStatusCode().equals(HttpStatus.ACCEPTED) || result.getStatusCode().equals(HttpStatus.OK)) && result.getBody() != null) {
                    WorkoutBooking returnBooking = result.getBody();
                    returnBooking.setId(workoutBooking.getId());
                    returnBooking.setWorkoutID(workoutBooking.getWorkoutID());
                    BookingDatabase_ db = BookingDatabase_.getInstance_(application.getBaseContext());
                    db.save(returnBooking);
                }
            } else if (workoutBooking != null) {
                WorkoutBookingRequests_ client = new WorkoutBookingRequests_(application);
                client.setRootUrl(root_url);
                ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
                auth.setOauthToken(oauthToken);
                ResponseEntity<WorkoutBooking> result = client.update(workoutBooking, workoutBooking.getTag());
                CacheRecorder.record(auth.getCurrentRequest(), result.getHeaders());
                if ((result.getStatusCode().equals(HttpStatus.ACCEPTED) || result.getStatusCode().equals(HttpStatus.OK)) && result.getBody() != null) {
                    WorkoutBooking returnBooking = result.getBody();
                    // As in the class-booking branch, the sent booking's id and workout id are
                    // copied onto the response before it is saved.
                    returnBooking.setId(workoutBooking.getId());
                    returnBooking.setWorkoutID(workoutBooking.getWorkoutID());
                    BookingDatabase_ db = BookingDatabase_.getInstance_(application.getBaseContext());
                    db.save(returnBooking);
                }
            }
        }



    }

    /**
     * Clearing the flag lets the retried onRun do the work again; returning true asks for a retry
     * after every throwable, including a failed interceptor cast.
     */
    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        runningInProgress = false;
        return true;
    }
}
