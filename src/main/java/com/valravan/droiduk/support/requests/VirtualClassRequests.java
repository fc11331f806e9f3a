/*
 * Declares the client for virtual classes and on-demand content: search, tracking posts,
 * collections, metadata, class listings and the user's favourite classes. Gson converts all bodies
 * and responses, ValraVanApiAuthenticator is applied to each request, and all paths are relative
 * to the root URL. It does not extend RestClientErrorHandling, so failures reach the caller as
 * exceptions from each call.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.OnDemandTrackingModel;
import com.valravan.droiduk.support.models.VirtualClassCollectionResponse;
import com.valravan.droiduk.support.models.VirtualClassList;
import com.valravan.droiduk.support.models.VirtualClassMetaData;
import com.valravan.droiduk.support.models.VirtualClassPreference;
import com.valravan.droiduk.support.models.VirtualClassSearch;
import com.valravan.droiduk.support.models.VirtualClassSearchResult;
import com.valravan.droiduk.support.models.containers.List_VirtualClassPreference;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(requestFactory=TimeoutRequestFactory.class,
converters={GsonHttpMessageConverter.class},
interceptors={ValraVanApiAuthenticator.class}
)
public interface VirtualClassRequests {
	
	public void setRootUrl(String rootUrl);
	public RestTemplate getRestTemplate();

	// Search uses PUT. It sends the VirtualClassSearch criteria as the JSON body and expects a
	// VirtualClassSearchResult.
	@Accept(MediaType.APPLICATION_JSON)
	@Put("virtualclass/search")
	public ResponseEntity<VirtualClassSearchResult> findVirtualClass(@Body VirtualClassSearch entity);
		
	// No response model is declared for tracking posts, so this returns a raw ResponseEntity.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("ondemandtracking")
	public ResponseEntity postOnDemandTrackingData(@Body OnDemandTrackingModel entity);
	
	@Accept(MediaType.APPLICATION_JSON)
	@Get("users/ondemand/collections")
	public ResponseEntity<VirtualClassCollectionResponse> getVirtualClassCollections();

	// This method and getVirtualClass return VirtualClassList and, like getVirtualClassMetaData,
	// declare no @Accept. getVirtualClass fills {tag} from its argument.
	@Get("virtualclasses")
	public ResponseEntity<VirtualClassList> getVirtualClasses();
	
	@Get("virtualclasses/{tag}")
	public ResponseEntity<VirtualClassList> getVirtualClass(@Path String tag);
	
	@Get("users/ondemand/metadata")
	public ResponseEntity<VirtualClassMetaData> getVirtualClassMetaData();
	
	// Adding a favourite POSTs to the same path that getFavouriteVirtualClasses reads from, and
	// deleting one addresses a single entry by virtualClassTag under that path.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("users/preferredvirtualclass")
	public ResponseEntity<VirtualClassPreference> postFavouriteVirtualClass(@Body VirtualClassPreference entity);
	
	@Accept(MediaType.APPLICATION_JSON)
	@Get("users/preferredvirtualclass")
	public ResponseEntity<List_VirtualClassPreference>  getFavouriteVirtualClasses();
	
	@Accept(MediaType.APPLICATION_JSON)
	@Delete("users/preferredvirtualclass/{virtualClassTag}")
	public ResponseEntity deleteFavouriteVirtualClass(@Path String virtualClassTag);		

}
