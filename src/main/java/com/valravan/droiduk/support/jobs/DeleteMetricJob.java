/*
 * Deletes one metric identified by its partition key and row key, then posts a DeleteMetricEvent
 * with true on success and false otherwise. The error handler given to the client needs the
 * Context passed at construction to be a CoreActivity.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.DeleteMetricEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.MetricRequests_;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class DeleteMetricJob extends ApiJob {

	private String partitionKey;
	private String rowKey;
	CustomResponseHandler errorHandler;
	
	/**
	 * Must be a CoreActivity. The cast in onRun happens outside the try, so any other Context
	 * makes onRun throw before the request is sent.
	 */
	Context context;
	
	public DeleteMetricJob(Context context, String partitionKey, String rowKey) {
		
		super("deleteMetricJob");
		
		this.partitionKey = partitionKey;
		this.rowKey = rowKey;
		this.context = context;
		
		
	}
	
	@Override
	public void onRun() throws Throwable {
				
		MetricRequests_ client = new MetricRequests_(ValraVanApplication.getInstance());
		
		client.setRootUrl(this.root_url);
		
		// set the authenticator since we will need to update it for the OAuthToken
		
		ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
		
		// update the auth token
		
		auth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());
				
		// A new handler is created on each run and installed before the request, so error
		// responses go through it.
		this.errorHandler = new CustomResponseHandler();
		
		errorHandler.setActivityContext((CoreActivity) context);
		
		client.setRestErrorHandler(errorHandler);
		
		try {
			
			final ResponseEntity response= client.delete(this.partitionKey, this.rowKey);
			
			// Only a 200 counts as success; a 204 or any other status posts false.
			if (response.getStatusCode().equals(HttpStatus.OK))
				EventBus.getDefault().post(new DeleteMetricEvent(true));
			else
				EventBus.getDefault().post(new DeleteMetricEvent(false));
			
		} catch (Exception e) {
			
			EventBus.getDefault().post(new DeleteMetricEvent(false));
			
			e.printStackTrace();				
		} 
		
		// Runs after the outcome event whether the delete succeeded or failed, but not when the
		// cast above throws.
		super.onRun();
	}
}
