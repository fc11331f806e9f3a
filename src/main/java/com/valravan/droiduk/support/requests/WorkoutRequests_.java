/*
 * Implements WorkoutRequests with one RestTemplate, set up once in the constructor. Jackson is the
 * only converter, the authenticator is the only interceptor, and the timeout request factory comes
 * from the context. Each method appends its path to rootUrl and calls exchange. Create and update
 * pass the workout as the body, and update and delete pass a one-entry map for the path variable.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.containers.List_Workout;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class WorkoutRequests_
    implements WorkoutRequests
{

    /**
     * Concatenated with no separator, so the root must end in a slash: "base/" + "users/workouts".
     */
    private String rootUrl;
    private RestTemplate restTemplate;

    public WorkoutRequests_(Context context)
    {
        restTemplate = new RestTemplate();
        rootUrl = "";
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // The list is replaced before the authenticator is added, so the authenticator alone sees
        // each request.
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

    public ResponseEntity<List_Workout> getList()
    {
        return restTemplate.exchange(rootUrl.concat("users/workouts"), HttpMethod.GET, null, List_Workout.class);
    }

    public ResponseEntity<Workout> create(Workout booking)
    {
        HttpEntity _httpEntity = new HttpEntity(booking);
        return restTemplate.exchange(rootUrl.concat("users/workouts/"), HttpMethod.POST, _httpEntity, Workout.class);
    }

    public ResponseEntity<Workout> update(Workout booking, String key)
    {
        HttpEntity _httpEntity = new HttpEntity(booking);
        HashMap urlVariables = new HashMap();
        // The map key "key" fills {key} in the update path.
        urlVariables.put("key", key);
        return restTemplate.exchange(rootUrl.concat("users/workouts/{key}"), HttpMethod.PUT, _httpEntity, Workout.class, urlVariables);
    }

    public ResponseEntity delete(String tag)
    {
        HashMap urlVariables = new HashMap();
        // The delete path uses {tag}, not {key}, so this map is keyed "tag" to match it.
        urlVariables.put("tag", tag);
        return restTemplate.exchange(rootUrl.concat("users/workouts/{tag}"), HttpMethod.DELETE, null, ResponseEntity.class, urlVariables);
    }
}
