/*
 * Loads the entitlements for the saved country code and stores them, comma-joined, as both system
 * and user entitlements in preferences. Results are announced with an EntitlementUpdateEvent or an
 * EntitlementCancelEvent. A 404 falls back to one default entitlement instead of counting as a
 * failure. super.onRun runs before the request.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.EntitlementCancelEvent;
import com.valravan.droiduk.support.events.EntitlementUpdateEvent;
import com.valravan.droiduk.support.models.containers.List_String;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

public class EntitlementJob extends ApiPriorityJob {
	
	public EntitlementJob() {
		
		// The default constructor puts the job on "singleQueue"; the other constructors let the
		// caller choose the queue or params.
		super("singleQueue");
	}
	
	public EntitlementJob(String queueName) {
		
		super(queueName);
	}
	
	public EntitlementJob(Params params) {
		
		super(params);
	}
	
	@Override
	public void onRun() throws Throwable {
		
		super.onRun();
		
		ValraVanApplication app = ValraVanApplication.getInstance();
		ValraVanPreferences_ preferences = new ValraVanPreferences_(app);
		
		ValraVanApiRequests client = new ValraVanApiRequests_(app);
		
		client.setRootUrl(this.root_url);

		// get the OAuth token
		
		app.getAccessToken();

		// The country code read from preferences is passed unchanged to getEntitlements and logged
		// first.
		String countryCode = preferences.countryCode().get();
		Log.d("EntitlementCountryCode", countryCode);
		// set the authenticator since we will need to update it for the OAuthToken
		
		auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
		
		try {
			
			ResponseEntity<List_String> list = client.getEntitlements(countryCode);
			
			HttpStatus statusCode = list.getStatusCode();
			
			if (statusCode.equals(HttpStatus.OK)) {
				
				List_String obj = list.getBody();
				// collectionToCommaDelimitedString joins with commas and no spaces, so a body of A
				// and B is stored as "A,B" and an empty list is stored as "".
				preferences.systemEntitlements().put(StringUtils.collectionToCommaDelimitedString(obj));
				preferences.userEntitlements().put(StringUtils.collectionToCommaDelimitedString(obj));
				
				EventBus.getDefault().post(new EntitlementUpdateEvent());
				
			} else if (statusCode.equals(HttpStatus.FORBIDDEN)) {
				
				preferences.systemEntitlements().put("");
				preferences.userEntitlements().put("");
				
				EventBus.getDefault().post(new EntitlementCancelEvent());
				
			} else {
				
				EventBus.getDefault().post(new EntitlementCancelEvent());
			}
			
		} catch (Exception e) {
			
			// Only an HttpClientErrorException with status 404 takes the fallback; every other
			// exception clears both lists and posts the cancel event.
			if (e instanceof HttpClientErrorException && ((HttpClientErrorException) e).getStatusCode().value() == 404 ) {
				
				// a 404 falls back to the default CustomFit entitlement
			
				ArrayList<String> entitlements = new ArrayList<String>();
				
				// With a single element, the joined string is exactly that literal, with no comma.
				entitlements.add("CustomFit");
				
				preferences.userEntitlements().put(StringUtils.collectionToCommaDelimitedString(entitlements));
				preferences.systemEntitlements().put(StringUtils.collectionToCommaDelimitedString(entitlements));
				
				EventBus.getDefault().post(new EntitlementUpdateEvent());
			} else {
				
				preferences.userEntitlements().put("");
				preferences.systemEntitlements().put("");
				
				EventBus.getDefault().post(new EntitlementCancelEvent());
			}
		}
	}
	
	@Override
	protected void onCancel() {
		
		// The cancel event is posted after the superclass's own cancel handling, so listeners get
		// the same signal as a failed fetch.
		super.onCancel();
		
		EventBus.getDefault().post(new EntitlementCancelEvent());
	}
}
