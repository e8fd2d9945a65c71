/*
 * Arrival and departure timestamps at one stop point, kept as raw strings.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public  class StopDateTime {
	
	public String arrival_date_time;
	public String departure_date_time;
	public StopPoint stop_point;

}
