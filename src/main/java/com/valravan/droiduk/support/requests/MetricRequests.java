/*
 * Declares the REST client for logging and deleting user metrics. Bodies go through Jackson,
 * headers come from ValraVanApiAuthenticator, and connections use the timeout request factory.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.MetricModel;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(converters = MappingJackson2HttpMessageConverter.class, interceptors = ValraVanApiAuthenticator.class, requestFactory = TimeoutRequestFactory.class)
public interface MetricRequests  extends RestClientErrorHandling {

    /**
     * Posts the whole list as one JSON array and returns the raw response body as a String.
     */
    @Post("users/metric/log")
    ResponseEntity<String> logMetric(@Body List<MetricModel> metrics);

    /**
     * Both keys are substituted into the path, so the pair identifies the entry and no body is
     * sent.
     */
    @Delete("users/metric/delete/{partitionKey}/{rowKey}")
    ResponseEntity delete(@Path String partitionKey, @Path String rowKey);

    RestTemplate getRestTemplate();

    void setRootUrl(String rootUrl);
}
