/*
 * Declares a client that publishes a workout from a template tag, with Jackson doing the
 * conversion and ValraVanApiAuthenticator applied to each request. Extending
 * RestClientErrorHandling adds setRestErrorHandler, so callers can receive request exceptions
 * through a handler instead of having them thrown.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.TryWorkoutRequestModel;
import com.valravan.droiduk.support.models.TryWorkoutResponseModel;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(requestFactory=TimeoutRequestFactory.class,
converters={MappingJackson2HttpMessageConverter.class},
interceptors={ValraVanApiAuthenticator.class}
)
public interface TryWorkoutPreferenceRequests extends RestClientErrorHandling {

	public void setRootUrl(String rootUrl);
	public RestTemplate getRestTemplate();

	// Both methods POST to the same path. This one declares no body, while getWorkout sends a
	// TryWorkoutRequestModel.
	@Post("users/publishworkout/{templateTag}")	
	public ResponseEntity<TryWorkoutResponseModel> getPreferences(@Path final String templateTag);
	
	@Post("users/publishworkout/{templateTag}")	
	public ResponseEntity<TryWorkoutResponseModel> getWorkout(@Path final String templateTag, @Body final TryWorkoutRequestModel entity);

}
