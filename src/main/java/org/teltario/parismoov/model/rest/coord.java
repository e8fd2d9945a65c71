/*
 * Jackson binding for a latitude and longitude pair, kept as unparsed strings.
 */
package org.teltario.parismoov.model.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class coord
{
    public String lat;
    public String lng;
}
