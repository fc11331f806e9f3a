/*
 * Sends the app's HTTP calls to a JSON web API and returns the decoded replies. Each method builds
 * its own headers, body and URL variables, appends a relative path to rootUrl and hands the
 * request to the one shared RestTemplate. The constructor sets that template up so that Jackson is
 * the only body converter, every request passes through ValraVanApiAuthenticator and connections
 * come from the factory returned by TimeoutRequestFactory_. setRootUrl has to be called before any
 * request, because paths are joined to rootUrl by plain string concatenation. Each method catches
 * failures the same way: with a handler set through setRestErrorHandler it reports the error and
 * returns null or nothing, otherwise it rethrows.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.Classpreference;
import com.valravan.droiduk.support.models.Clubpreference;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.DailyMetricGraph;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.DashboardTarget;
import com.valravan.droiduk.support.models.ExerciseSearch;
import com.valravan.droiduk.support.models.Exercisepreference;
import com.valravan.droiduk.support.models.IntensityCode;
import com.valravan.droiduk.support.models.SearchResults;
import com.valravan.droiduk.support.models.TermsAgreement;
import com.valravan.droiduk.support.models.User;
import com.valravan.droiduk.support.models.UserMetric;
import com.valravan.droiduk.support.models.containers.List_ClassCategory;
import com.valravan.droiduk.support.models.containers.List_Classpreference;
import com.valravan.droiduk.support.models.containers.List_Classtype;
import com.valravan.droiduk.support.models.containers.List_Club;
import com.valravan.droiduk.support.models.containers.List_Clubpreference;
import com.valravan.droiduk.support.models.containers.List_EquipmentTypes;
import com.valravan.droiduk.support.models.containers.List_Exercise;
import com.valravan.droiduk.support.models.containers.List_ExerciseDefaults;
import com.valravan.droiduk.support.models.containers.List_Exercisepreference;
import com.valravan.droiduk.support.models.containers.List_MuscleGroups;
import com.valravan.droiduk.support.models.containers.List_String;
import com.valravan.droiduk.support.models.containers.List_SystemCodes;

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
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Implements ValraVanApiRequests over a single RestTemplate configured once in the
 * constructor. Headers, entities and URL variables are built fresh per call. The only state shared
 * between calls is the template, rootUrl and the error handler.
 */
public final class ValraVanApiRequests_ implements ValraVanApiRequests {

    /**
     * Shared by every request method and handed out by getRestTemplate, so converters,
     * interceptors and the request factory set in the constructor apply to all calls unless a
     * caller changes them through that getter.
     */
    private RestTemplate restTemplate;
    /**
     * Prefix for every request path; it starts as an empty string, which leaves each URL relative
     * (just "exercises", for example) until setRootUrl supplies a base.
     */
    private String rootUrl;
    /**
     * Null until setRestErrorHandler is called; while it is null every method rethrows template
     * failures instead of returning null.
     */
    private RestErrorHandler restErrorHandler;

    /**
     * The context is used only to obtain the request factory; the converter and interceptor setup
     * below runs once here and is never repeated per call.
     */
    public ValraVanApiRequests_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Dropping the template's default converters leaves the Jackson converter as the only one,
        // so request bodies are always written as JSON and a response that Jackson cannot read
        // makes exchange throw, which lands in each method's catch block.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // A fresh mutable list is installed first so the add on the next line has a list to append
        // to; after it, each request the template sends passes through ValraVanApiAuthenticator
        // before going out.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new ValraVanApiAuthenticator());
        // The underlying HTTP connections are created by the factory returned from
        // TimeoutRequestFactory_.getInstance_ for this context.
        restTemplate.setRequestFactory(TimeoutRequestFactory_.getInstance_(context));
    }

    /**
     * Returns the live template rather than a copy, so anything a caller changes on it, such as
     * adding an interceptor, affects every later request made by this object.
     */
    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * The value is joined to each path with String.concat and no separator, so it must end with a
     * slash: a base of "api/" gives "api/exercises", while "api" would give "apiexercises".
     * Passing null makes the next request throw NullPointerException from concat, which is outside
     * the catch and reaches the caller.
     */
    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * Decides the failure mode of every method: with a handler set, errors go to it and the
     * methods return null or nothing; with null, the exceptions propagate.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * GET entitlements/{country}. The country string fills the {country} slot through
     * RestTemplate's URI template expansion, which encodes it, so a value such as "Great Britain"
     * is sent as Great%20Britain instead of breaking the path.
     */
    @Override
    public ResponseEntity<List_String> getEntitlements(String country) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            // Asks only for JSON, matching the single Jackson converter; a reply in another format
            // could not be decoded and would end in the catch below.
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("country", country);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("entitlements/{country}"), HttpMethod.GET, requestEntity, List_String.class, urlVariables);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                // Once the handler has been told, the error counts as dealt with and the caller
                // gets null instead of a response, so callers of these methods must check for null
                // before reading status or body.
                return null;
            }
            else {
                // With no handler the same exception object is rethrown unchanged.
                throw e;
            }
        }
    }

    /**
     * GET users/entitlements/ with no URL variables, so only rootUrl and the fixed path make up
     * the address; the trailing slash is sent as written.
     */
    @Override
    public ResponseEntity<List_String> getUserEntitlements() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/entitlements/"), HttpMethod.GET, requestEntity, List_String.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET exercises, decoded into List_Exercise; the same null-on-handled-error rule applies.
     */
    @Override
    public ResponseEntity<List_Exercise> getExerciseList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("exercises"), HttpMethod.GET, requestEntity, List_Exercise.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET exercise/defaults, decoded into List_ExerciseDefaults.
     */
    @Override
    public ResponseEntity<List_ExerciseDefaults> getExerciseDefaultsList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("exercise/defaults"), HttpMethod.GET, requestEntity, List_ExerciseDefaults.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET exercises/{exerciseTag}/alternatives/. The tag is expanded and encoded into the path, so
     * a tag "abc" produces exercises/abc/alternatives/ after rootUrl.
     */
    @Override
    public ResponseEntity<List_Exercise> findAlternatives(String exerciseTag) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("exerciseTag", exerciseTag);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("exercises/{exerciseTag}/alternatives/"), HttpMethod.GET, requestEntity, List_Exercise.class, urlVariables);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET users/preferredexercises; the same path receives POST in postFavouriteExercises and
     * DELETE with a tag in deleteFavouriteExercises.
     */
    @Override
    public ResponseEntity<List_Exercisepreference> getFavouriteExercises() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/preferredexercises"), HttpMethod.GET, requestEntity, List_Exercisepreference.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET users/clubpreferences, the list counterpart of postFavouriteClubs and
     * deleteFavouriteClubs.
     */
    @Override
    public ResponseEntity<List_Clubpreference> getFavouriteClubs() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/clubpreferences"), HttpMethod.GET, requestEntity, List_Clubpreference.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET clubs/{country}, with country expanded into the path the same way as in getEntitlements.
     */
    @Override
    public ResponseEntity<List_Club> getClubList(String country) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("country", country);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("clubs/{country}"), HttpMethod.GET, requestEntity, List_Club.class, urlVariables);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET classcategories, decoded into List_ClassCategory.
     */
    @Override
    public ResponseEntity<List_ClassCategory> getCategoryList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("classcategories"), HttpMethod.GET, requestEntity, List_ClassCategory.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET classtypes/{country}, with country expanded into the path.
     */
    @Override
    public ResponseEntity<List_Classtype> getClassTypeList(String country) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("country", country);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("classtypes/{country}"), HttpMethod.GET, requestEntity, List_Classtype.class, urlVariables);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET equipmenttypes, decoded into List_EquipmentTypes.
     */
    @Override
    public ResponseEntity<List_EquipmentTypes> getEquipmentTypes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("equipmenttypes"), HttpMethod.GET, requestEntity, List_EquipmentTypes.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET musclegroups, decoded into List_MuscleGroups.
     */
    @Override
    public ResponseEntity<List_MuscleGroups> getMuscleGroups() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("musclegroups"), HttpMethod.GET, requestEntity, List_MuscleGroups.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET systemcodes, decoded into List_SystemCodes.
     */
    @Override
    public ResponseEntity<List_SystemCodes> getSystemCodes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("systemcodes"), HttpMethod.GET, requestEntity, List_SystemCodes.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET users; unlike most paths it carries no id or tag, and the reply is read as a single
     * User.
     */
    @Override
    public ResponseEntity<User> getUser() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users"), HttpMethod.GET, requestEntity, User.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET users/dashboard/summary, decoded into DashboardSummaryResult.
     */
    @Override
    public ResponseEntity<DashboardSummaryResult> getDashboardSummary() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/dashboard/summary"), HttpMethod.GET, requestEntity, DashboardSummaryResult.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET users/classpreferences, the list counterpart of postFavouriteClass and
     * deleteFavouriteClass.
     */
    @Override
    public ResponseEntity<List_Classpreference> getFavouriteClasses() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/classpreferences"), HttpMethod.GET, requestEntity, List_Classpreference.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * Unlike the other GET methods, no headers are built here: the request entity is null, so no
     * Accept header is set by this method.
     */
    @Override
    public ResponseEntity<TermsAgreement> getTermsAgreement() {
        try {
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("termsandconditions"), HttpMethod.GET, null, TermsAgreement.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET intensityCodes with a null request entity, so this method sets no headers; the path
     * keeps its capital C as written.
     */
    @Override
    public ResponseEntity<IntensityCode> getIntensityCode() {
        try {
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("intensityCodes"), HttpMethod.GET, null, IntensityCode.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * GET users/metrics/master with a null request entity, decoded into UserMetric.
     */
    @Override
    public ResponseEntity<UserMetric> getUserMetric() {
        try {
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/metrics/master"), HttpMethod.GET, null, UserMetric.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * Builds a GET whose query parameter names as well as values come from the arguments. With
     * metricType "steps", viewType "days", NoOfDays "7", metricTag "t", offsetType "weeks" and
     * offset 2, the template expands to users/daily/metric/steps?days=7&metricTag=t&weeks=2 after
     * rootUrl.
     */
    @Override
    public ResponseEntity<DailyMetricGraph> getDailyMetric(String metricType, String viewType, String NoOfDays, String metricTag, int offset, String offsetType) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("metricType", metricType);
            urlVariables.put("metricTag", metricTag);
            urlVariables.put("NoOfDays", NoOfDays);
            // offset is boxed to an Integer here and turned into its decimal text during
            // expansion, so 2 becomes "2" in the query.
            urlVariables.put("offset", offset);
            urlVariables.put("viewType", viewType);
            urlVariables.put("offsetType", offsetType);
            // Every placeholder in this template needs a matching key in urlVariables; a key
            // missing from the map makes expansion fail, which would be thrown before any request
            // is sent.
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/daily/metric/{metricType}?{viewType}={NoOfDays}&metricTag={metricTag}&{offsetType}={offset}"), HttpMethod.GET, requestEntity, DailyMetricGraph.class, urlVariables);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * POST users/preferredexercises. The preference object becomes the request body and is written
     * as JSON by the Jackson converter; the reply body is read back as an Exercisepreference.
     */
    @Override
    public ResponseEntity<Exercisepreference> postFavouriteExercises(Exercisepreference exercisepreference) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            // The two-argument HttpEntity carries both the body and the Accept header; the content
            // type of the body is filled in from the converter that writes it.
            HttpEntity<?> requestEntity = new HttpEntity<Object>(exercisepreference, httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/preferredexercises"), HttpMethod.POST, requestEntity, Exercisepreference.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * POST users/clubpreferences with the Clubpreference as a JSON body; the reply is read back as
     * a Clubpreference.
     */
    @Override
    public ResponseEntity<Clubpreference> postFavouriteClubs(Clubpreference clubpreference) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(clubpreference, httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/clubpreferences"), HttpMethod.POST, requestEntity, Clubpreference.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * POST users/weekly/minutes with the target as a JSON body. The method returns nothing, so
     * when a handler is set a failure shows only through that handler.
     */
    @Override
    public void updateTarget(DashboardTarget target) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(target, httpHeaders);
            // A null response type means the reply body is not decoded; only the status check of
            // the template's own error handling applies to the reply.
            restTemplate.exchange(rootUrl.concat("users/weekly/minutes"), HttpMethod.POST, requestEntity, (Class) null);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                // Unlike the returning methods there is nothing to give back, so after the handler
                // runs the method simply ends.
                restErrorHandler.onRestClientExceptionThrown(e);
            }
            else {
                throw e;
            }
        }
    }

    /**
     * Same as updateTarget but posts to users/daily/minutes; the body is the same DashboardTarget
     * type.
     */
    @Override
    public void updateTargetDay(DashboardTarget target) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(target, httpHeaders);
            restTemplate.exchange(rootUrl.concat("users/daily/minutes"), HttpMethod.POST, requestEntity, (Class) null);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
            else {
                throw e;
            }
        }
    }

    /**
     * POST users/classpreferences with the Classpreference as a JSON body, read back as a
     * Classpreference.
     */
    @Override
    public ResponseEntity<Classpreference> postFavouriteClass(Classpreference classpreference) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(classpreference, httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/classpreferences"), HttpMethod.POST, requestEntity, Classpreference.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * POST users/accepttermsandconditions. The body is a TermsAgreement but the reply is decoded
     * as a CustomFitProfile.
     */
    @Override
    public ResponseEntity<CustomFitProfile> updateTermsAgreement(TermsAgreement termsAgreement) {
        try {
            // Built with the body only, so no Accept header is set here; the body is still written
            // as JSON because Jackson is the only converter.
            HttpEntity<?> requestEntity = new HttpEntity<Object>(termsAgreement);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/accepttermsandconditions"), HttpMethod.POST, requestEntity, CustomFitProfile.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * Sends the search criteria as a JSON body with PUT to exercises/search and decodes the
     * matches into SearchResults.
     */
    @Override
    public ResponseEntity<SearchResults> findExercise(ExerciseSearch searchRequest) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(searchRequest, httpHeaders);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("exercises/search"), HttpMethod.PUT, requestEntity, SearchResults.class);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * DELETE users/preferredexercises/{exerciseTag}, with the tag expanded into the path; the
     * returned entity carries the HTTP status of the delete.
     */
    @Override
    public ResponseEntity deleteFavouriteExercises(String exerciseTag) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("exerciseTag", exerciseTag);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/preferredexercises/{exerciseTag}"), HttpMethod.DELETE, requestEntity, ResponseEntity.class, urlVariables);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * DELETE users/clubpreferences/{clubTag}, expanding the club tag into the path the same way.
     */
    @Override
    public ResponseEntity deleteFavouriteClubs(String clubTag) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("clubTag", clubTag);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/clubpreferences/{clubTag}"), HttpMethod.DELETE, requestEntity, ResponseEntity.class, urlVariables);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * DELETE users/classpreferences/{classTypeTag}, expanding the class type tag into the path.
     */
    @Override
    public ResponseEntity deleteFavouriteClass(String classTypeTag) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.<MediaType>singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("classTypeTag", classTypeTag);
            ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("users/classpreferences/{classTypeTag}"), HttpMethod.DELETE, requestEntity, ResponseEntity.class, urlVariables);
            return responseEntity;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * Sends a HEAD request and returns only the response headers; with a null response type no
     * body is decoded. The whole url argument fills the {url} slot after rootUrl and is encoded
     * during expansion like any other variable.
     */
    @Override
    public HttpHeaders getFileInfo(String url) {
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("url", url);
            // getHeaders is called on the entity exchange returns; when exchange throws instead,
            // the catch below handles it as in the other methods.
            HttpHeaders httpHeaders = restTemplate.exchange(rootUrl.concat("{url}"), HttpMethod.HEAD, null, (Class) null, urlVariables).getHeaders();
            return httpHeaders;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            else {
                throw e;
            }
        }
    }
}
