/*
 * Implements TimetableRequest on a Spring RestTemplate that the constructor configures once. The
 * constructor makes Gson the only converter, installs the authenticator interceptor and takes the
 * timeout request factory from the Android context. Each request method builds an Accept:
 * application/json header and puts its arguments into a map keyed by the template placeholder
 * names. It then calls exchange with the root URL joined to the path template. rootUrl starts
 * empty, so setRootUrl must run before requests for the URL to be absolute.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.containers.List_Timetable;

import java.util.ArrayList;
import java.util.Collections;

import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class TimetableRequest_
    implements TimetableRequest
{

    /**
     * All three request methods share this template, and getRestTemplate exposes it, so any change
     * made to its converters or interceptors affects every later call.
     */
    private RestTemplate restTemplate;
    /**
     * Starts as the empty string rather than null, so concat does not throw before setRootUrl is
     * called.
     */
    private String rootUrl;

    public TimetableRequest_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Clearing first leaves Gson as the only converter, so List_Timetable responses are read
        // as JSON with no default converter competing.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // A fresh list replaces any interceptors the template already had, which leaves
        // ValraVanApiAuthenticator as the only one.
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

    /**
     * The map key must match the brace name in the template. For example, clubtags "abc" makes the
     * request go to rootUrl + "timetables?clubTags=abc".
     */
    public ResponseEntity<List_Timetable> getTimetables(String clubtags) {
        org.springframework.http.HttpHeaders headers_ = new org.springframework.http.HttpHeaders();
        headers_.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        org.springframework.http.HttpEntity<Object> requestEntity_ = new org.springframework.http.HttpEntity<Object>(headers_);
        java.util.HashMap<String, Object> urlVariables_ = new java.util.HashMap<String, Object>();
        urlVariables_.put("clubtags", clubtags);
        return restTemplate.exchange(rootUrl.concat("timetables?clubTags={clubtags}"), HttpMethod.GET, requestEntity_, List_Timetable.class, urlVariables_);
    }

    /**
     * The order of insertion into the map does not matter, because each value is matched to its
     * placeholder by name. startDate fills startDateUtc and endDate fills endDateUtc.
     */
    public ResponseEntity<List_Timetable> getTimetables(String classTypes, String startDate, String endDate) {
        org.springframework.http.HttpHeaders headers_ = new org.springframework.http.HttpHeaders();
        headers_.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        org.springframework.http.HttpEntity<Object> requestEntity_ = new org.springframework.http.HttpEntity<Object>(headers_);
        java.util.HashMap<String, Object> urlVariables_ = new java.util.HashMap<String, Object>();
        urlVariables_.put("endDate", endDate);
        urlVariables_.put("classTypes", classTypes);
        urlVariables_.put("startDate", startDate);
        return restTemplate.exchange(rootUrl.concat("timetables?classTypeTags={classTypes}&startDateUtc={startDate}&endDateUtc={endDate}"), HttpMethod.GET, requestEntity_, List_Timetable.class, urlVariables_);
    }

    /**
     * None of these methods catches anything, so exceptions thrown by RestTemplate reach the
     * caller directly. Under its default error handler these include exceptions for 4xx and 5xx
     * statuses.
     */
    public ResponseEntity<List_Timetable> getRawList(String clubtag) {
        org.springframework.http.HttpHeaders headers_ = new org.springframework.http.HttpHeaders();
        headers_.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        org.springframework.http.HttpEntity<Object> requestEntity_ = new org.springframework.http.HttpEntity<Object>(headers_);
        java.util.HashMap<String, Object> urlVariables_ = new java.util.HashMap<String, Object>();
        urlVariables_.put("clubtag", clubtag);
        return restTemplate.exchange(rootUrl.concat("clubs/{clubtag}/timetable"), HttpMethod.GET, requestEntity_, List_Timetable.class, urlVariables_);
    }
}
