/*
 * Carries out the premium-plan REST calls over one RestTemplate, set up in the constructor with
 * Gson, the authenticator interceptor and a timeout-bound request factory. Every method follows
 * the same path: wrap any body in an HttpEntity, fill a name-keyed map for {placeholders}, append
 * the path template to rootUrl, and have exchange decode the reply into the model type. GETs pass
 * a null entity, resetPlan and addEquipmentToPremiumPlan send an empty multi-value map, and the
 * rest send the caller's PremiumPlan. A NestedRuntimeException is handed to restErrorHandler when
 * one is set, leaving a null result, and is rethrown otherwise.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.models.BrowsePlanList;
import com.valravan.droiduk.support.models.List_PremiumPlans;
import com.valravan.droiduk.support.models.PlanMetricResponse;
import com.valravan.droiduk.support.models.PremiumPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class PremiumPlanRequests_ implements PremiumPlanRequests {

	/**
	 * Shared by every method and exposed through getRestTemplate, so changes made through it, such
	 * as extra interceptors, apply to all later calls.
	 */
	private RestTemplate restTemplate;
	/**
	 * Concatenated directly with path templates that have no leading slash, so a root ending in
	 * "/v1/" plus "users/plan" gives ".../v1/users/plan".
	 */
	private String rootUrl;
		/**
		 * Optional; while it is null, failures reach the caller as exceptions rather than as a
		 * null return.
		 */
		private RestErrorHandler restErrorHandler;

	public PremiumPlanRequests_(Context context) {
		restTemplate = new RestTemplate();
		rootUrl = "";
		restTemplate.getMessageConverters().clear();
		// After clearing, Gson is the only converter, used both to write PremiumPlan bodies and to
		// read every reply.
		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		// Replacing the list leaves ValraVanApiAuthenticator as the only interceptor.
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

	public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
		this.restErrorHandler = restErrorHandler;
	}


	public ResponseEntity<BrowsePlanList> getPlan() {
		ResponseEntity<BrowsePlanList> _result = null;
		try {
			// The empty Object[] means no URI variables, since this path has none.
			_result = restTemplate.exchange(this.rootUrl.concat("users/premiumplan"), HttpMethod.GET, null, BrowsePlanList.class, new Object[] { });
		} catch (NestedRuntimeException nre) {
			if (restErrorHandler!= null) {
				restErrorHandler.onRestClientExceptionThrown(nre);
			} else {
				throw nre;
			}
		}

		return _result;
	}

	public ResponseEntity<PremiumPlan> getPlanDetail(String tag) {
        ResponseEntity<PremiumPlan> _result = null;
        try {
            // Placeholders are expanded by name from this map, so the key must match {tag}
            // exactly; for tag "p1" the path becomes "users/premiumplan/p1".
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("tag", tag);
            _result = restTemplate.exchange(this.rootUrl.concat("users/premiumplan/{tag}"), HttpMethod.GET, null, PremiumPlan.class, _urlVariables);
        } catch (NestedRuntimeException nre) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nre);
            } else {
                throw nre;
            }
        }

        return _result;
	}


    public ResponseEntity<List_PremiumPlans> getMyPlans() {
        ResponseEntity<List_PremiumPlans> _result = null;
        try {
            _result = restTemplate.exchange(this.rootUrl.concat("users/plan"), HttpMethod.GET, null, List_PremiumPlans.class, new Object[] { });
        } catch (NestedRuntimeException nre) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nre);
            } else {
                throw nre;
            }
        }

        return _result;
    }


    public ResponseEntity<PlanMetricResponse> getPlanMetricDetail(String tag) {
        ResponseEntity<PlanMetricResponse> _result = null;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("tag", tag);
            // Uses the same by-name expansion as getPlanDetail, so tag "p1" gives
            // "users/plan/metric/p1".
            _result = restTemplate.exchange(this.rootUrl.concat("users/plan/metric/{tag}"), HttpMethod.GET, null, PlanMetricResponse.class, _urlVariables);
        } catch (NestedRuntimeException nre) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nre);
            } else {
                throw nre;
            }
        }

        return _result;
    }



	public ResponseEntity<PremiumPlan> addInMyPlan(PremiumPlan s) {
        ResponseEntity<PremiumPlan> _result = null;
        try {
            // Gson serialises the caller's plan as the POST body to the same users/plan path that
            // getMyPlans reads with GET.
            HttpEntity<PremiumPlan> _requestEntity = new HttpEntity<PremiumPlan>(s);
            _result = restTemplate.exchange(this.rootUrl.concat("users/plan"), HttpMethod.POST, _requestEntity, PremiumPlan.class, new Object[] { });
        } catch (NestedRuntimeException nre) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nre);
            } else {
                throw nre;
            }
        }

        return _result;
	}


    public ResponseEntity<PremiumPlan> resetPlan(String plantag) {
        ResponseEntity<PremiumPlan> _result = null;
        try {
            // The body is an empty multi-value map, so the POST carries no plan data and plantag
            // is the only input.
            MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
            HttpEntity<MultiValueMap<String, Object>> _requestEntity = new HttpEntity<MultiValueMap<String, Object>>(parts);
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("plantag", plantag);
            _result = restTemplate.exchange(this.rootUrl.concat("users/resetplan/{plantag}"), HttpMethod.POST, _requestEntity, PremiumPlan.class, _urlVariables);
        } catch (NestedRuntimeException nre) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nre);
            } else {
                throw nre;
            }
        }

        return _result;
    }



	public ResponseEntity<PremiumPlan> updatePlan(PremiumPlan s, String tag) {
		ResponseEntity<PremiumPlan> _result = null;
		try {
			// The PUT sends the caller's plan as the body, while tag alone chooses the path.
			HttpEntity<PremiumPlan> _requestEntity = new HttpEntity<PremiumPlan>(s);
			Map<String, Object> _urlVariables = new HashMap<String, Object>();
			_urlVariables.put("tag", tag);
			_result = restTemplate.exchange(this.rootUrl.concat("users/plan/{tag}"), HttpMethod.PUT, _requestEntity, PremiumPlan.class, _urlVariables);
		} catch (NestedRuntimeException nre) {
			if (restErrorHandler!= null) {
				restErrorHandler.onRestClientExceptionThrown(nre);
			} else {
				throw nre;
			}
		}

		return _result;
	}



    public ResponseEntity<PremiumPlan> addEquipmentToPremiumPlan(String plantag,String stagetag,String templatetag,String trainingstyle) {
        ResponseEntity<PremiumPlan> _result = null;
        try {
            // As in resetPlan, the body is an empty multi-value map, and the four path values
            // carry everything.
            MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
            HttpEntity<MultiValueMap<String, Object>> _requestEntity = new HttpEntity<MultiValueMap<String, Object>>(parts);
            Map<String, Object> _urlVariables = new HashMap<String, Object>();

            // Insertion order is irrelevant because exchange looks up each value by placeholder
            // name: plantag "a", stagetag "b", templatetag "c" and trainingstyle "d" give
            // "users/plan/a/b/c/d".
            _urlVariables.put("stagetag", stagetag);
            _urlVariables.put("trainingstyle", trainingstyle);
            _urlVariables.put("templatetag", templatetag);
            _urlVariables.put("plantag", plantag);

            _result = restTemplate.exchange(this.rootUrl.concat("users/plan/{plantag}/{stagetag}/{templatetag}/{trainingstyle}"), HttpMethod.PUT, _requestEntity, PremiumPlan.class, _urlVariables);
        } catch (NestedRuntimeException nre) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nre);
            } else {
                throw nre;
            }
        }

        return _result;
    }



	public ResponseEntity deletePlan(PremiumPlan s, String tag) {
		ResponseEntity _result = null;
		try {
			// The plan travels as the body of the DELETE, and tag picks the path, the same
			// "users/plan/{tag}" that updatePlan targets with PUT.
			HttpEntity<PremiumPlan> _requestEntity = new HttpEntity<PremiumPlan>(s);
			Map<String, Object> _urlVariables = new HashMap<String, Object>();
			_urlVariables.put("tag", tag);
			_result = restTemplate.exchange(this.rootUrl.concat("users/plan/{tag}"), HttpMethod.DELETE, _requestEntity, ResponseEntity.class, _urlVariables);
		} catch (NestedRuntimeException nre) {
			// With a handler set, the exception is consumed and null is returned, so callers must
			// check every response from this class for null.
			if (restErrorHandler!= null) {
				restErrorHandler.onRestClientExceptionThrown(nre);
			} else {
				throw nre;
			}
		}

		return _result;
	}




}
