/*
 * Declares calls to the main API: mostly JSON reads of user data, reference lists and favourites,
 * plus writes for favourites, targets and terms acceptance. Most methods ask for JSON with @Accept
 * and return a ResponseEntity, so callers see the status as well as the body. The delete calls
 * return a raw ResponseEntity, and the two target updates return nothing. Country, tag and metric
 * arguments are substituted into the path templates, and setRootUrl supplies the base these paths
 * are resolved against.
 */
package com.valravan.droiduk.support.requests;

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

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Head;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Client for the main API. Bodies are converted with Jackson, and every call passes through
 * ValraVanApiAuthenticator and the timeout request factory. Paths are relative to the root
 * URL.
 */
@Rest(converters = MappingJackson2HttpMessageConverter.class, interceptors = ValraVanApiAuthenticator.class, requestFactory = TimeoutRequestFactory.class)
public interface ValraVanApiRequests extends RestClientErrorHandling {

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("users")
    ResponseEntity<User> getUser();

    /**
     * The trailing slash is part of the path and is sent as written.
     */
    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("users/entitlements/")
    ResponseEntity<List_String> getUserEntitlements();

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("exercises")
    ResponseEntity<List_Exercise> getExerciseList();

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("classcategories")
    ResponseEntity<List_ClassCategory> getCategoryList();

    /**
     * The country string is substituted into the path, so GB gives classtypes/GB. Clubs and
     * entitlements follow the same pattern.
     */
    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("classtypes/{country}")
    ResponseEntity<List_Classtype> getClassTypeList(@Path String country);

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("clubs/{country}")
    ResponseEntity<List_Club> getClubList(@Path String country);

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("users/classpreferences")
    ResponseEntity<List_Classpreference> getFavouriteClasses();

    /**
     * Posts one preference and returns the stored object. deleteFavouriteClass removes it by its
     * class type tag rather than by a body.
     */
    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Post("users/classpreferences")
    ResponseEntity<Classpreference> postFavouriteClass(@Body Classpreference classpreference);

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Delete("users/classpreferences/{classTypeTag}")
    ResponseEntity deleteFavouriteClass(@Path String classTypeTag);

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("users/clubpreferences")
    ResponseEntity<List_Clubpreference> getFavouriteClubs();

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Post("users/clubpreferences")
    ResponseEntity<Clubpreference> postFavouriteClubs(@Body Clubpreference clubpreference);

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Delete("users/clubpreferences/{clubTag}")
    ResponseEntity deleteFavouriteClubs(@Path String clubTag);

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("users/preferredexercises")
    ResponseEntity<List_Exercisepreference> getFavouriteExercises();

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Post("users/preferredexercises")
    ResponseEntity<Exercisepreference> postFavouriteExercises(@Body Exercisepreference exercisepreference);

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Delete("users/preferredexercises/{exerciseTag}")
    ResponseEntity deleteFavouriteExercises(@Path String exerciseTag);

    /**
     * The exercise tag fills the path, and the trailing slash is sent as written.
     */
    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("exercises/{exerciseTag}/alternatives/")
    ResponseEntity<List_Exercise> findAlternatives(@Path String exerciseTag);

    /**
     * Search is a PUT with the criteria as a JSON body, not a GET with query parameters.
     */
    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Put("exercises/search")
    ResponseEntity<SearchResults> findExercise(@Body ExerciseSearch exerciseSearch);

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("systemcodes")
    ResponseEntity<List_SystemCodes> getSystemCodes();

    /**
     * The path uses the singular exercise/, unlike the exercises paths above.
     */
    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("exercise/defaults")
    ResponseEntity<List_ExerciseDefaults> getExerciseDefaultsList();

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("equipmenttypes")
    ResponseEntity<List_EquipmentTypes> getEquipmentTypes();

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("musclegroups")
    ResponseEntity<List_MuscleGroups> getMuscleGroups();

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("entitlements/{country}")
    ResponseEntity<List_String> getEntitlements(@Path String country);

    @Get("termsandconditions")
    ResponseEntity<TermsAgreement> getTermsAgreement();

    /**
     * Accepting the terms returns a CustomFitProfile, not the TermsAgreement that was sent.
     */
    @Post("users/accepttermsandconditions")
    ResponseEntity<CustomFitProfile> updateTermsAgreement(@Body TermsAgreement agreement);

    @Get("users/metrics/master")
    ResponseEntity<UserMetric> getUserMetric();

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("users/dashboard/summary")
    ResponseEntity<DashboardSummaryResult> getDashboardSummary();

    /**
     * Returns void, so the response body is discarded and only a failure reaches the caller.
     */
    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Post("users/weekly/minutes")
    void updateTarget(@Body DashboardTarget target);

    /**
     * Same body type as updateTarget, but posted to the daily path.
     */
    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Post("users/daily/minutes")
    void updateTargetDay(@Body DashboardTarget target);

    /**
     * Query names as well as values are templated. For example, metricType m, viewType v, NoOfDays
     * 7, metricTag t, offsetType o and offset 2 expand to
     * users/daily/metric/m?v=7&metricTag=t&o=2. The int offset is turned into text during
     * expansion.
     */
    @Accept(MediaType.APPLICATION_JSON_VALUE)
    @Get("users/daily/metric/{metricType}?{viewType}={NoOfDays}&metricTag={metricTag}&{offsetType}={offset}")
    ResponseEntity<DailyMetricGraph> getDailyMetric(@Path String metricType, @Path String viewType, @Path String NoOfDays,@Path String metricTag, @Path int offset, @Path String offsetType);

    /**
     * The path uses a capital C, and the response is a single IntensityCode, not a list container.
     */
    @Get("intensityCodes")
    ResponseEntity<IntensityCode> getIntensityCode();

    /**
     * The whole relative path comes from the argument. A HEAD returns only headers, and they are
     * given back directly instead of in a ResponseEntity.
     */
    @Head("{url}")
    HttpHeaders getFileInfo(@Path String url);

    @Accept(MediaType.APPLICATION_JSON_VALUE)
    RestTemplate getRestTemplate();

    void setRootUrl(String rootUrl);


}
