/*
 * Jackson binding for a journey-search reply: status, a response type and the journeys found, plus
 * two static strings that name response type values.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.teltario.parismoov.model.rest.RestGenericResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public  class RestNavitiaResponse extends RestGenericResponse {

	public static String ITINERARY_FOUND = "ITINERARY_FOUND";
	public static String NO_SOLUTION = "NO_SOLUTION";
	
	public String response_type;
	
	public Journeys[] journeys;

	
}
