/*
 * Sends one new class, workout or virtual-class booking to the bookings API as a persistent,
 * prioritized job, then saves the server's reply in the local booking database. Each constructor
 * fills exactly one of the three booking fields. onRun picks its branch by checking those fields
 * in the order class, workout, virtual class. The runningInProgress flag stops the same instance
 * from sending twice until shouldReRunOnThrowable clears it after a failure.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.requests.ClassBookingRequests_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.VirtualClassBookingRequests_;
import com.valravan.droiduk.support.requests.WorkoutBookingRequests_;
import com.valravan.droiduk.week.support.BookingDatabase_;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class CreateCommitment extends ApiPriorityPersistentJob {

	private WorkoutBooking workoutBooking;
	
	private ClassBooking classBooking;
	
	private VirtualClassBooking virtualClassBooking;
	
	/**
	 * Set at the start of onRun and cleared only in shouldReRunOnThrowable. After a run that
	 * returns normally, every later onRun call on this instance does nothing.
	 */
	private boolean runningInProgress = false;
	
	public CreateCommitment(ClassBooking booking) {
		super("bookings");
				
		this.classBooking = booking;
	}
	
	public CreateCommitment(VirtualClassBooking booking) {
		super("bookings");
				
		this.virtualClassBooking = booking;
	}
	
	public CreateCommitment(WorkoutBooking booking) {
		super("bookings");
				
		this.workoutBooking = booking;
	}
	
	@Override
	public void onRun() throws Throwable {
		
		if (!runningInProgress) {
			
			runningInProgress = true;
				
			ValraVanApplication application = ValraVanApplication.getInstance();
			
			// The access token is handed to the job before super.onRun runs. Each branch below
			// then reads this.oauthToken to configure its own authenticator.
			setOauthToken(application.getAccessToken());
			
			super.onRun();
			
			if (classBooking != null) {
			
				ClassBookingRequests_ client = new ClassBookingRequests_(application);
				
				// A fresh request client is built on each run and pointed at the root_url
				// inherited from the job's superclass.
				client.setRootUrl(this.root_url);
		
				// set the authenticator since we will need to update it for the OAuthToken
				
				ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
				
				// update the auth token
				
				auth.setOauthToken(this.oauthToken);
				
				// The authenticator fetched above is assumed to be the client's first interceptor,
				// and it must hold the current token before this create call is made.
				ResponseEntity<ClassBooking> result = client.create(classBooking);
				
				// Headers are recorded against the request the authenticator last sent, before the
				// status is checked. Caching data is therefore kept for any response that returns
				// here, success or not.
				CacheRecorder.record(auth.getCurrentRequest(), result.getHeaders());
				
				// Only 200 and 202 count as success. Any other status that returns here leaves the
				// local database untouched, and the job still ends normally.
				if (result.getStatusCode().equals(HttpStatus.ACCEPTED) || result.getStatusCode().equals(HttpStatus.OK)){
					
					if (result.getBody() != null) {
						
						ClassBooking returnBooking = result.getBody();
																
						// The server's copy is saved in place of the local one but keeps the local
						// id and class id, so the stored row matches the booking that was sent.
						// For example, a local booking with id 7 is saved back under id 7 whatever
						// id the reply carries.
						returnBooking.setId(classBooking.getId());
						
						returnBooking.setFitnessClassId(classBooking.getFitnessClassId());
						
						BookingDatabase_ db = BookingDatabase_.getInstance_(application.getBaseContext());

						db.save(returnBooking);
					} 
				
				}
			
			} else if (workoutBooking != null) {
				
				WorkoutBookingRequests_ client = new WorkoutBookingRequests_(application);
				
				client.setRootUrl(this.root_url);
		
				// set the authenticator since we will need to update it for the OAuthToken
				
				ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
				
				// update the auth token
				
				auth.setOauthToken(this.oauthToken);
				
				ResponseEntity<WorkoutBooking> result = client.create(workoutBooking);
				
				CacheRecorder.record(auth.getCurrentRequest(), result.getHeaders());
				
				if (result.getStatusCode().equals(HttpStatus.ACCEPTED) || result.getStatusCode().equals(HttpStatus.OK)){
					
					if (result.getBody() != null) {
						
						WorkoutBooking returnBooking = result.getBody();
																
						// As in the class branch, the local id and workout id are copied onto the
						// reply before it is saved, so the row keeps its local identity.
						returnBooking.setId(workoutBooking.getId());
						
						returnBooking.setWorkoutID(workoutBooking.getWorkoutID());
						
						BookingDatabase_ db = BookingDatabase_.getInstance_(application.getBaseContext());

						db.save(returnBooking);
					} 
				}
			} else if (virtualClassBooking != null) {
				
				VirtualClassBookingRequests_ client = new VirtualClassBookingRequests_(application);
				
				client.setRootUrl(this.root_url);
		
				// set the authenticator since we will need to update it for the OAuthToken
				
				ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
				
				// update the auth token
				
				auth.setOauthToken(this.oauthToken);
				
				ResponseEntity<VirtualClassBooking> result = client.create(virtualClassBooking);
				
				CacheRecorder.record(auth.getCurrentRequest(), result.getHeaders());
				
				if (result.getStatusCode().equals(HttpStatus.ACCEPTED) || result.getStatusCode().equals(HttpStatus.OK)){
					
					if (result.getBody() != null) {
						
						VirtualClassBooking returnBooking = result.getBody();
																
						// The local id and virtual class id are carried over onto the reply so the
						// saved row matches the booking that was sent.
						returnBooking.setId(virtualClassBooking.getId());
						
						returnBooking.setVirtualClassId(virtualClassBooking.getVirtualClassId());
						
						BookingDatabase_ db = BookingDatabase_.getInstance_(application.getBaseContext());

						db.save(returnBooking);
					} 
				}
			}
		}		
	}
	
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		
		// Returning true asks the job queue to retry after any throwable. Clearing the flag first
		// is what lets the retried onRun reach the request again instead of returning at once.
		this.runningInProgress = false;
	
		return true;
	}
}
