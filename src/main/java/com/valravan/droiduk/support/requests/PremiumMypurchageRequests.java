/*
 * Declares the single GET that lists a user's purchased premium workouts.
 * PremiumMypurchageRequests_ implements it, building its RestTemplate from the @Rest settings, and
 * it takes an error handler through the inherited setRestErrorHandler.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.containers.List_Workout;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Gson only, ValraVanApiAuthenticator on every request, and the 120-second timeout factory.
 * PremiumMypurchageRequests_ sets up the same.
 */
@Rest(
converters = {GsonHttpMessageConverter.class},
interceptors = {ValraVanApiAuthenticator.class},
requestFactory = TimeoutRequestFactory.class)
public interface PremiumMypurchageRequests extends RestClientErrorHandling {

    public RestTemplate getRestTemplate();

    public void setRootUrl(String rootUrl);



    // The path has no leading slash and is appended to the root URL as is, so the root must end
    // with a slash.
    @Get("users/premium/workouts")
    public ResponseEntity<List_Workout> getPurchasedItems();

}
