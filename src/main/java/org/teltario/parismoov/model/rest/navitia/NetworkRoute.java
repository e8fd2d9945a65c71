/*
 * Display details of a transit leg: line code, color, direction, headsign, network, and commercial
 * and physical modes, all as strings.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public  class NetworkRoute {
	
	public String color;
	public String code;
	public String direction;
	public String headsign;
	public String network;
	public String commercial_mode;
	public String physical_mode;

}
