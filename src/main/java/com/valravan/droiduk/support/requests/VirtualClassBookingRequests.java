/*
 * Declares list, create, update-by-key and delete-by-key calls for virtual class bookings under
 * users/virtualclasscommitments, with Jackson doing the conversion. It does not extend
 * RestClientErrorHandling, so request failures reach the caller as exceptions.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.containers.List_VirtualClassBooking;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(requestFactory=TimeoutRequestFactory.class,
converters={MappingJackson2HttpMessageConverter.class},
interceptors={ValraVanApiAuthenticator.class}
)

public interface VirtualClassBookingRequests {
	
	public void setRootUrl(String rootUrl);
	public RestTemplate getRestTemplate();	
	
	@Get("users/virtualclasscommitments")
	public ResponseEntity<List_VirtualClassBooking> getList();
	
	@Post("users/virtualclasscommitments/")
	public ResponseEntity<VirtualClassBooking> create(@Body VirtualClassBooking entity);
	
	@Put("users/virtualclasscommitments/{key}")
	public ResponseEntity<VirtualClassBooking> update(@Body VirtualClassBooking entity, @Path String key);
	
	// No response model is declared for deletion, so this returns a raw ResponseEntity.
	@Delete("users/virtualclasscommitments/{key}")
	public ResponseEntity delete(@Path String key);

}
