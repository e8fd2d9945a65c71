/*
 * Builds a Navitia journeys query between two GPS points at a given date and hands it to the
 * inherited REST fetcher, which maps the JSON reply into a RestNavitiaResponse. One eagerly
 * created instance is shared through getInstance, and the private constructor blocks any other.
 */
package org.teltario.parismoov.services.rest;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.teltario.parismoov.model.rest.RestGenericResponse;
import org.teltario.parismoov.model.rest.navitia.RestNavitiaResponse;
import org.teltario.parismoov.services.transport.NavitiaConversionService;

public class NavitiaSearchService extends GenericRESTAccessService {

	public static String BASE_URL = "http://api.navitia.io/v0/paris/";

	static NavitiaSearchService navitiaSearchService = new NavitiaSearchService(); 
	
	private NavitiaSearchService() {	}
	
	public static NavitiaSearchService getInstance() {
		return navitiaSearchService;
	}
	
	public RestGenericResponse getRouteFromGpsCoordinates(String startLat, String startLon, String destLat, String destLon, Date date) throws ClientProtocolException, IOException {
		 
		// The date goes through NavitiaConversionService first, so the datetime parameter carries
		// that service's format rather than Date.toString().
		String formatedDate = NavitiaConversionService.getInstance().convertDateToNavitiaDate(date);
		
		// Each coordinate is written longitude first, as coord:lon:lat, so a start at latitude
		// 48.85 and longitude 2.35 becomes origin=coord:2.35:48.85.
		String requestQuery = BASE_URL+"journeys.json?origin=coord:"+startLon+":"+startLat+"&destination=coord:"+destLon+":"+destLat+"&datetime="+ formatedDate;
		return getDataFromExtrernalRestService(requestQuery, RestNavitiaResponse.class, 14000, 14000) ;	
	}
		
}
