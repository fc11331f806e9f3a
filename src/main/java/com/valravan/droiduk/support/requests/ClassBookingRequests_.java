/*
 * Implements ClassBookingRequests over one RestTemplate configured with the Jackson converter, the
 * authenticator interceptor and the timeout request factory. Each method joins rootUrl with its
 * path, wraps any body in an HttpEntity and calls exchange. Errors are not caught, so RestTemplate
 * exceptions reach the caller. setRootUrl must be called before any request because the root
 * starts empty.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.containers.List_Classbooking;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ClassBookingRequests_
  implements ClassBookingRequests
{
  private RestTemplate restTemplate;
  private String rootUrl;

  public ClassBookingRequests_(Context context)
  {
    this.restTemplate = new RestTemplate();
    this.rootUrl = "";
    this.restTemplate.getMessageConverters().clear();
    // Only Jackson remains after the clear, so ClassBooking and List_Classbooking must both be
    // mappable by it.
    this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    this.restTemplate.setInterceptors(new ArrayList());
    this.restTemplate.getInterceptors().add(new ValraVanApiAuthenticator());
    // The Context serves only to fetch the shared timeout request factory.
    this.restTemplate.setRequestFactory(TimeoutRequestFactory_.getInstance_(context));
  }

  public RestTemplate getRestTemplate()
  {
    return this.restTemplate;
  }

  public void setRootUrl(String rootUrl)
  {
    this.rootUrl = rootUrl;
  }

  public ResponseEntity<List_Classbooking> getList()
  {
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.GET;
    return this.restTemplate.exchange(this.rootUrl.concat("users/classcommitments"), httpMethod, _httpEntity, List_Classbooking.class);
  }

  public ResponseEntity<ClassBooking> create(ClassBooking booking)
  {
    // The entity carries only the booking with no headers, so the content type is left to the
    // converter to choose.
    HttpEntity<ClassBooking> _httpEntity = new HttpEntity<ClassBooking>(booking);

    HttpMethod httpMethod = HttpMethod.POST;
    return this.restTemplate.exchange(this.rootUrl.concat("users/classcommitments/"), httpMethod, _httpEntity, ClassBooking.class);
  }

  public ResponseEntity<ClassBooking> update(ClassBooking booking, String key)
  {
    HttpEntity<ClassBooking> _httpEntity = new HttpEntity<ClassBooking>(booking);

    HttpMethod httpMethod = HttpMethod.PUT;
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    // The key is substituted through Spring's URI template expansion rather than plain
    // concatenation.
    urlVariables.put("key", key);
    return this.restTemplate.exchange(this.rootUrl.concat("users/classcommitments/{key}"), httpMethod, _httpEntity, ClassBooking.class, urlVariables);
  }

  public ResponseEntity delete(String key)
  {
    // Unlike update, delete passes a null entity, so no body goes out.
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.DELETE;
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("key", key);
    return this.restTemplate.exchange(this.rootUrl.concat("users/classcommitments/{key}"), httpMethod, _httpEntity, ResponseEntity.class, urlVariables);
  }
}
