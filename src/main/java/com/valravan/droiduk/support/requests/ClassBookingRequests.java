/*
 * Declares the class-commitment calls: list them all, create one from a body, and update or delete
 * one by key. Bodies and responses go through Jackson here rather than Gson. The same
 * authenticator interceptor and timeout request factory apply, and ClassBookingRequests_ carries
 * out each mapping.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.containers.List_Classbooking;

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

@Rest(converters = MappingJackson2HttpMessageConverter.class, interceptors = { ValraVanApiAuthenticator.class }, requestFactory = TimeoutRequestFactory.class)
public abstract interface ClassBookingRequests {

  @Get("users/classcommitments")
  public abstract ResponseEntity<List_Classbooking> getList();

  // The create path ends with a slash while the other paths do not, and ClassBookingRequests_
  // sends it exactly as written.
  @Post("users/classcommitments/")
  public abstract ResponseEntity<ClassBooking> create(@Body ClassBooking booking);

  // The booking travels as the body and the key only fills {key}. The key is never read from the
  // booking itself.
  @Put("users/classcommitments/{key}")
  public abstract ResponseEntity<ClassBooking> update(@Body ClassBooking booking, @Path String key);

  @Delete("users/classcommitments/{key}")
  public abstract ResponseEntity delete(@Path String key);

  RestTemplate getRestTemplate();

  void setRootUrl(String rootUrl);
}
