/*
 * Declares the premium-plan calls: browsing plans and their details, listing the user's own plans
 * and plan metrics, and adding, resetting, updating, extending and deleting a user's plan.
 * PremiumPlanRequests_ implements each method with the Gson converter, authenticator interceptor
 * and timeout factory named in @Rest. setRestErrorHandler comes from RestClientErrorHandling.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.BrowsePlanList;
import com.valravan.droiduk.support.models.List_PremiumPlans;
import com.valravan.droiduk.support.models.PlanMetricResponse;
import com.valravan.droiduk.support.models.PremiumPlan;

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

@Rest(
converters = {GsonHttpMessageConverter.class},
interceptors = {ValraVanApiAuthenticator.class},
requestFactory = TimeoutRequestFactory.class)
public interface PremiumPlanRequests extends RestClientErrorHandling {

    public RestTemplate getRestTemplate();

    public void setRootUrl(String rootUrl);



    @Get("users/premiumplan")
    public ResponseEntity<BrowsePlanList> getPlan();

    // Each @Path parameter name must match its {placeholder}, because the implementation fills URI
    // variables by name.
    @Get("users/premiumplan/{tag}")
    public ResponseEntity<PremiumPlan> getPlanDetail(@Path String tag);


    @Get("users/plan")
    public ResponseEntity<List_PremiumPlans> getMyPlans();

    @Get("users/plan/metric/{tag}")
    public ResponseEntity<PlanMetricResponse> getPlanMetricDetail(@Path String tag);


    @Post("users/plan")
    public ResponseEntity<PremiumPlan> addInMyPlan(@Body PremiumPlan note);


    // There is no @Body here, so the plan tag in the path is the only input.
    @Post("users/resetplan/{plantag}")
    public ResponseEntity<PremiumPlan> resetPlan(@Path String plantag);



    @Put("users/plan/{tag}")
    public ResponseEntity<PremiumPlan> updatePlan(@Body PremiumPlan note, @Path String tag);



    // The four tags fill their placeholders by name, so the order in which they go into the
    // variable map does not matter.
    @Put("users/plan/{plantag}/{stagetag}/{templatetag}/{trainingstyle}")
    public ResponseEntity<PremiumPlan> addEquipmentToPremiumPlan(@Path String plantag,@Path String stagetag,@Path String templatetag,@Path String trainingstyle);


    // Sends the plan object as the body of the DELETE as well as its tag in the path.
    @Delete("users/plan/{tag}")
    public ResponseEntity deletePlan(@Body PremiumPlan note, @Path String tag);



}
