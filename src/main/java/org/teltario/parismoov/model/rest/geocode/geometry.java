/*
 * Jackson binding that wraps the location of one geocoding result.
 */
package org.teltario.parismoov.model.rest.geocode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class geometry
{
    public location location;
}
