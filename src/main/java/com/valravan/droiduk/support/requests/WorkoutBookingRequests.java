/*
 * Declares the workout-commitment endpoints under users/workoutcommitments: list, create, update
 * by key and delete by key. The @Rest settings name Jackson as the converter, the timeout request
 * factory and the authenticator interceptor. WorkoutBookingRequests_ sets up the same three things
 * in its constructor. Callers set the root URL first, because every path is relative to it.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.containers.List_WorkoutBooking;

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

@Rest(converters = {MappingJackson2HttpMessageConverter.class}, requestFactory = TimeoutRequestFactory.class, interceptors = { ValraVanApiAuthenticator.class })
public interface WorkoutBookingRequests {

    void setRootUrl(String rootUrl);
    RestTemplate getRestTemplate();

    @Get("users/workoutcommitments")
    ResponseEntity<List_WorkoutBooking> getList();

    @Post("users/workoutcommitments/")
    ResponseEntity<WorkoutBooking> create(@Body WorkoutBooking booking);

    // The @Path parameter name key binds to the {key} placeholder, and the booking goes as the
    // JSON body.
    @Put("users/workoutcommitments/{key}")
    ResponseEntity<WorkoutBooking> update(@Body WorkoutBooking booking, @Path String key);

    @Delete("users/workoutcommitments/{key}")
    ResponseEntity delete(@Path String key);
}
