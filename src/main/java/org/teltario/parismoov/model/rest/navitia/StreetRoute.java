/*
 * Street portion of a leg: a coordinate list, an integer length, a mode string and named path
 * steps.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StreetRoute  {
	
	public GPSCoord[] coordinates;
	public int length;
	public String mode;
	public PathItem[] path_items;
	
	

}
