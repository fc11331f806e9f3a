/*
 * Implements CustomfitRequest over one RestTemplate that uses Gson alone, the authenticator
 * interceptor and the timeout request factory. Each method builds an HttpEntity holding an Accept:
 * application/json header (deleteImage excepted) plus any body, joins rootUrl with its path and
 * calls exchange inside a try. A NestedRuntimeException is rethrown when no RestErrorHandler is
 * set; otherwise it goes to the handler and the method returns null. Callers that install a
 * handler must therefore check results for null, and setRootUrl and any setRestErrorHandler should
 * run before requests.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.events.MembershipGetModel;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.GenerateCustomWorkoutModel;
import com.valravan.droiduk.support.models.LifestyleProfile;
import com.valravan.droiduk.support.models.MembershipUpdateModel;
import com.valravan.droiduk.support.models.UserBioScore;
import com.valravan.droiduk.support.models.UserCompleteProfile;
import com.valravan.droiduk.support.models.containers.List_SystemConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class CustomfitRequest_
  implements CustomfitRequest
{
  /**
   * Stays null until setRestErrorHandler is called. Every method shares it, so one handler
   * receives the failures of all of them.
   */
  private RestErrorHandler restErrorHandler;
  private RestTemplate restTemplate;
  private String rootUrl;

  public CustomfitRequest_(Context context)
  {
    this.restTemplate = new RestTemplate();
    // An empty root gives only relative paths until setRootUrl runs. The paths have no leading
    // slash, so the root needs a trailing one.
    this.rootUrl = "";

    this.restTemplate.getMessageConverters().clear();
    // After the clear, Gson is the only converter for request bodies and responses alike.
    this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    this.restTemplate.setInterceptors(new ArrayList());
    this.restTemplate.getInterceptors().add(new ValraVanApiAuthenticator());
    // The Context is used only to fetch the timeout request factory instance.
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

  public void setRestErrorHandler(RestErrorHandler restErrorHandler)
  {
    // Passing null restores rethrowing. The field is read at each failure, so a change affects
    // every later call.
    this.restErrorHandler = restErrorHandler;
  }

  public ResponseEntity<CustomFitProfile> getCustomFitProfile()
  {
    // Stays null unless exchange returns normally, which is why a handled failure makes the method
    // return null.
    ResponseEntity result = null;
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.GET;
    HttpHeaders _httpHeaders = new HttpHeaders();
    // The Accept header is built afresh on each call. For GET the entity holds only headers and no
    // body.
    _httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
    _httpEntity = new HttpEntity<Object>(_httpHeaders);
    try {
      result = this.restTemplate.exchange(this.rootUrl.concat("users/customfitprofile"), httpMethod, _httpEntity, CustomFitProfile.class);
    } catch (NestedRuntimeException nestedRuntimeException) {
      // With no handler the exception propagates unchanged, matching the other request classes.
      if (this.restErrorHandler == null)
        throw nestedRuntimeException;
      // With a handler the exception is consumed and never rethrown, so the caller sees only the
      // null result.
      this.restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
    }
    return result;
  }

  public ResponseEntity<UserBioScore> getBioScore()
  {
    ResponseEntity result = null;
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.GET;
    HttpHeaders _httpHeaders = new HttpHeaders();
    _httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
    _httpEntity = new HttpEntity<Object>(_httpHeaders);
    try {
      result = this.restTemplate.exchange(this.rootUrl.concat("users/bioscore"), httpMethod, _httpEntity, UserBioScore.class);
    } catch (NestedRuntimeException nestedRuntimeException) {
      if (this.restErrorHandler == null)
        throw nestedRuntimeException;
      this.restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
    }
    return result;
  }

  public ResponseEntity<List_SystemConfiguration> getSystemConfiguration()
  {
    ResponseEntity result = null;
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.GET;
    HttpHeaders _httpHeaders = new HttpHeaders();
    _httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
    _httpEntity = new HttpEntity<Object>(_httpHeaders);
    try {
      result = this.restTemplate.exchange(this.rootUrl.concat("systemconfiguration"), httpMethod, _httpEntity, List_SystemConfiguration.class);
    } catch (NestedRuntimeException nestedRuntimeException) {
      if (this.restErrorHandler == null)
        throw nestedRuntimeException;
      this.restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
    }
    return result;
  }

  public ResponseEntity<MembershipGetModel> getMembership(String membershipnumber, String lastname, String countrytag)
  {
    ResponseEntity result = null;
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.GET;
    HashMap<String, Object> urlVariables = null;
    HttpHeaders _httpHeaders = new HttpHeaders();
    _httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
    _httpEntity = new HttpEntity<Object>(_httpHeaders);
    // Map keys must match the placeholders. For example, number "42", last name "smith" and tag
    // "gb" give users/membership/42/smith/gb.
    urlVariables = new HashMap<String, Object>();
    urlVariables.put("membershipnumber", membershipnumber);
    urlVariables.put("lastname", lastname);
    urlVariables.put("countrytag", countrytag);
    try {
      result = this.restTemplate.exchange(this.rootUrl.concat("users/membership/{membershipnumber}/{lastname}/{countrytag}"), httpMethod, _httpEntity, MembershipGetModel.class, urlVariables);
    } catch (NestedRuntimeException nestedRuntimeException) {
      if (this.restErrorHandler == null)
        throw nestedRuntimeException;
      this.restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
    }
    return result;
  }

  public ResponseEntity<GenerateCustomWorkoutModel> generateCustomFitWorkout(CustomFitProfile customFitProfile)
  {
    ResponseEntity result = null;
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.POST;

    HttpHeaders _httpHeaders = new HttpHeaders();
    _httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
    // The profile and the header travel in one entity, and Gson serialises the profile as the POST
    // body.
    _httpEntity = new HttpEntity<CustomFitProfile>(customFitProfile, _httpHeaders);
    try {
      result = this.restTemplate.exchange(this.rootUrl.concat("users/customfitworkout"), httpMethod, _httpEntity, GenerateCustomWorkoutModel.class);
    } catch (NestedRuntimeException nestedRuntimeException) {
      if (this.restErrorHandler == null)
        throw nestedRuntimeException;
      this.restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
    }
    return result;
  }

  public ResponseEntity<CustomFitProfile> updateCustomFitProfile(CustomFitProfile customFitProfile)
  {
    ResponseEntity result = null;
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.PUT;
    HttpHeaders _httpHeaders = new HttpHeaders();
    _httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
    // Same path as getCustomFitProfile, but with PUT and the profile as the body. The reply is
    // decoded as the stored profile.
    _httpEntity = new HttpEntity<CustomFitProfile>(customFitProfile, _httpHeaders);
    try {
      result = this.restTemplate.exchange(this.rootUrl.concat("users/customfitprofile"), httpMethod, _httpEntity, CustomFitProfile.class);
    } catch (NestedRuntimeException nestedRuntimeException) {
      if (this.restErrorHandler == null)
        throw nestedRuntimeException;
      this.restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
    }
    return result;
  }

  public ResponseEntity<UserCompleteProfile> updateUserLifestyleProfile(LifestyleProfile lifestyleProfile)
  {
    ResponseEntity result = null;
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.PUT;
    HttpHeaders _httpHeaders = new HttpHeaders();
    _httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
    // The lifestyle profile goes to the bare users path, and the reply is decoded as a complete
    // user profile.
    _httpEntity = new HttpEntity<LifestyleProfile>(lifestyleProfile, _httpHeaders);
    try {
      result = this.restTemplate.exchange(this.rootUrl.concat("users"), httpMethod, _httpEntity, UserCompleteProfile.class);
    } catch (NestedRuntimeException nestedRuntimeException) {
      if (this.restErrorHandler == null)
        throw nestedRuntimeException;
      this.restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
    }
    return result;
  }

  public ResponseEntity updateMembership(MembershipUpdateModel membershipUpdateModel)
  {
    ResponseEntity result = null;
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.PUT;
    HttpHeaders _httpHeaders = new HttpHeaders();
    _httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
    // The membership update is sent as the body with the usual Accept header.
    _httpEntity = new HttpEntity<MembershipUpdateModel>(membershipUpdateModel, _httpHeaders);
    try {
      result = this.restTemplate.exchange(this.rootUrl.concat("users/membership"), httpMethod, _httpEntity, ResponseEntity.class);
    } catch (NestedRuntimeException nestedRuntimeException) {
      if (this.restErrorHandler == null)
        throw nestedRuntimeException;
      this.restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
    }
    return result;
  }

  public ResponseEntity<String> deleteImage()
  {
    ResponseEntity result = null;
    // The entity stays null, so this DELETE sends neither a body nor an Accept header, unlike the
    // other methods.
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.DELETE;
    try {
      result = this.restTemplate.exchange(this.rootUrl.concat("users/deleteimage"), httpMethod, _httpEntity, String.class);
    } catch (NestedRuntimeException nestedRuntimeException) {
      if (this.restErrorHandler == null)
        throw nestedRuntimeException;
      this.restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
    }
    return result;
  }
}
