/*
 * Jackson-mapped response holding one bike-sharing station's state; fields bind by their JSON
 * names, and ignoreUnknown lets extra properties in the response pass without failing the parse.
 */
package org.teltario.parismoov.model.rest.velib;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.teltario.parismoov.model.rest.RestGenericResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestVelibResponse extends RestGenericResponse {

    public int available_bike_stands;

    public int available_bikes;

    public boolean banking;

    public int bike_stands;

    public boolean bonus;

    public String last_update;

    public String name;

    public String status;
}
