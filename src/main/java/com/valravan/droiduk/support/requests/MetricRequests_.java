/*
 * Implements MetricRequests on a Spring RestTemplate. The constructor gives it a single Jackson
 * converter, a ValraVanApiAuthenticator interceptor and the timeout request factory. Each call
 * appends its path to rootUrl and runs exchange. A NestedRuntimeException goes to the error
 * handler when one is set and is rethrown otherwise.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.MetricModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class MetricRequests_ implements MetricRequests {

    private RestTemplate restTemplate;
    private RestErrorHandler restErrorHandler;
    /**
     * Starts empty, so setRootUrl must be called before any request. Paths are appended with no
     * separator, so the root needs its trailing slash.
     */
    private String rootUrl;

    public MetricRequests_(Context context) {
        super();
        this.restTemplate = new RestTemplate();
        this.rootUrl = "";
        // Clearing first leaves Jackson as the only converter, replacing RestTemplate's defaults.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        // Each client gets a new interceptor, whose OAuth token starts null. Requests therefore
        // use Basic authorization until setOauthToken is called on it.
        restTemplate.getInterceptors().add(new ValraVanApiAuthenticator());
        restTemplate.setRequestFactory(TimeoutRequestFactory_.getInstance_(context));

    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public ResponseEntity<String> logMetric(List<MetricModel> stepsCountPerDays) {
        ResponseEntity<String> _result;
        try {
            HttpEntity<List<MetricModel>> requestEntity = new HttpEntity<List<MetricModel>>(stepsCountPerDays);
            _result = restTemplate.exchange(rootUrl.concat("users/metric/log"), HttpMethod.POST, requestEntity, String.class);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            }
            // With a handler set, the exception is handed over and the caller gets null instead of
            // a response, so callers must check for null.
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
        return _result;
    }



    @Override
    public ResponseEntity delete(String partitionKey, String rowKey) {
        ResponseEntity _result;
        try {
            HashMap urlVariables = new HashMap <String,Object>();
            urlVariables.put("partitionKey", partitionKey);
            urlVariables.put("rowKey", rowKey);
            // The map fills {partitionKey} and {rowKey}. For example, keys p1 and r9 give
            // users/metric/delete/p1/r9 after the root URL.
            _result = restTemplate.exchange (rootUrl.concat("users/metric/delete/{partitionKey}/{rowKey}"), HttpMethod.DELETE, null, ResponseEntity.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
        return _result;
    }
}
