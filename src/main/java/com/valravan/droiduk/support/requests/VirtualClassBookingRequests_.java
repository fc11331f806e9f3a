/*
 * Implements VirtualClassBookingRequests with a RestTemplate that has only a Jackson converter,
 * ValraVanApiAuthenticator and the context-provided timeout factory. Each method joins rootUrl to
 * its path and calls exchange directly. Create and update send the booking as the body. Update and
 * delete fill {key} from a variable map. No exception is caught, so RestTemplate errors propagate
 * to the caller.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.containers.List_VirtualClassBooking;

import java.util.ArrayList;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class VirtualClassBookingRequests_
    implements VirtualClassBookingRequests
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public VirtualClassBookingRequests_(Context context) {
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

    public ResponseEntity<List_VirtualClassBooking> getList() {
        // Passing null as the request entity sends the GET with no body and no extra headers. The
        // path has no placeholders, so no variable map is needed.
        return restTemplate.exchange(rootUrl.concat("users/virtualclasscommitments"), HttpMethod.GET, null, com.valravan.droiduk.support.models.containers.List_VirtualClassBooking.class);
    }

    public ResponseEntity<VirtualClassBooking> create(VirtualClassBooking entity) {
        org.springframework.http.HttpEntity<VirtualClassBooking> requestEntity_ = new org.springframework.http.HttpEntity<VirtualClassBooking>(entity);
        // Jackson serializes the booking as the POST body and reads the response back into a
        // VirtualClassBooking.
        return restTemplate.exchange(rootUrl.concat("users/virtualclasscommitments/"), HttpMethod.POST, requestEntity_, com.valravan.droiduk.support.models.VirtualClassBooking.class);
    }

    /**
     * For example, key "k1" sends the PUT to rootUrl + "users/virtualclasscommitments/k1", with
     * the entity as the body.
     */
    public ResponseEntity<VirtualClassBooking> update(VirtualClassBooking entity, String key) {
        org.springframework.http.HttpEntity<VirtualClassBooking> requestEntity_ = new org.springframework.http.HttpEntity<VirtualClassBooking>(entity);
        java.util.HashMap<String, Object> urlVariables_ = new java.util.HashMap<String, Object>();
        urlVariables_.put("key", key);
        return restTemplate.exchange(rootUrl.concat("users/virtualclasscommitments/{key}"), HttpMethod.PUT, requestEntity_, com.valravan.droiduk.support.models.VirtualClassBooking.class, urlVariables_);
    }

    /**
     * The request entity is null, so no body is sent, and the key in the path alone selects the
     * booking.
     */
    public ResponseEntity delete(String key) {
        java.util.HashMap<String, Object> urlVariables_ = new java.util.HashMap<String, Object>();
        urlVariables_.put("key", key);
        return restTemplate.exchange(rootUrl.concat("users/virtualclasscommitments/{key}"), HttpMethod.DELETE, null, org.springframework.http.ResponseEntity.class, urlVariables_);
    }
}
