/*
 * Implements WorkoutBookingRequests over one RestTemplate, appending each endpoint path to rootUrl
 * and passing bodies and path variables to exchange. The constructor installs Jackson as the only
 * converter, the authenticator as the only interceptor and the timeout request factory built from
 * the context. Every call shares that setup. No Accept header is set here, unlike in the
 * virtual-class requests.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.containers.List_WorkoutBooking;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class WorkoutBookingRequests_
    implements WorkoutBookingRequests
{

    /**
     * Joined by concat with no separator, so it needs a trailing slash: "base/" +
     * "users/workoutcommitments".
     */
    private String rootUrl;
    private RestTemplate restTemplate;

    public WorkoutBookingRequests_(Context context)
    {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // With the defaults removed, only JSON handled by Jackson can be written or read.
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

    public ResponseEntity<List_WorkoutBooking> getList()
    {
        return restTemplate.exchange(rootUrl.concat("users/workoutcommitments"), HttpMethod.GET, null, List_WorkoutBooking.class);
    }

    public ResponseEntity<WorkoutBooking> create(WorkoutBooking booking)
    {
        // The entity wraps only the booking, with no custom headers; the converter supplies the
        // content type when it writes the body.
        HttpEntity _httpEntity = new HttpEntity(booking);
        return restTemplate.exchange(rootUrl.concat("users/workoutcommitments/"), HttpMethod.POST, _httpEntity, WorkoutBooking.class);
    }

    public ResponseEntity<WorkoutBooking> update(WorkoutBooking booking, String key)
    {
        HttpEntity _httpEntity = new HttpEntity(booking);
        HashMap urlVariables = new HashMap();
        // Fills {key}; update and delete both address a booking by this same value.
        urlVariables.put("key", key);
        return restTemplate.exchange(rootUrl.concat("users/workoutcommitments/{key}"), HttpMethod.PUT, _httpEntity, WorkoutBooking.class, urlVariables);
    }

    public ResponseEntity delete(String key)
    {
        HashMap urlVariables = new HashMap();
        urlVariables.put("key", key);
        // With no entity, the DELETE carries neither a body nor extra headers.
        return restTemplate.exchange(rootUrl.concat("users/workoutcommitments/{key}"), HttpMethod.DELETE, null, ResponseEntity.class, urlVariables);
    }
}
