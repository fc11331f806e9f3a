/*
 * Implements UpdateImageRequest. The constructor installs the form converter and then Gson, the
 * form-data authenticator and the timeout factory, and then creates an empty header map.
 * uploadImage builds a Content-Type header from that map and posts the caller's parts to
 * users/uploadimage. A NestedRuntimeException goes to the error handler, in which case the method
 * returns null, or is rethrown to the caller.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.UpdateImageResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class UpdateImageRequest_
    implements UpdateImageRequest
{

    private RestTemplate restTemplate;
    private String rootUrl;
    /**
     * Holds header values keyed by header name. uploadImage reads only the "Content-Type" entry.
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Null until setRestErrorHandler is called. While it is null, upload failures are rethrown.
     */
    private RestErrorHandler restErrorHandler;

    public UpdateImageRequest_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        restTemplate.getMessageConverters().clear();
        // RestTemplate tries converters in list order when it writes the body, so
        // FormHttpMessageConverter gets the multipart map before Gson is considered.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new FormDataApiAuthenticator());
        restTemplate.setRequestFactory(TimeoutRequestFactory_.getInstance_(context));
        availableHeaders = new HashMap<String, String>();
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public ResponseEntity<UpdateImageResponse> uploadImage(MultiValueMap<String, Object> parts_) {
        ResponseEntity<UpdateImageResponse> result0 = null;
        try {
            org.springframework.http.HttpHeaders headers_ = new org.springframework.http.HttpHeaders();
            // The value is read from the map on every call, so whatever Content-Type is stored at
            // upload time is the one sent.
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            org.springframework.http.HttpEntity<MultiValueMap<String, Object>> requestEntity_ = new org.springframework.http.HttpEntity<MultiValueMap<String, Object>>(parts_, headers_);
            // The path has no placeholders, so exchange is called without a URL variable map.
            result0 = restTemplate.exchange(rootUrl.concat("users/uploadimage"), HttpMethod.POST, requestEntity_, UpdateImageResponse.class);
        } catch (org.springframework.core.NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result0;
    }
}
