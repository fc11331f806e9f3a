/*
 * Implements ChallengeRequests over one RestTemplate built in the constructor and a root URL set
 * afterwards. Every call joins rootUrl with a fixed relative path, fills any placeholders from a
 * map and hands everything to exchange. The HTTP status and decoded body come back in a
 * ResponseEntity, and failures propagate from RestTemplate unchanged because nothing is caught.
 * setRootUrl has to run before the first request.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.LeaderBoardResponse;
import com.valravan.droiduk.support.models.List_Challenges;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ChallengeRequests_
  implements ChallengeRequests
{
  private RestTemplate restTemplate;
  /**
   * Starts empty. The paths have no leading slash, so the root must end with "/": a root ending in
   * "/api/" gives ".../api/users/challenges".
   */
  private String rootUrl;

  public ChallengeRequests_(Context context)
  {
    this.restTemplate = new RestTemplate();
    this.rootUrl = "";
    // Clearing first leaves Gson as the only converter, so every body is read through it,
    // including the String returned by the delete call.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    // The interceptor list is replaced and then filled, so each request passes through exactly one
    // ValraVanApiAuthenticator.
    this.restTemplate.setInterceptors(new ArrayList());
    this.restTemplate.getInterceptors().add(new ValraVanApiAuthenticator());
    // The Context is used only here, to obtain the timeout request factory instance.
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

  public ResponseEntity<List_Challenges> getChallenges()
  {
    // A null entity means the GET sends no body and no extra headers.
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.GET;
    return this.restTemplate.exchange(this.rootUrl.concat("users/challenges"), httpMethod, _httpEntity, List_Challenges.class);
  }

  public ResponseEntity<LeaderBoardResponse> getLeaderBoardList(String challengestag, long pagenumber, int pagesize)
  {
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.GET;
    // Keys must equal the template placeholders. exchange expands the template by name from this
    // map, so the order of insertion does not matter.
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();

    urlVariables.put("pagesize", Integer.valueOf(pagesize));
    urlVariables.put("pagenumber", Long.valueOf(pagenumber));
    urlVariables.put("challengestag", challengestag);
    return this.restTemplate.exchange(this.rootUrl.concat("users/challenges/{challengestag}/leaderboard/{pagenumber}/{pagesize}"), httpMethod, _httpEntity, LeaderBoardResponse.class, urlVariables);
  }

  public ResponseEntity<List_Challenges> getChallengesDetail(String challengestag)
  {
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.GET;
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("challengestag", challengestag);
    return this.restTemplate.exchange(this.rootUrl.concat("users/challenges/{challengestag}"), httpMethod, _httpEntity, List_Challenges.class, urlVariables);
  }

  public ResponseEntity<String> deleteChallengeFromLeaderBoard(String challengeTag)
  {
    // DELETE also goes out with a null entity, so nothing but the path identifies the challenge.
    HttpEntity _httpEntity = null;
    HttpMethod httpMethod = HttpMethod.DELETE;
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("challengeTag", challengeTag);
    return this.restTemplate.exchange(this.rootUrl.concat("users/challenges/leaderboard/{challengeTag}"), httpMethod, _httpEntity, String.class, urlVariables);
  }
}
