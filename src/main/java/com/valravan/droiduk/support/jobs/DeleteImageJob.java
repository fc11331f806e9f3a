/*
 * Calls the request client's deleteImage on the "userQueue" queue and posts an
 * UpdateImageSelectedEvent saying whether the delete worked. Unlike the booking jobs, it has no
 * re-entry flag and does not call super.onRun.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.UpdateImageSelectedEvent;
import com.valravan.droiduk.support.requests.CustomfitRequest;
import com.valravan.droiduk.support.requests.CustomfitRequest_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class DeleteImageJob extends ApiJob 
{
	public DeleteImageJob() 
	{
		super("userQueue");		
	}
	
	@Override
	public void onRun() throws Throwable 
	{							
		ValraVanApplication mContext = ValraVanApplication.getInstance();

		CustomfitRequest customfitRequest = new CustomfitRequest_(mContext);
		
		// root_url is inherited from ApiJob, and the token is fetched from the application on
		// every run.
		customfitRequest.setRootUrl(this.root_url);

		// set the authenticator since we will need to update it for the OAuthToken
		
		ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) customfitRequest.getRestTemplate().getInterceptors().get(0);
		
		// update the auth token
		
		userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());			

		try{					
			ResponseEntity<String> list = customfitRequest.deleteImage();
	
			// Only a 204 counts as deleted. A 200, any other status and any exception all post
			// IMAGE_DELETED_UNSUCCESSFUL.
			if (list.getStatusCode().equals(HttpStatus.NO_CONTENT)) {
				Log.d("", "Deleted");
				EventBus.getDefault().post(new UpdateImageSelectedEvent(UpdateImageSelectedEvent.IMAGE_DELETED));
			} else {
				Log.d("", "Error");
				EventBus.getDefault().post(new UpdateImageSelectedEvent(UpdateImageSelectedEvent.IMAGE_DELETED_UNSUCCESSFUL));
			}			
		} catch (Exception e) {			
			e.printStackTrace();				
			EventBus.getDefault().post(new UpdateImageSelectedEvent(UpdateImageSelectedEvent.IMAGE_DELETED_UNSUCCESSFUL));
		}
	}
}
