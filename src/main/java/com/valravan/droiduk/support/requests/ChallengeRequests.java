/*
 * Declares the challenge and leaderboard calls as a REST client contract. Each method maps to an
 * HTTP verb and a path relative to a root URL, and each @Path parameter fills the placeholder with
 * the same name. The @Rest settings name the Gson converter, the ValraVanApiAuthenticator
 * interceptor and the timeout request factory, and ChallengeRequests_ installs all three.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.LeaderBoardResponse;
import com.valravan.droiduk.support.models.List_Challenges;

import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(converters = GsonHttpMessageConverter.class, interceptors = { ValraVanApiAuthenticator.class }, requestFactory = TimeoutRequestFactory.class)
public abstract interface ChallengeRequests {

  @Get("users/challenges")
  public abstract ResponseEntity<List_Challenges> getChallenges();

  // Placeholder names must equal the parameter names. For example, tag "run5k", page 2 and size 20
  // give users/challenges/run5k/leaderboard/2/20.
  @Get("users/challenges/{challengestag}/leaderboard/{pagenumber}/{pagesize}")
  public abstract ResponseEntity<LeaderBoardResponse> getLeaderBoardList(@Path String challengestag, @Path long pagenumber, @Path int pagesize);

  @Get("users/challenges/{challengestag}")
  public abstract ResponseEntity<List_Challenges> getChallengesDetail(@Path String challengestag);

  // Here the placeholder is challengeTag in camel case, so the implementation's map key must use
  // that spelling too.
  @Delete("users/challenges/leaderboard/{challengeTag}")
  public abstract ResponseEntity<String> deleteChallengeFromLeaderBoard(@Path String challengeTag);

  RestTemplate getRestTemplate();

  void setRootUrl(String rootUrl);
}
