/*
 * Implements TryWorkoutPreferenceRequests with a RestTemplate that uses only Jackson conversion,
 * ValraVanApiAuthenticator and the context-provided timeout factory. Both methods POST to
 * users/publishworkout/{templateTag}, filling the tag from a variable map, and differ only in the
 * body they send. A NestedRuntimeException goes to the error handler when one is set and is
 * rethrown otherwise. When the handler takes it, the method returns null, so callers that install
 * a handler must check for null.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.TryWorkoutRequestModel;
import com.valravan.droiduk.support.models.TryWorkoutResponseModel;

import java.util.ArrayList;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class TryWorkoutPreferenceRequests_
    implements TryWorkoutPreferenceRequests
{

    private RestTemplate restTemplate;
    private String rootUrl;
    /**
     * Null until setRestErrorHandler is called. While it is null, request failures propagate to
     * the caller.
     */
    private org.androidannotations.rest.spring.api.RestErrorHandler restErrorHandler;

    public TryWorkoutPreferenceRequests_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new ValraVanApiAuthenticator());
        restTemplate.setRequestFactory(TimeoutRequestFactory_.getInstance_(context));
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public void setRestErrorHandler(org.androidannotations.rest.spring.api.RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public ResponseEntity<TryWorkoutResponseModel> getPreferences(String templateTag) {
    	// Stays null when the handler absorbs an exception, and that null is what the method
    	// returns.
    	ResponseEntity<TryWorkoutResponseModel> result1 = null;
        try {
            // The body is an empty map. Jackson is the only registered converter, so it is the
            // converter asked to write that map.
            org.springframework.util.LinkedMultiValueMap<String, Object> parts_ = new org.springframework.util.LinkedMultiValueMap<String, Object>();
            org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<String, Object>> requestEntity_ = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<String, Object>>(parts_);
            java.util.HashMap<String, Object> urlVariables_ = new java.util.HashMap<String, Object>();
            urlVariables_.put("templateTag", templateTag);
            result1 = restTemplate.exchange(rootUrl.concat("users/publishworkout/{templateTag}"), HttpMethod.POST, requestEntity_, TryWorkoutResponseModel.class, urlVariables_);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result1;
    }

    public ResponseEntity<TryWorkoutResponseModel> getWorkout(String templateTag, TryWorkoutRequestModel tryWorkoutRequestModel) {
        ResponseEntity<TryWorkoutResponseModel> result2 = null;
        try {
            // The model becomes the request body. No headers are set here, so the converter
            // chooses the Content-Type.
            org.springframework.http.HttpEntity<TryWorkoutRequestModel> requestEntity_ = new org.springframework.http.HttpEntity<TryWorkoutRequestModel>(tryWorkoutRequestModel);
            java.util.HashMap<String, Object> urlVariables_ = new java.util.HashMap<String, Object>();
            urlVariables_.put("templateTag", templateTag);
            result2 = restTemplate.exchange(rootUrl.concat("users/publishworkout/{templateTag}"), HttpMethod.POST, requestEntity_, TryWorkoutResponseModel.class, urlVariables_);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result2;
    }
}
