/*
 * One itinerary: departure and arrival timestamps, a duration, and its sections in the order the
 * JSON lists them.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public  class Journeys  {
	
    public String arrival_date_time;
	public String departure_date_time;
	public String duration;
	public Section[] sections;

}
