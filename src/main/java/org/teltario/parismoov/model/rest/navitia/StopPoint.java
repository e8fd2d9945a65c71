/*
 * A named stop with its GPS coordinate.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StopPoint {
	
	public GPSCoord coord;
	public String name;

}
