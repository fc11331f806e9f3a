/*
 * Calls the server's virtual-class endpoints through one shared RestTemplate: class lists and
 * single classes, favourite classes, on-demand collections, metadata, tracking and search. Each
 * method appends a fixed path to rootUrl, calls exchange and returns the ResponseEntity unchanged.
 * The constructor sets up the template once: Gson is the only JSON converter, the authenticator is
 * the only interceptor, and the request factory comes from the context. setRootUrl has to run
 * before any request, because every path is resolved against that prefix. Some methods send a JSON
 * Accept header and some send no entity at all.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.OnDemandTrackingModel;
import com.valravan.droiduk.support.models.VirtualClassCollectionResponse;
import com.valravan.droiduk.support.models.VirtualClassList;
import com.valravan.droiduk.support.models.VirtualClassMetaData;
import com.valravan.droiduk.support.models.VirtualClassPreference;
import com.valravan.droiduk.support.models.VirtualClassSearch;
import com.valravan.droiduk.support.models.VirtualClassSearchResult;
import com.valravan.droiduk.support.models.containers.List_VirtualClassPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class VirtualClassRequests_
    implements VirtualClassRequests
{

    /**
     * Prefix for every request path. It starts empty and is joined by plain concatenation, so it
     * must end in its own slash: "base/" + "virtualclasses" gives "base/virtualclasses".
     */
    private String rootUrl;
    /**
     * One template is shared by every method, so a converter, interceptor or factory change made
     * through getRestTemplate affects all later calls.
     */
    private RestTemplate restTemplate;

    public VirtualClassRequests_(Context context)
    {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Clearing the default converters leaves Gson as the only one, so request bodies and
        // responses are written and read as JSON through Gson alone.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // A fresh list is set before the authenticator is added, so the authenticator is the only
        // interceptor on each request.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ValraVanApiAuthenticator());
        restTemplate.setRequestFactory(TimeoutRequestFactory_.getInstance_(context));
    }

    public RestTemplate getRestTemplate()
    {
        return restTemplate;
    }

    public void setRootUrl(String rootUrl)
    {
        this.rootUrl = rootUrl;
    }

    public ResponseEntity<VirtualClassList> getVirtualClasses()
    {
        // A null request entity sends no body and no extra headers.
        return restTemplate.exchange(rootUrl.concat("virtualclasses"), HttpMethod.GET, null, VirtualClassList.class);
    }

    public ResponseEntity<VirtualClassList> getVirtualClass(String tag)
    {
        // The map key must match the {tag} placeholder, because RestTemplate fills the placeholder
        // by name and URL-encodes the value.
        HashMap urlVariables = new HashMap();
        urlVariables.put("tag", tag);
        return restTemplate.exchange(rootUrl.concat("virtualclasses/{tag}"), HttpMethod.GET, null, VirtualClassList.class, urlVariables);
    }

    public ResponseEntity<List_VirtualClassPreference> getFavouriteVirtualClasses()
    {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        // The entity carries only headers, so this GET sends the Accept header and no body.
        HttpEntity _httpEntity = new HttpEntity(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("users/preferredvirtualclass"), HttpMethod.GET, _httpEntity, List_VirtualClassPreference.class);
    }

    public ResponseEntity<VirtualClassCollectionResponse> getVirtualClassCollections()
    {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity _httpEntity = new HttpEntity(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("users/ondemand/collections"), HttpMethod.GET, _httpEntity, VirtualClassCollectionResponse.class);
    }

    public ResponseEntity<VirtualClassMetaData> getVirtualClassMetaData()
    {
        // Unlike the favourites and collections GETs, this one sends no Accept header of its own.
        return restTemplate.exchange(rootUrl.concat("users/ondemand/metadata"), HttpMethod.GET, null, VirtualClassMetaData.class);
    }

    public ResponseEntity<VirtualClassPreference> postFavouriteVirtualClass(VirtualClassPreference preference)
    {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        // The preference object becomes the request body and is written by the Gson converter.
        HttpEntity _httpEntity = new HttpEntity(preference, httpHeaders);
        return restTemplate.exchange(rootUrl.concat("users/preferredvirtualclass"), HttpMethod.POST, _httpEntity, VirtualClassPreference.class);
    }

    public ResponseEntity postOnDemandTrackingData(OnDemandTrackingModel onDemandTrackingModel)
    {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity _httpEntity = new HttpEntity(onDemandTrackingModel, httpHeaders);
        // The tracking path sits directly under the root, not under users/, and the model is sent
        // as the POST body.
        return restTemplate.exchange(rootUrl.concat("ondemandtracking"), HttpMethod.POST, _httpEntity, ResponseEntity.class);
    }

    public ResponseEntity<VirtualClassSearchResult> findVirtualClass(VirtualClassSearch details)
    {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity _httpEntity = new HttpEntity(details, httpHeaders);
        // The search is sent as a PUT with the criteria in the JSON body, so the filters travel in
        // the body and not as query parameters.
        return restTemplate.exchange(rootUrl.concat("virtualclass/search"), HttpMethod.PUT, _httpEntity, VirtualClassSearchResult.class);
    }

    public ResponseEntity deleteFavouriteVirtualClass(String virtualClassTag)
    {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity _httpEntity = new HttpEntity(httpHeaders);
        HashMap urlVariables = new HashMap();
        // The key name has to match {virtualClassTag}; a missing key would make URI expansion fail
        // before any request is sent.
        urlVariables.put("virtualClassTag", virtualClassTag);
        return restTemplate.exchange(rootUrl.concat("users/preferredvirtualclass/{virtualClassTag}"), HttpMethod.DELETE, _httpEntity, ResponseEntity.class, urlVariables);
    }
}
