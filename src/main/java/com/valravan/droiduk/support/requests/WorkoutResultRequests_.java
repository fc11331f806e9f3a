/*
 * Implements WorkoutResultRequests with one RestTemplate that uses Jackson as the only converter,
 * the authenticator as the only interceptor and the context's timeout request factory. Every
 * method appends a fixed path to rootUrl and calls exchange. The three create methods differ only
 * in the target collection and, for plan results, the body type. Update and delete address one
 * result through the {tag} path variable.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.PlanWorkoutResult;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.models.containers.List_WorkoutResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class WorkoutResultRequests_
    implements WorkoutResultRequests
{

    /**
     * Concatenated directly, so the root needs a trailing slash: "base/" + "users/workoutresults".
     */
    private String rootUrl;
    private RestTemplate restTemplate;

    public WorkoutResultRequests_(Context context)
    {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Only Jackson remains after the clear, so every body and response goes through Jackson
        // JSON mapping.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ValraVanApiAuthenticator());
        restTemplate.setRequestFactory(TimeoutRequestFactory_.getInstance_(context));
    }

    public RestTemplate getRestTemplate()
    {
        return restTemplate;
    }

    public void setRootUrl(String rootUrl)
    {
        this.rootUrl = rootUrl;
    }

    public ResponseEntity<List_WorkoutResult> getList()
    {
        return restTemplate.exchange(rootUrl.concat("users/workoutresults"), HttpMethod.GET, null, List_WorkoutResult.class);
    }

    public ResponseEntity<WorkoutResult> create(WorkoutResult result)
    {
        // Only the result is wrapped, with no headers; the converter sets the content type when it
        // writes the body.
        HttpEntity _httpEntity = new HttpEntity(result);
        return restTemplate.exchange(rootUrl.concat("users/workoutresults/"), HttpMethod.POST, _httpEntity, WorkoutResult.class);
    }

    public ResponseEntity<WorkoutResult> createChallengeResult(WorkoutResult result)
    {
        HttpEntity _httpEntity = new HttpEntity(result);
        // The same WorkoutResult body as create, sent to the challenge collection instead.
        return restTemplate.exchange(rootUrl.concat("users/challengeresults/"), HttpMethod.POST, _httpEntity, WorkoutResult.class);
    }

    public ResponseEntity<WorkoutResult> createPlanResult(PlanWorkoutResult result)
    {
        HttpEntity _httpEntity = new HttpEntity(result);
        // A PlanWorkoutResult is sent, but the response is still mapped into WorkoutResult.
        return restTemplate.exchange(rootUrl.concat("users/planworkoutresults/"), HttpMethod.POST, _httpEntity, WorkoutResult.class);
    }

    public ResponseEntity<WorkoutResult> update(WorkoutResult result, String tag)
    {
        HttpEntity _httpEntity = new HttpEntity(result);
        HashMap urlVariables = new HashMap();
        // The key "tag" must match the {tag} placeholder in the update path.
        urlVariables.put("tag", tag);
        return restTemplate.exchange(rootUrl.concat("users/workoutresults/{tag}"), HttpMethod.PUT, _httpEntity, WorkoutResult.class, urlVariables);
    }

    public ResponseEntity delete(String tag)
    {
        HashMap urlVariables = new HashMap();
        urlVariables.put("tag", tag);
        // With a null entity, the DELETE carries no body; the tag in the path picks the result to
        // remove.
        return restTemplate.exchange(rootUrl.concat("users/workoutresults/{tag}"), HttpMethod.DELETE, null, ResponseEntity.class, urlVariables);
    }
}
