/*
 * Address node of an end point, carrying only its GPS coordinate.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public   class DetailledAddress  {
	
	public GPSCoord coord;

}
