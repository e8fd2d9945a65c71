/*
 * Street part of a leg: coordinates, an integer length, named path steps and a mode string.
 */
package org.teltario.parismoov.model.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class street_network {
	
	public coord[] coordinates;
	public int length;
	public path_items[] path_items;
	public String mode;
}
