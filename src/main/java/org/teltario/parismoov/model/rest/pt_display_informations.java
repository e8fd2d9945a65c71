/*
 * Jackson binding for transit display details: line code, color, direction, headsign, network and
 * modes, all as strings.
 */
package org.teltario.parismoov.model.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class pt_display_informations {
	
	public String color;
	public String code;
	public String direction;
	public String headsign;
	public String network;
	public String commercial_mode;
	public String physical_mode;
}
