/*
 * Singleton service that turns free text into candidate addresses. When online mode is off, it
 * answers at once with an offline marker. Otherwise it builds a geocoding query from the static
 * BASE_URL and leaves the GET and JSON mapping to the inherited helper. BASE_URL is public and
 * mutable, so assigning it redirects every later request.
 */
package org.teltario.parismoov.services.rest;

import java.io.IOException;
import java.net.URLEncoder;

import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.model.rest.RestGenericResponse;
import org.teltario.parismoov.model.rest.geocode.RestGeoCodeResponse;
import org.teltario.parismoov.utils.Enumeres;

/**
 * Finds the addresses matching a text through a geocoding web service.
 */
public class GeoCoderSearchService extends GenericRESTAccessService {

	public static String BASE_URL = "http://maps.googleapis.com/maps/api/geocode/";

	static GeoCoderSearchService geoCoderSearchService = new GeoCoderSearchService();

	private GeoCoderSearchService() {	}

	public static GeoCoderSearchService getInstance() {
		return geoCoderSearchService;
	}

	/**
	 * With online mode off no request is made: the answer holds only the OFFLINE_MODE status, in
	 * the RestGenericResponse field that callers read (RestGeoCodeResponse hides it with its own).
	 */
	public RestGeoCodeResponse getFromLocationName(String locationName) throws IOException {
		if (!OptionsManager.getInstance().isConnectionActivated()) {
			RestGeoCodeResponse response = new RestGeoCodeResponse();
			((RestGenericResponse) response).status = Enumeres.CONNECTION.OFFLINE_MODE;
			return response;
		}
		// Encodes the text as UTF-8 form data so spaces and accents survive, e.g. place bastille
		// becomes place+bastille.
		String requestQuery = BASE_URL + "json?address=" + URLEncoder.encode(locationName, "UTF-8") + "&sensor=false";
		// Allows 14000 ms to connect and to wait for each read. A non-2xx answer comes back as
		// null, so callers must handle null.
		return (RestGeoCodeResponse) getDataFromExtrernalRestService(requestQuery, RestGeoCodeResponse.class, 14000, 14000);
	}

}
