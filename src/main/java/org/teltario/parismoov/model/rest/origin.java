/*
 * Jackson binding for a section's start point, with its address and name.
 */
package org.teltario.parismoov.model.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class origin
{
	public address address;
    public String name;
}
