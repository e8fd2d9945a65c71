/*
 * End point of a journey section, which can carry a detailed address, a stop point and a name.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public  class AddressNavitia  {
	
	public DetailledAddress address;
	public StopPoint stop_point;
	public String name;

}
