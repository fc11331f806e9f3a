/*
 * Removes a class, workout or virtual-class booking on the server by its tag, as a persistent,
 * prioritized job on the bookings queue. Each constructor sets one booking field, and onRun checks
 * them in the order class, workout, virtual class. Nothing is sent when the chosen booking has a
 * null or empty tag. The reply is ignored and the local database is not changed.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.requests.ClassBookingRequests_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.VirtualClassBookingRequests_;
import com.valravan.droiduk.support.requests.WorkoutBookingRequests_;

public class DeleteCommitment extends ApiPriorityPersistentJob {

	private WorkoutBooking workoutBooking;
	
	private ClassBooking classBooking;
	
	private VirtualClassBooking virtualClassBooking;
	
	/**
	 * Blocks repeat runs of this instance; it is cleared only in shouldReRunOnThrowable, when a
	 * failure asks for a retry.
	 */
	private boolean runningInProgress = false;
	
	public DeleteCommitment(ClassBooking booking) {
		super("bookings");
				
		this.classBooking = booking;		
	}
	
	public DeleteCommitment(VirtualClassBooking booking) {
		super("bookings");
				
		this.virtualClassBooking = booking;
	}
	
	public DeleteCommitment(WorkoutBooking booking) {
		super("bookings");
				
		this.workoutBooking = booking;
	}
	
	@Override
	public void onRun() throws Throwable {
		
		if (!runningInProgress) {
			
			runningInProgress = true;
				
			ValraVanApplication application = ValraVanApplication.getInstance();
			
			setOauthToken(application.getAccessToken());
			
			super.onRun();
			
			// A booking with a null or empty tag is skipped without a request, and the job
			// finishes without error.
			if (classBooking != null && classBooking.getTag() != null && !classBooking.getTag().isEmpty()) {
							
				ClassBookingRequests_ client = new ClassBookingRequests_(application);
				
				client.setRootUrl(this.root_url);
		
				// set the authenticator since we will need to update it for the OAuthToken
				
				ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
				
				// update the auth token
				
				auth.setOauthToken(this.oauthToken);
				
				// The response is discarded. A failure is only noticed if delete throws, and that
				// path goes through shouldReRunOnThrowable.
				client.delete(classBooking.getTag());
				
			}
			else if (workoutBooking != null && workoutBooking.getTag() != null && !workoutBooking.getTag().isEmpty())
			{
				WorkoutBookingRequests_ client = new WorkoutBookingRequests_(application);
				
				client.setRootUrl(this.root_url);
		
				// set the authenticator since we will need to update it for the OAuthToken
				
				ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
				
				// update the auth token
				
				auth.setOauthToken(this.oauthToken);
				
				client.delete(workoutBooking.getTag());
				
			}
			else if (virtualClassBooking != null && virtualClassBooking.getTag() != null && !virtualClassBooking.getTag().isEmpty())
			{
				VirtualClassBookingRequests_ client = new VirtualClassBookingRequests_(application);
				
				client.setRootUrl(this.root_url);
		
				// set the authenticator since we will need to update it for the OAuthToken
				
				ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
				
				// update the auth token
				
				auth.setOauthToken(this.oauthToken);
				
				client.delete(virtualClassBooking.getTag());
				
			}
			
		}	
	}
	
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {

		// Clearing the flag lets the retried onRun send the delete again; returning true asks for
		// a retry after any throwable.
		this.runningInProgress = false;
		
		return true;
	}
}
