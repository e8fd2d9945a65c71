/*
 * Jackson binding for a journey section's end point, with its address and name.
 */
package org.teltario.parismoov.model.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class destination
{
	public address address;
    public String name;
}
