/*
 * Declares the workout-result endpoints. List, update and delete sit under users/workoutresults,
 * and there are three POSTs to separate collections for plain, challenge and plan results. All
 * three create calls read back a WorkoutResult, including createPlanResult, which sends a
 * PlanWorkoutResult. The @Rest settings match the other request interfaces: Jackson, the timeout
 * request factory and the authenticator.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.PlanWorkoutResult;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.models.containers.List_WorkoutResult;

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
public interface WorkoutResultRequests {

    void setRootUrl(String rootUrl);
    RestTemplate getRestTemplate();

    @Get("users/workoutresults")
    ResponseEntity<List_WorkoutResult> getList();

    @Post("users/workoutresults/")
    ResponseEntity<WorkoutResult> create(@Body WorkoutResult result);

    // Challenge results use the same body type as plain results but post to
    // users/challengeresults/.
    @Post("users/challengeresults/")
    ResponseEntity<WorkoutResult> createChallengeResult(@Body WorkoutResult result);

    // The body type here is PlanWorkoutResult, while the response is still read as WorkoutResult.
    @Post("users/planworkoutresults/")
    ResponseEntity<WorkoutResult> createPlanResult(@Body PlanWorkoutResult result);

    @Put("users/workoutresults/{tag}")
    ResponseEntity<WorkoutResult> update(@Body WorkoutResult result, @Path String tag);

    @Delete("users/workoutresults/{tag}")
    ResponseEntity delete(@Path String tag);
}
