/*
 * One journey leg: type, end points, start and end times, transit display details, per-stop times
 * and street route. Any key missing from the JSON stays null.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public  class Section {
	
    public String begin_date_time;
	public AddressNavitia destination;
	public String end_date_time;
	public AddressNavitia origin;
	public NetworkRoute pt_display_informations;
	public StopDateTime[] stop_date_times;
	public StreetRoute street_network;
	public String type;
	
}
