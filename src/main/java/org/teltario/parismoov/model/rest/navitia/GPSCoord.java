/*
 * Latitude and longitude kept as strings, bound from the JSON keys lat and lon.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GPSCoord  {
	
	public String lat;
	public String lon;
	

}
