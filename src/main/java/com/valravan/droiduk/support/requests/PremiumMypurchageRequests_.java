/*
 * Fetches the user's purchased workouts with one GET through the authenticator interceptor, and
 * Gson decodes the reply into a List_Workout. Setup happens once in the constructor.
 * getPurchasedItems then joins rootUrl to the path and sends any NestedRuntimeException to
 * restErrorHandler, returning null, or rethrows it when no handler is set.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.containers.List_Workout;

import java.util.ArrayList;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class PremiumMypurchageRequests_ implements PremiumMypurchageRequests {

	private RestTemplate restTemplate;
	private String rootUrl;
		private RestErrorHandler restErrorHandler;

	public PremiumMypurchageRequests_(Context context) {
		restTemplate = new RestTemplate();
		rootUrl = "";
		// After clearing, Gson is the only converter, so the reply must be JSON that maps onto
		// List_Workout.
		restTemplate.getMessageConverters().clear();
		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		// Replacing the list leaves ValraVanApiAuthenticator as the only interceptor.
		restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
		restTemplate.getInterceptors().add(new ValraVanApiAuthenticator());
		restTemplate.setRequestFactory(TimeoutRequestFactory_.getInstance_(context));
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
		this.restErrorHandler = restErrorHandler;
	}

	public ResponseEntity<List_Workout> getPurchasedItems() {
		ResponseEntity<List_Workout> _result = null;
		try {
			// No request entity is passed, so the GET carries no body and no headers beyond
			// whatever the interceptor adds. With a root ending in "/api/", the URL ends in
			// "/api/users/premium/workouts".
			_result = restTemplate.exchange(this.rootUrl.concat("users/premium/workouts"), HttpMethod.GET, null, List_Workout.class, new Object[] { });
		} catch (NestedRuntimeException nre) {
			if (restErrorHandler!= null) {
				restErrorHandler.onRestClientExceptionThrown(nre);
			} else {
				throw nre;
			}
		}

		return _result;
	}


}
