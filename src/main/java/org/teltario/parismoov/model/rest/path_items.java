/*
 * Jackson binding for one named street step with an integer length.
 */
package org.teltario.parismoov.model.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class path_items
{
	public String name;
    public int length;
}
