/*
 * One named step of a street route, with its integer length.
 */
package org.teltario.parismoov.model.rest.navitia;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public   class PathItem  {
	
    public int length;
	public String name;
	
	
	

}
