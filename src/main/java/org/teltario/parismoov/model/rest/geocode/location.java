/*
 * Geocoding latitude and longitude as strings, which the converter parses to doubles.
 */
package org.teltario.parismoov.model.rest.geocode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class location
{
    public String lat;
    public String lng;
}
