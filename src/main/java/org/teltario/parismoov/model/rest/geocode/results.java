/*
 * One geocoding hit, with its formatted address text and the geometry that holds its location.
 */
package org.teltario.parismoov.model.rest.geocode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class results
{
	public geometry geometry;
    public String formatted_address;
}
