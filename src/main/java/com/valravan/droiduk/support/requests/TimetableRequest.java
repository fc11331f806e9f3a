/*
 * Declares the client for fetching timetable lists. Each method maps to a GET path template whose
 * braces are filled from the @Path argument of the same name, and each returns a List_Timetable
 * wrapped in a ResponseEntity. The templates are relative, so the root URL must be set before any
 * call.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.containers.List_Timetable;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Gson reads and writes the JSON bodies, and every request goes through
 * ValraVanApiAuthenticator before it is sent.
 */
@Rest(requestFactory=TimeoutRequestFactory.class,
		converters={GsonHttpMessageConverter.class},
		interceptors={ValraVanApiAuthenticator.class}
)
public interface TimetableRequest {
	
	// The relative templates below are appended to this value by plain concatenation, so it needs
	// its own trailing separator before a path such as "timetables?clubTags=...".
	public void setRootUrl(String rootUrl);
	public RestTemplate getRestTemplate();
	
	// getTimetables has two overloads. This one filters by club tags only; the other filters by
	// class types and a UTC start and end date.
	@Get("timetables?clubTags={clubtags}")
	@Accept(MediaType.APPLICATION_JSON)
	public ResponseEntity<List_Timetable> getTimetables(@Path String clubtags);
	
	@Get("timetables?classTypeTags={classTypes}&startDateUtc={startDate}&endDateUtc={endDate}")
	@Accept(MediaType.APPLICATION_JSON)
	public ResponseEntity<List_Timetable> getTimetables(@Path String classTypes, @Path String startDate, @Path String endDate);
	
	// Returns the same List_Timetable type as getTimetables, but the club is named in the path
	// rather than in a query parameter.
	@Get("clubs/{clubtag}/timetable")
	@Accept(MediaType.APPLICATION_JSON)
	public ResponseEntity<List_Timetable> getRawList(@Path String clubtag);

}
