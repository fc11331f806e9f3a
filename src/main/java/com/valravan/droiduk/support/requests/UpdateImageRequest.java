/*
 * Declares a client that uploads a profile image as multipart form parts: FormHttpMessageConverter
 * writes the parts and Gson reads the UpdateImageResponse. It uses FormDataApiAuthenticator, and
 * it extends RestClientErrorHandling so failures can be routed to a handler.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.UpdateImageResponse;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.RequiresHeader;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Rest(requestFactory=TimeoutRequestFactory.class,
converters={FormHttpMessageConverter.class, GsonHttpMessageConverter.class},
interceptors={FormDataApiAuthenticator.class}
)
public interface UpdateImageRequest extends RestClientErrorHandling {

	public void setRootUrl(String rootUrl);
	public RestTemplate getRestTemplate();

	// The implementation copies the Content-Type value from its stored header map onto this
	// request.
	@Post("users/uploadimage")
	@RequiresHeader("Content-Type")
	public ResponseEntity<UpdateImageResponse> uploadImage(@Body MultiValueMap<String, Object> profileimage);

}
