/*
 * Declares the workout endpoints under users/workouts: list, create, update by key and delete by
 * tag. The @Rest annotation fixes Jackson, the timeout request factory and the authenticator,
 * matching what WorkoutRequests_ builds in its constructor. The root URL must be set before any
 * call, because all paths are relative.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.containers.List_Workout;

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
public interface WorkoutRequests {

    void setRootUrl(String rootUrl);
    RestTemplate getRestTemplate();

    @Get("users/workouts")
    ResponseEntity<List_Workout> getList();

    @Post("users/workouts/")
    ResponseEntity<Workout> create(@Body Workout booking);

    // The parameter name key binds to {key}, so the two names must stay the same.
    @Put("users/workouts/{key}")
    ResponseEntity<Workout> update(@Body Workout booking, @Path String key);

    // Here the placeholder is {tag}, so the parameter is named tag to bind to it.
    @Delete("users/workouts/{tag}")
    ResponseEntity delete(@Path String tag);
}
