/*
 * Jackson binding for a geocoding reply: an array of results plus a status string. Unknown keys
 * are skipped.
 */
package org.teltario.parismoov.model.rest.geocode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.teltario.parismoov.model.rest.RestGenericResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public  class RestGeoCodeResponse extends RestGenericResponse{
	
	public results[] results;
	public String status;
	
}
