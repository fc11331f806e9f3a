/*
 * Declares the profile, score, configuration and membership calls of the user API. Most return
 * typed JSON through Gson and ask for application/json with @Accept. Extending
 * RestClientErrorHandling adds setRestErrorHandler, which changes how CustomfitRequest_ reports
 * failures. With a handler set, a failed call hands its exception to the handler and returns null
 * instead of throwing.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.events.MembershipGetModel;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.GenerateCustomWorkoutModel;
import com.valravan.droiduk.support.models.LifestyleProfile;
import com.valravan.droiduk.support.models.MembershipUpdateModel;
import com.valravan.droiduk.support.models.UserBioScore;
import com.valravan.droiduk.support.models.UserCompleteProfile;
import com.valravan.droiduk.support.models.containers.List_SystemConfiguration;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(converters = GsonHttpMessageConverter.class, interceptors = { ValraVanApiAuthenticator.class }, requestFactory = TimeoutRequestFactory.class)
public abstract interface CustomfitRequest extends RestClientErrorHandling {

  // @Accept makes the implementation send an Accept: application/json header. deleteImage lacks
  // it, so that request carries no Accept header set here.
  @Get("users/customfitprofile")
  @Accept("application/json")
  public abstract ResponseEntity<CustomFitProfile> getCustomFitProfile();

  @Get("users/bioscore")
  @Accept("application/json")
  public abstract ResponseEntity<UserBioScore> getBioScore();

  @Get("systemconfiguration")
  @Accept("application/json")
  public abstract ResponseEntity<List_SystemConfiguration> getSystemConfiguration();

  // The three values fill the path in this order: membership number, last name, country tag.
  @Get("users/membership/{membershipnumber}/{lastname}/{countrytag}")
  @Accept("application/json")
  public abstract ResponseEntity<MembershipGetModel> getMembership(@Path String membershipnumber, @Path String lastname, @Path String countrytag);

  // Sends the whole profile as the POST body and expects a generated workout in reply.
  @Post("users/customfitworkout")
  @Accept("application/json")
  public abstract ResponseEntity<GenerateCustomWorkoutModel> generateCustomFitWorkout(@Body CustomFitProfile customFitProfile);

  // This uses the same path as getCustomFitProfile, so the verb alone separates reading the
  // profile from replacing it.
  @Put("users/customfitprofile")
  @Accept("application/json")
  public abstract ResponseEntity<CustomFitProfile> updateCustomFitProfile(@Body CustomFitProfile customFitProfile);

  // The PUT to the bare users path takes a lifestyle profile but returns the complete user
  // profile.
  @Put("users")
  @Accept("application/json")
  public abstract ResponseEntity<UserCompleteProfile> updateUserLifestyleProfile(@Body LifestyleProfile lifestyleProfile);

  // Declared with a raw ResponseEntity, so callers get no typed body.
  @Put("users/membership")
  @Accept("application/json")
  public abstract ResponseEntity updateMembership(@Body MembershipUpdateModel membershipUpdateModel);

  @Delete("users/deleteimage")
  public abstract ResponseEntity<String> deleteImage();

  RestTemplate getRestTemplate();

  void setRootUrl(String rootUrl);
}
